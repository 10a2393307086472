/*
 * Stand-in for the Nielsen measurement SDK's AppSdk (no registry here serves it): it keeps the
 * channel and metadata it is told while a session is on, and sends nothing anywhere.
 */
package com.nielsen.app.sdk

import org.json.JSONObject

class AppSdk {
    var channelInfo: JSONObject? = null
        private set
    var metadata: JSONObject? = null
        private set

    fun play(channelInfo: JSONObject?) {
        this.channelInfo = channelInfo
    }

    fun loadMetadata(metadata: JSONObject?) {
        this.metadata = metadata
    }

    fun setPlayheadPosition(position: Long) {}

    fun stop() {}

    fun end() {
        channelInfo = null
        metadata = null
    }
}
