package app.detail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.catalog.Universe
import app.checkline.RepositoryApi
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import data.ContentDataService
import data.StoreDataService
import logging.LoggerFactory

/**
 * Thin wrapper over the data services. Each fetch returns a new LiveData that emits one result.
 */
class ContentViewModel(private val gen8ContentDataService: ContentDataService,
                       private val authenticationDataService: RepositoryApi,
                       private val gen8StoreDataService: StoreDataService
) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(ContentViewModel::class.java)

        val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Fails fast if the creation extras carry no Application, as happens when the
                // factory is used outside a normal ViewModelProvider.
                val app = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as Application
                // Only works when the running Application is this app's own class. Any other type
                // fails the cast.
                val appComponent = (app as RmcBfmPlayApplication).appComponent
                return ContentViewModel(appComponent.getContentDataService(),
                    appComponent.getRemoteRepository(),
                    appComponent.storeDataService
                ) as T
            }
        }
    }

    /**
     * The emit runs when the LiveData first gets an active observer, and each call makes a
     * separate request.
     */
    fun fetchContent(contentId: String, poster: String?, universe: Universe) =
        liveData {
            emit(gen8ContentDataService.fetchContent(
                contentId,
                poster,
            universe))
        }

    /**
     * Same as fetchContent but goes through the service's fresh fetch method.
     */
    fun fetchContentFresh(contentId: String, poster: String?, universe: Universe) =
        liveData {
            emit(gen8ContentDataService.fetchContentFresh(contentId, poster, universe))
        }

    /**
     * Read again on each access, so every caller observes what observeState returns at that
     * moment.
     */
    val authenticationState
        get() = authenticationDataService.observeState()

    fun getStoreDetails(storeId: String) =
        gen8StoreDataService.getStore(storeId)
}
