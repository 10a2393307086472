/*
 * These give the current content's text, url and state; title and description may be null, while
 * subtitle and url never are.
 */
package adsconfig

import ads.AdEnvironment
import ads.AdProvider
import ads.AdSdk

/** What the ad layer asks the app. */
interface AdsConfig {
    fun isReady(): Boolean
    fun reset()
    fun isTestMode(): Boolean
    fun restart()
    fun getAdProvider(): AdProvider
    fun title(): String?
    fun subtitle(): String
    fun description(): String?
    fun url(): String
    fun isLive(): Boolean
    fun environment(): AdEnvironment
    fun getAdSdk(): AdSdk
    fun isFullscreen(): Boolean
    fun isCompleted(): Boolean
}
