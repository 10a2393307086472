package com.beltenia.rmcbfmplay.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.autofill.AutofillValue

/**
 * Simple hidden field used for autofill. It can also be inserted in the layout and updated to change autofill value
 *
 */
class InvisibleField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleRes) {

    /**
     * Holds the last value given by the autofill service or by setValue; it stays null until one
     * of them sets it.
     */
    private var autofillValue: AutofillValue? = null

    override fun autofill(value: AutofillValue?) {
        super.autofill(value)

        autofillValue = value
    }

    /**
     * Forces a 1x1 size whatever the layout asks, so the field takes no visible space yet still
     * exists for autofill.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(1, 1)
    }

    /**
     * Text set here is what the autofill framework reads back through getAutofillValue.
     */
    fun setValue(value: String?) {
        autofillValue = AutofillValue.forText(value)
    }

    /**
     * Declared as text so the framework hands this view text values.
     */
    override fun getAutofillType(): Int {
        return AUTOFILL_TYPE_TEXT
    }

    override fun getAutofillValue(): AutofillValue? {
        return autofillValue
    }
}
