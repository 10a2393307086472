/*
 * Supplies the browse screen's data. It passes its eight data sources unchanged to the shared
 * animation view model and exposes one LiveData that fetches the explorer content and maps it
 * through the inherited mapping. Instances come from the companion factory, which takes every
 * dependency from the application's component.
 */
package com.beltenia.rmcbfmplay.app.browse

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.checkline.RepositoryApi
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.animation.AnimationViewModel
import app.content.api.ContentDataSource as ContentDataService
import app.content.ContentSource
import app.content.api.StoreDataSource
import live.ChannelRepository
import app.live.LiveEpgDataService
import logging.Logger2
import logging.LoggerFactory
import consent.ConsentRepository
import app.devsettings.StreamDataService

/**
 * BrowseViewModel - ViewModel for the browse screen
 */
class BrowseViewModel(
    gen8ContentDataService: ContentDataService,
    gen8AnimationDataService: ContentSource,
    gen8StoreDataService: StoreDataSource,
    liveChannelsDataService: ChannelRepository,
    liveEpgDataService: LiveEpgDataService,
    authenticationDataService: RepositoryApi,
    streamDataService: StreamDataService,
    oneplusXDataService: ConsentRepository
) : AnimationViewModel(
    gen8ContentDataService,
    gen8AnimationDataService,
    gen8StoreDataService,
    liveChannelsDataService,
    liveEpgDataService,
    authenticationDataService,
    streamDataService,
    oneplusXDataService
) {

    /**
     * Observable data for browse screen
     * Uses the inherited animationDataService to fetch content
     */
    val dataLiveData: LiveData<Any?>
        get() = liveData {
            // Each read of dataLiveData creates a new liveData block, and that block runs this
            // fetch once it has an active observer, so two reads cause two fetches.
            val dataResult = gen8AnimationDataService.getExplorer()
            val result = mapAnimationResult(dataResult)

            emit(result)
        }

    companion object {
        private val LOGGER: Logger2 = LoggerFactory.getLogger(BrowseViewModel::class.java)

        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // The Application is taken from the creation extras; if it is missing the factory
                // throws, and an Application of another class fails the cast below.
                val application = extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY)
                    ?: throw IllegalStateException("Required value was null.")

                val component = (application as RmcBfmPlayApplication).appComponent
                // modelClass is never checked: the factory always builds a BrowseViewModel and
                // casts it unchecked to T.
                return BrowseViewModel(
                    component.contentDataSource(),
                    component.contentSource(),
                    component.storeDataSource(),
                    component.liveChannelRepository(),
                    component.liveEpgDataService(),
                    component.remoteRepository(),
                    component.streamDataService(),
                    component.consentRepository()
                ) as T
            }
        }
    }
}
