package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

/**
 * Define animation handling status
 */
enum class AnimationStatus {
    /**
     * Animation must be handle
     */
    TO_HANDLE,
    /**
     * Animation was handled ok
     */
    HANDLED,
    /**
     * Animation must be skip for current session
     */
    SKIP_SESSION,
    /**
     * Other status
     */
    OTHER
}
