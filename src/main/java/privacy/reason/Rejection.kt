package privacy.reason

internal sealed class Rejection {
    /**
     * Carries a fixed block reason instead of free text.
     */
    class CodeRejection(val reasonCode: PromptBlockReason) : Rejection() {
        override fun toString(): String = super.toString()
    }

    /**
     * Free-text reason; detail may be null.
     */
    class ReasonMessage(val reason: String, val detail: String? = null) : Rejection() {
        override fun toString(): String = super.toString()
    }
}
