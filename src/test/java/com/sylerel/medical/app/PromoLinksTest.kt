/*
 * Serves a promo-link list from a MockWebServer, points the remote settings at it and starts a
 * fresh app process for each test. The first test checks three things: of two fetched links, only
 * the one with language en shows, first under the entry Contract and then as the cross-promo
 * banner; a click opens its URL and turns the banner into an ImageView; and the link's id is
 * recorded. The second checks that a 500 answer leaves no links and hides the sponsored frame.
 * tearDown clears the server values and the static FirebaseRemoteConfig instance so no test sees
 * another's settings.
 */
package com.sylerel.medical.app

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.misc.LinkManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.util.ReflectionHelpers

/** The process starts in each test, after the remote settings have been given. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PromoLinksTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        FirebaseRemoteConfig.setServerValues(emptyMap())
        // Clears the static field named instance through reflection, so the object built under
        // this test's values is not handed to the next test.
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig::class.java, "instance", null)
    }

    /** The remote settings turn promo links on at [server], which gives [answer]; the app starts. */
    private fun start(answer: MockResponse): ItemsListActivity {
        server.enqueue(answer)
        server.start()
        FirebaseRemoteConfig.setServerValues(mapOf(
            "feature_promo_links" to true,
            "promo_links_url" to server.url("/links.json").toString(),
            "crosspromo_settings" to """{"showLinksInDetailView":true}"""))
        AppHost.freshProcess()
        return AppHost.follow(AppHost.launch(), ItemsListActivity::class.java)
    }

    @Test
    fun fetchedLinksInTheAppsLanguageShowUnderATermAndInTheCrossPromoUntilClicked() {
        val list = start(MockResponse().setBody("""[
            {"id":1,"applicationId":"org.x.a","definition":"Try A","url":"https://x.org/a","language":"en","priority":"HIGH"},
            {"id":2,"applicationId":"org.x.b","definition":"Try B","url":"https://x.org/b","language":"de","priority":"HIGH"}]"""))
        // Both links, the de one included, reach LinkManager.links; which of them show is checked
        // below.
        AppHost.waitFor("links") { LinkManager.links.size == 2 }
        val detail = AppHost.openTerm(list, "Contract")
        val under = detail.findViewById<TextView>(R.id.textUnderDefinition)
        AppHost.waitFor("link under the entry") { under.visibility == View.VISIBLE && under.text.startsWith("Try A") }
        // Only one link shows under the entry: the second text view under it stays empty.
        assertEquals("", detail.findViewById<TextView>(R.id.textUnderDefinitionUnder).text.toString())

        val again = AppHost.start(Intent(RuntimeEnvironment.getApplication(), ItemsListActivity::class.java)) as ItemsListActivity
        fun text() = AppHost.banner(again)?.findViewById<TextView>(R.id.text_crosspromo)?.text?.toString()
        AppHost.waitFor("link banner") { text() == "Try A" }
        again.findViewById<View>(R.id.adFrame).performClick()
        assertEquals("https://x.org/a", shadowOf(again).nextStartedActivity.dataString)
        AppHost.waitFor("premium banner instead") { AppHost.banner(again) is ImageView }
        assertTrue(StaticData.LinkIdsClicked.contains(1))
    }

    @Test
    fun aFailingAnswerLeavesNoLinks() {
        val list = start(MockResponse().setResponseCode(500))
        // The checks wait until the server has had its one request, so they run after the failed
        // fetch rather than before it.
        AppHost.waitFor("request") { server.requestCount == 1 }
        val detail = AppHost.openTerm(list, "Contract")
        assertEquals(View.GONE, detail.findViewById<View>(R.id.sponsoredTextUnderFrame).visibility)
        assertTrue(LinkManager.links.isEmpty())
    }
}
