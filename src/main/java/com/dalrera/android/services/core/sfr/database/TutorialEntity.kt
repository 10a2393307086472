package com.dalrera.android.services.core.sfr.database

/**
 * Row of the CDN tutorial table (dalrera_core_sfr_tutorial).
 */
class TutorialEntity
