package appserver

/**
 * Starts the server stand-in once and points the app's base URL setting at it. Call it from
 * a @BeforeClass, so that it runs before Robolectric creates the App.
 */
object TestServer {
    lateinit var server: AppServer

    fun start() {
        if (!::server.isInitialized) {
            server = AppServer.start()
            System.setProperty("app.baseUrl", server.baseUrl)
        }
    }
}
