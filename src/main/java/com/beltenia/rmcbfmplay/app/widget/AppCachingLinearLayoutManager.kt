/*
 * Vertical, non-reversed list layout that asks RecyclerView to lay out 10000 extra pixels, so
 * off-screen items are built ahead of scrolling.
 */
package com.beltenia.rmcbfmplay.app.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Eventually prefetch amount of items, not exactly cache.
 */
class AppCachingLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return 10000
    }

    companion object
}
