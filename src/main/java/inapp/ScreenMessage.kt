/*
 * Pairs an in-app message with a screen name string.
 */
package inapp

class ScreenMessage(val welbeVia: InAppMessage, val screenName: String)
