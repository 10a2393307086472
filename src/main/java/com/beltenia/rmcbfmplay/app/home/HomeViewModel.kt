/*
 * ViewModel for the home screen that passes eight data services to AnimationViewModel and exposes
 * the home structure as LiveData. Its companion factory gets the application from CreationExtras
 * and takes the services from its appComponent. HomeFragment obtains it through viewModels with
 * this factory.
 */
package com.beltenia.rmcbfmplay.app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.checkline.RepositoryApi
import app.devsettings.StreamDataService
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.animation.AnimationViewModel
import consent.ConsentRepository
import org.slf4j.LoggerFactory
import live.ChannelRepository
import app.live.LiveEpgDataService
import app.content.api.ContentDataSource as ContentDataService
import app.content.ContentSource
import app.content.api.StoreDataSource

class HomeViewModel(
    gen8ContentDataService: ContentDataService,
    gen8AnimationDataService: ContentSource,
    gen8StoreDataService: StoreDataSource,
    liveChannelsDataService: ChannelRepository,
    liveEpgDataService: LiveEpgDataService,
    authenticationDataService: RepositoryApi,
    streamDataService: StreamDataService,
    oneplusXDataService: ConsentRepository
) :
    AnimationViewModel(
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
     * This is a getter, so each read creates a new liveData block and nothing is cached between
     * reads. The block calls getHomeStructure(false) once the LiveData gets an active observer.
     * Here gen8AnimationDataService is the base class member, because a getter cannot see
     * constructor parameters.
     */
    val homeState
        get() = liveData<Any> {
            emit(
                mapAnimationResult(gen8AnimationDataService.getHomeStructure(false))
            )
        }

    companion object {
        private val LOG = LoggerFactory.getLogger(HomeViewModel::class.java)

        private val FACTORY = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException if the extras lack the application
                // key. The cast throws if the application is not RmcBfmPlayApplication.
                val appServices =
                    (checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as RmcBfmPlayApplication)
                        .appComponent

                // modelClass is ignored, so a HomeViewModel is returned whatever class is asked
                // for, through an unchecked cast to T.
                return HomeViewModel(
                    appServices.contentDataSource(),
                    appServices.contentSource(),
                    appServices.storeDataSource(),
                    appServices.liveChannelRepository(),
                    appServices.liveEpgDataService(),
                    appServices.remoteRepository(),
                    appServices.streamDataService(),
                    appServices.consentRepository()
                ) as T
            }
        }

        val factory: ViewModelProvider.Factory
            get() = FACTORY
    }
}
