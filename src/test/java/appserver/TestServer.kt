package appserver

/**
 * Starts the server stand-in once and points the app's base URL setting at it. Call it from
 * a @BeforeClass, so that it runs before Robolectric creates the App.
 */
object TestServer {
    lateinit var server: AppServer

    fun start() {
        if (!::server.isInitialized) server = AppServer.start()
        // each Robolectric sandbox has its own server: a class run in another sandbox points the setting back at this one
        System.setProperty("app.baseUrl", server.baseUrl)
    }
}
