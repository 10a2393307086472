/*
 * View-model that turns content and store lookups into values the detail fragment can observe or
 * use directly, and exposes the active-account LiveData as its authentication state. Its factory
 * takes the three data sources from the application's component, so it can only be built where the
 * creation extras carry that application.
 */
package app.detail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.catalog.Universe
import androidx.lifecycle.LiveData
import app.account2.ActiveAccount
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import app.content.api.ContentDataSource
import app.content.api.StoreDataSource
import logging.LoggerFactory

class ContentViewModel(private val gen8ContentDataService: ContentDataSource,
                       private val authenticationDataService: LiveData<ActiveAccount?>,
                       private val gen8StoreDataService: StoreDataSource
) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentViewModel::class.java)

        val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras lack the application,
                // and the cast below throws ClassCastException if the application is of another
                // type.
                val app = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (app as RmcBfmPlayApplication).appComponent
                return ContentViewModel(appComponent.contentDataSource(),
                    appComponent.activeAccount(),
                    appComponent.storeDataSource()
                ) as T
            }
        }
    }

    fun fetchContent(contentId: String, poster: String?, universe: Universe) =
        liveData {
            // The liveData builder runs this load when the result is first observed and emits that
            // single result.
            emit(gen8ContentDataService.loadContentDetails(
                contentId,
            universe))
        }

    /**
     * Same as fetchContent: the data source has no separate fresh fetch.
     */
    fun fetchContentFresh(contentId: String, poster: String?, universe: Universe) =
        liveData {
            emit(gen8ContentDataService.loadContentDetails(contentId, universe))
        }

    /**
     * Returns the injected LiveData itself, so every observer sees the same account updates.
     */
    val authenticationState
        get() = authenticationDataService

    fun getStoreDetails(storeId: String) =
        gen8StoreDataService.getStore(storeId)

    /**
     * The viewer's progress in a content. The data services keep no watch history on this device,
     * so nothing is emitted and the cards show no progress.
     */
    fun observeContent(contentId: String, groupId: String?): LiveData<app.catalog.ContinueWatching> =
        liveData { }
}
