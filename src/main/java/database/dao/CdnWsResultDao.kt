package database.dao

/**
 * Room DAO of the CDN call results table (dalrera_core_sfr_cdn_ws_result), implemented by
 * CdnResultDaoImpl.
 */
interface CdnWsResultDao
