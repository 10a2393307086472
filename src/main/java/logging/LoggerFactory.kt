/*
 * All three getters ignore their argument and return the same Logger2, so the owner class or name
 * never appears in the log.
 */
package logging

/**
 * The app's logging facade: every class gets the process-wide [Logger2], which logs under the one
 * tag that [config.AppConfig] gives.
 */
object LoggerFactory {

    @JvmStatic
    fun getLogger(owner: Class<*>): Logger2 = Logger2.getInstance()

    @JvmStatic
    fun getLogger(name: String): Logger2 = Logger2.getInstance()

    @JvmStatic
    fun create(owner: Class<*>): Logger2 = Logger2.getInstance()
}
