/*
 * Validates text fields held in TextInputLayouts. Each getter reads the edit text, picks an error
 * string or null, and puts it on the layout with setError. It then reports whether the layout's
 * error is now empty. Reading one of these properties therefore changes the UI as a side effect.
 */
package app.display

import android.text.TextUtils
import androidx.core.util.PatternsCompat
import app.R
import app.media.BirthDate
import com.google.android.material.textfield.TextInputLayout

internal inline val TextInputLayout.validateNumberField: Boolean
    get() {
            val number = editText?.text?.toString()
            val error = when {
                // isEmpty is also true for null, so a layout with no edit text gets the required
                // message, and parsing only ever sees non-empty text.
                TextUtils.isEmpty(number) -> {
                    context.getString(R.string.error_field_required)
                }
                else -> {
                    val birthDate = BirthDate.INSTANCE.parseBirthDate(number)
                    // There are three outcomes. Text that does not parse is an invalid date. A
                    // parsed date whose year fails BirthDate's check is an invalid birth year.
                    // Only a passing year clears the error.
                    when {
                        birthDate == null -> {
                            context.getString(R.string.error_invalid_date)
                        }
                        BirthDate.INSTANCE.isBirthYearValid(birthDate) -> {
                            null
                        }
                        else -> {
                            context.getString(R.string.error_invalid_birth_year)
                        }
                    }
                }
            }
            setError(error)
            // Validity is read back from the layout, so it is true exactly when the error was set
            // to null or to an empty string.
            return this.error.isNullOrEmpty()
        }

internal inline val TextInputLayout.validateEmailField: Boolean
    get() {
        val email = editText?.text?.toString()
        val error = when {
            TextUtils.isEmpty(email) -> {
                context.getString(R.string.error_field_required)
            }
            // The whole string must match the email pattern, so surrounding spaces make it fail.
            email != null && PatternsCompat.EMAIL_ADDRESS.matcher(email).matches() -> {
                null
            }
            else -> {
                context.getString(R.string.error_invalid_email)
            }
        }
        setError(error)
        return this.error.isNullOrEmpty()
    }

internal inline val TextInputLayout.validatePostalCodeField: Boolean
    get() {
        val postalCode = editText?.text?.toString()
        val error = when {
            TextUtils.isEmpty(postalCode) -> {
                context.getString(R.string.error_field_required)
            }
            // Only the length is checked. For example, "7500" fails with 4 characters, while any 5
            // characters pass, letters included.
            postalCode != null && postalCode.length == 5 -> {
                null
            }
            else -> {
                context.getString(R.string.error_invalid_postal_code)
            }
        }
        setError(error)
        return this.error.isNullOrEmpty()
    }
