/*
 * Models a button's action as four fixed singletons or a wrapper for any other raw string, each
 * giving its string through getValue.
 */
package inapp

sealed class ButtonAction {
    /**
     * Each singleton returns its own fixed string, while OtherAction returns whatever it wraps.
     */
    abstract fun getValue(): String

    object CloseAction : ButtonAction() {
        override fun getValue() = "_close"

        /**
         * Like the other three singletons, this returns an empty string, so string templates and
         * logs show nothing for it.
         */
        override fun toString(): String {
            return ""
        }
    }

    object CloseForeverAction : ButtonAction() {
        override fun getValue() = "_close_forever"

        override fun toString(): String {
            return ""
        }
    }

    object WidgetAction : ButtonAction() {
        override fun getValue() = "_widget"

        override fun toString(): String {
            return ""
        }
    }

    object NotifAuthorizationAction : ButtonAction() {
        override fun getValue() = "notif_authorization"

        override fun toString(): String {
            return ""
        }
    }

    /**
     * As a data class, two instances holding the same rawValue are equal.
     */
    data class OtherAction(val rawValue: String) : ButtonAction() {
        override fun getValue() = rawValue

        override fun toString(): String {
            return "Other(value=$rawValue)"
        }
    }
}
