/*
 * Exposes boolean settings, keyed by integer id, to the UI and passes every read and write
 * straight to a SettingsProvider taken from the application's component graph.
 */
package settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.data.SettingsProvider
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication

class SettingsViewModel(
    private val settingsProvider: SettingsProvider
) : ViewModel() {

    companion object {
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras have no application,
                // and the cast fails unless the application is the app's own application class.
                val application = checkNotNull(value = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                return SettingsViewModel(application.appComponent.settingsProvider) as T
            }
        }
    }

    /**
     * Returns the provider's LiveData as is, so observers see whatever the provider emits for that
     * id.
     */
    fun getSettingLiveData(id: Int): LiveData<Boolean> {
        return this.settingsProvider.getSettingLiveData(id)
    }

    fun setSetting(id: Int, isEnabled: Boolean) {
        this.settingsProvider.setSetting(id, isEnabled)
    }

}
