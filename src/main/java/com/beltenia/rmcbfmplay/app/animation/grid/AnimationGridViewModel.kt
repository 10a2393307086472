/*
 * Builds a paged stream of Content for a grid and forwards page-view titles to the consent
 * repository. Paging runs through a Pager whose factory creates a new DataPagingSource over the
 * injected ContentSource each time one is needed. Store lookups go straight to the store data
 * source. Instances come from the companion factory, which takes the three dependencies from the
 * application's component.
 */
package com.beltenia.rmcbfmplay.app.animation.grid

import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import org.slf4j.LoggerFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.content.ContentSource
import app.content.api.StoreDataSource as StoreDataService
import app.catalog.Content
import app.catalog.Store
import consent.ConsentRepository
import paging.ContentPagingDataType
import paging.DataPagingSource
import paging.PagingCallbacks

class AnimationGridViewModel(
    private val gen8AnimationDataService: ContentSource,
    private val gen8StoreDataService: StoreDataService,
    private val oneplusXDataService: ConsentRepository
) : ViewModel() {

    fun getStore(storeId: String): Store? {
        return gen8StoreDataService.getStore(storeId)
    }

    /**
     * Only the first load uses pageSize; later loads use 20, and the paging source is also built
     * with 20. For example, pageSize 50 gives 50 items first and then pages of 20, while null
     * gives 20 throughout. A new load starts once the list is within 80 items of its loaded end.
     */
    fun loadPagedItems(type: ContentPagingDataType<*>, pageSize: Int?, callback: PagingCallbacks.ItemCallback): Flow<PagingData<Content>> {
        return Pager(
            PagingConfig(pageSize = 20, prefetchDistance = 80, enablePlaceholders = false, initialLoadSize = pageSize ?: 20),
            pagingSourceFactory = { AnimationGridViewModel.createPagingSource(type, this, callback) }
        ).flow
    }

    fun saveTitles(title: String) {
        // The send runs on the IO dispatcher in viewModelScope, so it is off the main thread and
        // is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            oneplusXDataService.sendPageView(listOf(title))
        }
    }

    companion object {

        val factory = object : ViewModelProvider.Factory {
            // Throws IllegalStateException if the extras carry no application, and fails the cast
            // if it is not RmcBfmPlayApplication. The result is cast to T whatever modelClass asks
            // for.
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = with((checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication).appComponent) {
                AnimationGridViewModel(contentSource(), storeDataSource(), consentRepository()) as T
            }
        }

        private fun createPagingSource(
            pagingType: ContentPagingDataType<*>,
            animationGridViewModel: AnimationGridViewModel,
            callback: PagingCallbacks.ItemCallback
        ) = DataPagingSource(pagingType, animationGridViewModel.gen8AnimationDataService, 20, callback)

        private val logger = LoggerFactory.getLogger(AnimationGridViewModel::class.java)

    }

}
