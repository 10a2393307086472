/*
 * Declares a memberless singleton used as the type of DesignSpecsWsModel's inAppVote field.
 */
package com.dalrera.android.services.welbevia.ws.model

object DesignSpecsInAppVoteWsModel {
}
