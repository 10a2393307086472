/* Stand-in for Piano Analytics' property names (see io.piano.android.analytics.PianoAnalytics). */
package io.piano.android.analytics.model

data class PropertyName(val key: String) {
    companion object {
        @JvmField val ANY = PropertyName("*")
        @JvmField val CLICK = PropertyName("click")
        @JvmField val CLICK_CHAPTER1 = PropertyName("click_chapter1")
        @JvmField val CLICK_CHAPTER2 = PropertyName("click_chapter2")
        @JvmField val CLICK_CHAPTER3 = PropertyName("click_chapter3")
        @JvmField val PAGE = PropertyName("page")
        @JvmField val PAGE_CHAPTER1 = PropertyName("page_chapter1")
        @JvmField val PAGE_CHAPTER2 = PropertyName("page_chapter2")
        @JvmField val PAGE_CHAPTER3 = PropertyName("page_chapter3")
        @JvmField val USER_CATEGORY = PropertyName("user_category")
    }
}
