/*
 * Holds the init-app response. mResponse stays null until set; Response carries an id, a server
 * response and polls, and its toString returns an empty string.
 */
package com.dalrera.android.services.core.internal.data

class WsInitApp {

    var mResponse: Response? = null

    class Response(@JvmField
                   var id: Int = 0, @JvmField
                   var serverResponse: ServerResponse? = null, @JvmField
                   var polls: Polls? = null) {

        override fun toString(): String {
            return ""
        }
    }
}
