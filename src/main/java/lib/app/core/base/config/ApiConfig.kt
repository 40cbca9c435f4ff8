package lib.app.core.base.config

/**
 * Where the app server is. The system property app.baseUrl points it elsewhere, e.g. at the
 * server stand-in that the tests start.
 */
object ApiConfig {
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("app.baseUrl") ?: "http://127.0.0.1:8080/"
}
