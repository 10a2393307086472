/*
 * Supplies the profile screen with paged continue-watching and favorites lists, both loaded
 * through the same ContentSource. It also exposes the authentication state and one-shot removals
 * of items from either list. Pagers are exposed as Flows of PagingData that the UI collects, and
 * each removal call returns its own LiveData carrying the data source's result. Instances are
 * built only through getFactory(), which takes all three dependencies from the application's
 * component.
 */
package com.beltenia.rmcbfmplay.app.profile

import kotlinx.coroutines.NonCancellable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.checkline.RepositoryApi
import app.catalog.Content
import app.catalog.Universe
import app.channel2.ContentUniverse
import app.content.api.ContentDataSource as ContentDataService
import app.content.ContentSource
import paging.ContentPagingDataType
import paging.DataPagingSource
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import kotlinx.coroutines.flow.Flow

internal class ProfileViewModel(private val gen8AnimationDataService: ContentSource, private val authenticationDataService: RepositoryApi, private val gen8ContentDataService: ContentDataService) : ViewModel() {

    companion object {

        private val LOG = org.slf4j.LoggerFactory.getLogger(ProfileViewModel::class.java)

        private val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication
                return application.getAppComponent().run { ProfileViewModel(contentSource(), remoteRepository(), contentDataSource()) } as T
            }
        }

        fun getFactory(): ViewModelProvider.Factory {
            return FACTORY
        }
    }

    /**
     * Each call returns a new LiveData that runs the fetch in NonCancellable once it has an active
     * observer.
     */
    fun removeContinueWatching(contents: List<Content>) = liveData(NonCancellable) {
        // Only content ids are sent, and the result is emitted once.
        emit(gen8ContentDataService.removeContinueWatching(contents.map { it.id }))
    }

    fun removeFavorites(contents: List<Content>) = liveData(NonCancellable) {
        // Each item is sent as its id with its universe, and Universe.PROVIDER is used when the
        // content has none.
        emit(gen8ContentDataService.removeFavorites(contents.map { ContentUniverse(it.id, universe = it.universe ?: Universe.PROVIDER) }))
    }

    fun getAuthenticationState() = authenticationDataService.observeState()

    fun createAnimationPager(pageSize: Int?): Flow<PagingData<Content>> {
        // Pages are always 20 items and pageSize only sets the first load: 40 loads 40 items and
        // then 20 per page, and null loads 20 first. Pager calls the lambda for a new
        // DataPagingSource on each invalidation.
        return Pager(PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = pageSize ?: 20)) {
            DataPagingSource(ContentPagingDataType.ContinueWatching, gen8AnimationDataService, 20, null)
        }.flow
    }

    fun createContentPager(pageSize: Int?): Flow<PagingData<Content>> {
        // Same setup as createAnimationPager but for the Favorites type.
        return Pager(PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = pageSize ?: 20)) {
            DataPagingSource(ContentPagingDataType.Favorites, gen8AnimationDataService, 20, null)
        }.flow
    }
}
