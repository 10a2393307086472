package database.dao

/**
 * Room DAO of the CDN tutorial table (dalrera_core_sfr_tutorial), implemented by TutorialDaoImpl.
 */
interface TutorialDao
