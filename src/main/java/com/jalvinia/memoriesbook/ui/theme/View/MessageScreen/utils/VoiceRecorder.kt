/*
 * Records microphone audio as AAC in an MPEG-4 file in the cache directory, then returns the
 * file's Uri and the elapsed time. One MediaRecorder and one output file are held as state, and
 * isRecording is true only while both are set. Callers run start, may poll getAmplitude, then call
 * stop to keep the file or cancel to delete it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.util.Log

import java.io.File

//region ── Sesli Mesaj Kaydedici ─────────────────────────────────────────────────

/**
 * AAC formatında (m4a) sesli mesaj kaydeden yardımcı sınıf.
 *
 * Kullanım:
 * ```
 * val recorder = VoiceRecorder(context)
 * recorder.start()                  // kaydı başlat
 * val (uri, sure) = recorder.stop() // kaydı bitir → Uri ve süre döner
 * recorder.cancel()                 // kaydı iptal et, dosyayı sil
 * ```
 */
class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var outputFile: java.io.File? = null
    private var startTimeMs: Long = 0L

    val isRecording: Boolean get() = recorder != null && outputFile != null

    /**
     * Kaydı başlatır.
     * @return true başarılıysa
     */
    fun start(): Boolean {
        Log.d(TAG, "[Recorder] start() çağrıldı — thread=${Thread.currentThread().name}, zatenKaydediyor=$isRecording")
        // A second start while recording returns false and leaves the running recording untouched.
        if (isRecording) {
            Log.w(TAG, "[Recorder] start() iptal: zaten kayıt devam ediyor")
            return false
        }
        return try {
            // The name includes the current millisecond time, so each start writes to a new file.
            val file = java.io.File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
            outputFile = file
            Log.d(TAG, "[Recorder] Çıktı dosyası: ${file.absolutePath}")

            // API 31 and later use the constructor that takes a Context. Older versions use the
            // deprecated no-argument constructor.
            recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION") MediaRecorder()
            }

            Log.d(TAG, "[Recorder] MediaRecorder.prepare() başlıyor…")
            val prepareStart = System.currentTimeMillis()
            recorder!!.apply {
                setOnErrorListener { _, what, extra ->
                    Log.e(TAG, "[Recorder] ERROR callback: what=$what extra=$extra thread=${Thread.currentThread().name}")
                }
                setOnInfoListener { _, what, extra ->
                    Log.d(TAG, "[Recorder] INFO callback: what=$what extra=$extra thread=${Thread.currentThread().name}")
                }
                // MediaRecorder requires this order: source, output format, encoder settings,
                // output path, then prepare before start. Any exception here is caught below, and
                // start returns false.
                setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // At 32 kbit/s, one minute of audio is about 32000 × 60 / 8 = 240000 bytes.
                setAudioSamplingRate(16000)
                setAudioEncodingBitRate(32000)
                setOutputFile(file.absolutePath)
                prepare()
            }
            Log.d(TAG, "[Recorder] prepare() tamamlandı — ${System.currentTimeMillis() - prepareStart}ms sürdü")

            Log.d(TAG, "[Recorder] MediaRecorder.start() çağrılıyor…")
            val startAttempt = System.currentTimeMillis()
            recorder!!.start()
            Log.d(TAG, "[Recorder] start() tamamlandı — ${System.currentTimeMillis() - startAttempt}ms sürdü")

            // Timing starts only after recorder.start() returns, so prepare and start time are not
            // counted in the duration.
            startTimeMs = System.currentTimeMillis()
            Log.i(TAG, "[Recorder] Kayıt başarıyla başladı")
            true
        } catch (e: Exception) {
            Log.e(TAG, "[Recorder] start() HATA: ${e.javaClass.simpleName} — ${e.message}", e)
            // Releasing clears the recorder, so isRecording becomes false and a later start can
            // run.
            release()
            false
        }
    }

    /**
     * Kaydı durdurur ve oluşturulan dosyanın Uri'sini + süresini döner.
     * @return Pair(Uri?, süreMs)
     */
    fun stop(): Pair<Uri?, Long> {
        Log.d(TAG, "[Recorder] stop() çağrıldı — thread=${Thread.currentThread().name}, kaydediyorMu=$isRecording")
        if (!isRecording) {
            Log.w(TAG, "[Recorder] stop() çağrıldı ama kayıt aktif değil, null döndürülüyor")
            return Pair(null, 0L)
        }
        // Duration is wall-clock time. For example, a start at 1000 ms and a stop at 6500 ms gives
        // 5500.
        val durationMs = System.currentTimeMillis() - startTimeMs
        Log.d(TAG, "[Recorder] Kayıt süresi: ${durationMs}ms")
        return try {
            Log.d(TAG, "[Recorder] recorder.stop() çağrılıyor…")
            val stopStart = System.currentTimeMillis()
            recorder?.stop()
            Log.d(TAG, "[Recorder] recorder.stop() tamamlandı — ${System.currentTimeMillis() - stopStart}ms")

            recorder?.release()
            recorder = null
            // The file reference is cleared, so a later cancel will not delete the returned file.
            val file = outputFile
            outputFile = null
            Log.i(TAG, "[Recorder] Kayıt durduruldu — dosya=${file?.name}, boyut=${file?.length() ?: 0}B, süre=${durationMs}ms")
            Pair(file?.let { Uri.fromFile(it) }, durationMs)
        } catch (e: Exception) {
            Log.e(TAG, "[Recorder] stop() HATA: ${e.javaClass.simpleName} — ${e.message}", e)
            release()
            Pair(null, 0L)
        }
    }

    /**
     * Kaydı iptal eder ve dosyayı siler.
     */
    fun cancel() {
        Log.d(TAG, "[Recorder] cancel() çağrıldı — thread=${Thread.currentThread().name}, kaydediyorMu=$isRecording")
        release()
        // release runs first. delete yields null when no file is set, and false when deletion
        // fails.
        val deleted = outputFile?.delete()
        Log.d(TAG, "[Recorder] Geçici dosya silindi=$deleted (${outputFile?.name})")
        outputFile = null
    }

    /**
     * Anlık amplitude.
     * @return 0–32767
     */
    fun getAmplitude(): Int = try {
        // maxAmplitude reports the peak since its previous call, so polling gives a peak for each
        // interval. With no recorder, or if the call throws, the result is 0.
        recorder?.maxAmplitude ?: 0
    } catch (_: Exception) { 0 }

    private fun release() {
        try {
            recorder?.release()
            Log.d(TAG, "[Recorder] release() tamamlandı")
        } catch (e: Exception) {
            Log.e(TAG, "[Recorder] release() HATA", e)
        }
        recorder = null
    }
}

// endregion

private const val TAG = "VoiceFlow"
