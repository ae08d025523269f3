/*
 * Lets a ViewModelProvider build MessagesViewModel with the Application this factory was given,
 * because that model needs it as a constructor argument.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MessagesViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a requested supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(MessagesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MessagesViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
