/*
 * Checks that a logged-in user survives an App restart and how a later refresh updates it.
 * loginAndRestart adds the user to the test server, logs in over RxHttp and saves the answer. It
 * then clears the in-memory user and reruns App.onCreate, after which the user is expected back.
 * Each test then changes the server's VIP flag, calls refresh and waits up to five seconds for the
 * UserRefreshEvent this class receives through EventBus.
 */
package app.login.auth

import org.robolectric.RuntimeEnvironment
import appserver.TestServer
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * JUnit makes a new instance for each test, so each test waits on its own latch for its first
     * refresh event.
     */
    private val refreshed = CountDownLatch(1)

    @Subscribe
    fun onRefreshed(event: UserRefreshEvent) = refreshed.countDown()

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /** Logs in as the login screen does and keeps the user, then restarts the App. */
    private fun loginAndRestart(phone: String, password: String) {
        TestServer.server.addUser(phone, password)
        val answer = RxHttp.postForm("api/doLoginOnNew").add("username", phone).add("pwd", password).add("loginType", "1")
            .asClass(ApiModel::class.java).blockingFirst()
        // The saved user carries the plain password, which the first test reads back unchanged
        // after the refresh.
        answer.obj.password = password
        UserManager.getInstance().saveUser(answer.obj)
        // With the cached user cleared, the onCreate that follows is what must bring the user
        // back, so the two assertions check a restart and not the cache.
        UserManager.getInstance().user = null
        (RuntimeEnvironment.getApplication() as App).onCreate()
        assertTrue(UserManager.getInstance().isLogin)
        assertEquals(phone, UserManager.getInstance().user.username)
    }

    @Test
    fun sessionIsKeptAndRefreshedAcrossRestart() {
        loginAndRestart("13800000001", "secret")
        assertFalse(UserManager.getInstance().isVip)
        TestServer.server.setVip("13800000001", true)
        UserManager.getInstance().refresh()
        assertTrue(refreshed.await(5, TimeUnit.SECONDS))
        assertTrue(UserManager.getInstance().isVip)
        assertEquals("secret", UserManager.getInstance().user.password)
    }

    @Test
    fun wrongPasswordLeavesTheSessionUnrefreshed() {
        loginAndRestart("13800000002", "secret")
        // The server password changes after the user was saved, so the stored one no longer
        // matches. The refresh still posts its event, but the assertions expect the user to stay
        // logged in and not VIP, even though the server now says VIP.
        RxHttp.postForm("api/updatePswOnNew").add("username", "13800000002").add("oldPsw", "secret").add("newPsw", "other")
            .asClass(ApiModel::class.java).blockingFirst()
        TestServer.server.setVip("13800000002", true)
        UserManager.getInstance().refresh()
        assertTrue(refreshed.await(5, TimeUnit.SECONDS))
        assertTrue(UserManager.getInstance().isLogin)
        assertFalse(UserManager.getInstance().isVip)
    }
}
