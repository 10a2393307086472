/*
 * Rejection errors carry either a PromptBlockReason code or a text reason with an optional detail,
 * usable wherever a DataError is expected.
 */
package privacy.reason

import com.dalrera.android.services.common.api.data.DataError

internal sealed class Rejection : DataError<Nothing>() {
    class CodeRejection(val reasonCode: PromptBlockReason) : Rejection() {
        override fun toString(): String = super.toString()
    }

    class ReasonMessage(val reason: String, val detail: String? = null) : Rejection() {
        override fun toString(): String = super.toString()
    }
}
