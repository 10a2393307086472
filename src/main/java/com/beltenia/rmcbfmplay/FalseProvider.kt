/*
 * A zero-argument function object that returns false on every invocation.
 */
package com.beltenia.rmcbfmplay

import kotlin.jvm.internal.Lambda

object FalseProvider : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean = false
}
