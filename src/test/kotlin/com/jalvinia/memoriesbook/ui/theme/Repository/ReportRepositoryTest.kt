/*
 * Checks the report lifecycle in ReportRepository. A submitted report shows as pending in the
 * default stream; once resolved, it leaves that stream but still appears when the stream is asked
 * for "all".
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ReportRepositoryTest {
    @Test
    fun aSubmittedReportIsPendingUntilItsStatusChanges() = runBlocking {
        val reporter = signInNewUser("bildiren")
        // A random target id lets the test pick out its own report among others in the shared
        // reports collection.
        val target = "post-" + UUID.randomUUID()
        val reports = ReportRepository()
        reports.submitReport(reportedUserId = "u9", targetId = target, targetType = "post", reason = "spam", reporterUsername = "bildiren")

        // first() takes one emission of the stream. The check after the update shows that this
        // default stream drops resolved reports.
        val pending = reports.observeReports().first().filter { it.targetId == target }
        // The reporter id is taken from the signed-in user; submitReport is not passed one.
        assertEquals(listOf(reporter), pending.map { it.reporterId })
        assertEquals("pending", pending.single().status)

        reports.updateReportStatus(pending.single().id, "resolved")
        assertTrue(reports.observeReports().first().none { it.targetId == target })
        assertEquals(listOf("resolved"), reports.observeReports("all").first().filter { it.targetId == target }.map { it.status })
    }
}
