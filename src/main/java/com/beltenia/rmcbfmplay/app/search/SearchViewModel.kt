package com.beltenia.rmcbfmplay.app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.checkline.RepositoryApi
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.animation.AnimationViewModel
import consent.ConsentRepository
import app.content.api.ContentDataSource as ContentDataService
import app.content.ContentSource
import search.SearchDataService
import app.content.api.StoreDataSource as StoreDataService
import kotlinx.coroutines.flow.Flow
import live.ChannelRepository
import app.live.LiveEpgDataService
import org.slf4j.LoggerFactory
import paging.SearchPagingSource
import app.devsettings.StreamDataService

/**
 * A [ViewModel] for the search product.
 * @param gen8ContentDataService allowing to retrieve the app's content
 * @param gen8StoreDataService allowing to retrieve the app's store
 * @param gen8SearchDataService allowing to retrieve the app's search
 * @param liveChannelsDataService allowing to retrieve the live channels
 * @param liveEpgDataService allowing to retrieve the live programs
 * @param authenticationDataService allowing to retrieve the app's authentication
 * @param streamDataService allowing to retrieve the app's stream
 * @param oneplusXDataService allowing to retrieve the app's Onepulix
 */
class SearchViewModel(
    gen8ContentDataService: ContentDataService,
    gen8AnimationDataService: ContentSource,
    gen8StoreDataService: StoreDataService,
    private val gen8SearchDataService: SearchDataService,
    liveChannelsDataService: ChannelRepository,
    liveEpgDataService: LiveEpgDataService,
    authenticationDataService: RepositoryApi,
    streamDataService: StreamDataService,
    oneplusXDataService: ConsentRepository,
) : AnimationViewModel(
    gen8ContentDataService,
    gen8AnimationDataService,
    gen8StoreDataService,
    liveChannelsDataService,
    liveEpgDataService,
    authenticationDataService,
    streamDataService,
    oneplusXDataService,
) {
    companion object {
        private val LOGGER = LoggerFactory.getLogger(SearchViewModel::class.java)

        /**
         * Builds the view model from the application's component, so the Application in the
         * creation extras must be a RmcBfmPlayApplication or the cast throws.
         */
        val FACTORY4: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Get the Application object from extras
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // The component getters are passed in constructor order; the cast to T holds only
                // when this factory is asked for a SearchViewModel.
                return with((application as RmcBfmPlayApplication).appComponent) {
                    SearchViewModel(
                        contentDataSource(),
                        contentSource(),
                        storeDataSource(),
                        searchDataService(),
                        liveChannelRepository(),
                        liveEpgDataService(),
                        remoteRepository(),
                        streamDataService(),
                        consentRepository(),
                    )
                } as T
            }
        }
    }

    /**
     * A [Flow] allowing to publish the results of search
     * @param query the text query
     * @param callback a listener to be called with paging events
     * @param itemCount optional size of the first page (default is 20)
     * @return The [Flow] of [PagingData]
     */
    fun search(query: String, callback: SearchPagingSource.PageListener, itemCount: Int? = null): Flow<PagingData<Any>> {
        // A null itemCount falls back to one page of 20, so the first load matches later pages.
        val firstLoadSize: Int = itemCount ?: 20
        // Each call builds a new Pager; the factory lambda makes a fresh SearchPagingSource on
        // every invalidation, since a paging source cannot be reused.
        return Pager(
            PagingConfig(
                pageSize = 20,
                initialLoadSize = firstLoadSize,
                prefetchDistance = 80,
                enablePlaceholders = false,
            ),
            pagingSourceFactory = {
                SearchPagingSource(query, gen8SearchDataService, 20, callback)
            }
        ).flow
    }

    /**
     * A [LiveData] allowing to publish the results of a general search
     */
    fun observeResults(): LiveData<DataResult<*>> {
        // The block runs when the LiveData gets its first active observer and emits a single
        // mapped result.
        return liveData {
            val result = gen8AnimationDataService.getSearchResults()
            emit(mapAnimationResult(result))
        }
    }
}
