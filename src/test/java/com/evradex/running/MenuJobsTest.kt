/*
 * Walks the start screen's menu page and the screens it opens as a user would. Each test checks
 * the texts shown, the activities started and what the test server logged for each endpoint.
 * openMenu launches the app and swipes the pager to its last page; tapRow, tapToggle and nextUrl
 * are the small steps most tests use. user reads the server's record for the app's current
 * credentials, so a test can change the account directly or check it. PlayStoreStandIn supplies
 * store prices and recorded purchases for the membership screens.
 */
package com.evradex.running

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.TogglePill
import com.evradex.server.Practice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MenuJobsTest : AppDriver() {
    /** Swipes the start pager to the menu page (its last page). */
    private fun openMenu() {
        launch()
        val pager = find(activity.window.decorView) { it is ViewPager } as ViewPager
        // The menu is the pager's last page, so its index is the adapter's count minus one.
        pager.currentItem = pager.adapter!!.count - 1
        settle()
    }

    /**
     * Rows are looked up only under the menu page's view, so texts on the pager's other pages
     * cannot match.
     */
    private fun tapRow(text: String) = tapRow(text, MenuPage.view.root)

    private fun tapToggle(root: View = top.view.root) {
        (scrollTo(root) { it is Toggle } as Toggle).getChildAt(0).performClick()
        settle()
    }

    /**
     * Store prices by product id. purchaseScreen expects $59.99 at first and $9.99 once Monthly is
     * chosen.
     */
    private val prices = mapOf("running_monthly" to 9.99, "running_yearly" to 59.99, "bundle_monthly" to 14.99, "bundle_yearly" to 89.99)

    /**
     * The URL of the next activity the app started, or null if none. Robolectric removes that
     * activity from its list, so each call sees a later one.
     */
    private fun nextUrl() = shadowOf(activity).nextStartedActivity?.dataString

    /** Job 29: a new language is stored, the manifest is fetched again in it and the screen shows its texts. */
    @Test
    fun languageChangeRefetchesManifest() {
        openMenu()
        tapRow("Language")
        assertTrue(top is LanguageViewController)
        // Choosing Español and submitting refetches the manifest with languageOption SPANISH,
        // after which the menu title reads "Menú".
        tap("Español")
        tap("Submit")
        assertTrue(idleUntil { top is StartViewController })
        assertEquals("SPANISH", server.records("manifest").last()["languageOption"])
        assertTrue(texts().toString(), shows("Menú"))
    }

    /** Job 33: menu links, support, gift, web version and community open their page; share sends the share URL. */
    @Test
    fun linksOpenTheirPages() {
        openMenu()
        // Each row opens its page URL. The ids recorded afterwards are blog, support and gift: the
        // tips row is logged as blog, and the web row is not logged.
        for ((row, page) in listOf("Running tips" to "tips", "Support" to "support", "Give a membership" to "gift", "Run in your browser" to "web")) {
            tapRow(row)
            assertTrue(row, nextUrl()!!.endsWith("/pages/$page"))
        }
        assertTrue(idleUntil { server.records("recordLinkClicked").map { it["id"] } == listOf("blog", "support", "gift") })
        // The community row is found by the URL text it shows.
        tapRow("${server.baseUrl}/pages/community")
        assertTrue(nextUrl()!!.endsWith("/pages/community"))
        tapRow("Share")
        // Share starts a chooser that wraps the share intent, whose text is the share page URL.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("${server.baseUrl}/pages/share", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Looks the user up by the app's current credentials; !! fails the test if the server no
     * longer has that user.
     */
    private val user get() = server.user(App.credentials)!!

    /** Job 31: a password set first when unlinking Google without one (the unlink follows), then updated. */
    @Test
    fun setPasswordBeforeUnlinkingGoogle() {
        openMenu()
        // The link is added on the server, and the manifest is refetched so the menu shows the
        // unlink row.
        user.linked += "google"
        App.fetchManifest {}
        tapRow("Unlink Google")
        assertTrue(top is UpdatePasswordViewController && shows("Set a password before unlinking Google."))
        // The index picks the text field; both fields get the same text so they match.
        type("secret1", 0)
        type("secret1", 1)
        tap("Change Password")
        // Setting the password then runs the unlink that was asked for first.
        assertTrue(idleUntil { server.records("unlinkGoogle").isNotEmpty() })
        assertEquals("secret1", user.password)
        // With a password and no link, the menu offers Update Password and no unlink row.
        assertTrue(idleUntil { top is StartViewController && shows("Update Password") && !shows("Unlink Google") })
        assertTrue(user.linked.isEmpty())
        tapRow("Update Password")
        type("secret2", 0)
        type("secret2", 1)
        tap("Set Password")
        assertTrue(idleUntil { top is StartViewController && user.password == "secret2" })
    }

    /** Job 32: change e-mail, promotional e-mails, enter a code, unlink Facebook and Apple, log out. */
    @Test
    fun accountActions() {
        openMenu()
        // Kept so the check after logout can compare it with the manifest's oldCred.
        val cred = App.credentials
        tapRow("Email")
        type("me@runner.test")
        tap("Save")
        assertTrue(idleUntil { top is StartViewController && shows("me@runner.test") })
        assertEquals("me@runner.test", user.email)

        // Flips the first toggle on the menu page, which the check below expects to be promotional
        // e-mails.
        tapToggle(MenuPage.view.root)
        assertTrue(idleUntil { user.promotionalEmails })

        // With a password already on the server, the unlinks below go through without the
        // set-password step.
        user.password = "secret1"
        user.linked += listOf("facebook", "apple")
        tapRow("Enter Code")
        type("runfriend")
        tap("Save")
        // The code is accepted as a friend's code, and the alert that confirms it is closed with
        // OK.
        assertTrue(idleUntil { shows("Thanks! Your friend's code is saved to your account.") })
        tap("OK")
        tapRow("Unlink Facebook")
        assertTrue(idleUntil { "facebook" !in user.linked })
        tapRow("Unlink Apple")
        assertTrue(idleUntil { "apple" !in user.linked && !shows("Unlink Apple") })

        tapRow("Log Out")
        // Logging out returns to the welcome screen, and the next manifest request carries the old
        // cred.
        assertTrue(idleUntil { top is WelcomeViewController })
        assertEquals(cred, server.records("manifest").last()["oldCred"])
    }

    /** Job 32: restore finds no purchase; delete account asks twice, then the server forgets the user. */
    @Test
    fun restoreNothingAndDeleteAccount() {
        openMenu()
        tapRow("Restore purchases")
        // No purchase has been recorded, so restore reports nothing to restore.
        assertTrue(idleUntil { shows("There is no membership to restore for this account.") })
        tap("OK")
        val cred = App.credentials
        tapRow("Delete Account")
        // The first Confirm only opens the second alert; the account is deleted after the second
        // one.
        tap("Confirm")
        assertTrue(shows("Are you sure? This cannot be undone."))
        tap("Confirm")
        assertTrue(idleUntil { top is WelcomeViewController })
        // After the deletion the server has no user for the old cred.
        assertEquals(null, server.user(cred))
    }

    /** Job 30 (and restore finding a recorded purchase): the membership's auto-renew turns off and on again. */
    @Test
    fun subscriptionAutoRenew() {
        openMenu()
        // The purchase recorded here is what the restore below finds.
        PlayStoreStandIn.recordPurchase("running_monthly")
        tapRow("Restore purchases")
        assertTrue(idleUntil { shows("Your membership is active.") })
        tap("OK")
        tapRow("Membership")
        assertTrue(top is SubscriptionViewController && shows("Turn Off Auto-Renew"))
        // The toggle first asks for confirmation. OK sends setAutoRenew false and returns to the
        // menu, which then shows "Ends on".
        tapToggle()
        assertTrue(shows("Turn off auto-renew?"))
        tap("OK")
        assertTrue(idleUntil { top is StartViewController })
        assertEquals("false", server.records("setAutoRenew").single()["autoRenew"])
        assertTrue(!user.purchases.single().autoRenew && shows("Ends on"))
        // A second flip and OK turn auto-renew back on, and the menu shows "Renews on".
        tapRow("Membership")
        tapToggle()
        tap("OK")
        assertTrue(idleUntil { user.purchases.single().autoRenew && shows("Renews on") })
    }

    /** Job 34: the contact and affordability messages send the typed text as feedback. */
    @Test
    fun messagesSendFeedback() {
        // Prices are set before the menu opens, so the purchase screen reached later has them.
        PlayStoreStandIn.prices = prices
        openMenu()
        tapRow("Contact us")
        assertTrue(top is MessageViewController)
        type("More hill runs, please")
        tap("Send")
        assertTrue(idleUntil { top is StartViewController })
        assertTrue(idleUntil { server.records("recordFeedback").isNotEmpty() })
        val sent = server.records("recordFeedback").single()
        // Contact feedback goes out with messageId contact; the affordability feedback below is
        // checked by its feedbackType instead.
        assertEquals("More hill runs, please" to "contact", sent["text"] to sent["messageId"])
        tapRow("Become a member")
        // The purchase screen's affordability line opens a message screen, and after Send the
        // purchase screen is back on top.
        tap("Tell us about your situation and we will help.")
        type("Student budget")
        tap("Send")
        assertTrue("$top " + texts(), idleUntil { top is PurchaseViewController })
        assertTrue(idleUntil { server.records("recordFeedback").size == 2 })
        assertEquals("AFFORDABILITY", server.records("recordFeedback").last()["feedbackType"])
    }

    /** Job 35: store prices shown; buying unpaid fails, decline is recorded, links open; a recorded purchase makes a member. */
    @Test
    fun purchaseScreen() {
        PlayStoreStandIn.prices = prices
        openMenu()
        tapRow("Become a member")
        assertTrue(top is PurchaseViewController)
        assertTrue(idleUntil { shows("$59.99") })
        // The period pill: Monthly is then the filled half, and the monthly price shows.
        val pill = find(top.view.root) { it is TogglePill } as TogglePill
        tap("Monthly")
        // Only the selected half of the pill has a background.
        assertTrue(pill.getChildAt(0).background != null && pill.getChildAt(1).background == null && shows("$9.99"))
        tap("Yearly")
        tap("Privacy Policy")
        assertTrue(nextUrl()!!.endsWith("/privacy"))
        tap("Terms of Use")
        assertTrue(nextUrl()!!.endsWith("/terms"))
        // Nothing is recorded in PlayStoreStandIn yet, so Subscribe is cancelled. Not now then
        // records a purchase with no token, and the user stays a non-member.
        tap("Subscribe")
        assertTrue(idleUntil { shows("Cancelled") })
        tap("OK")
        tap("Not now")
        assertTrue(idleUntil { top is StartViewController })
        assertEquals(null, server.records("recordPurchase").single()["token"])
        assertTrue(!user.isMember)

        tapRow("Become a member")
        // A purchase recorded just before Subscribe completes it. The user becomes a member and
        // the menu drops its Become a member row.
        PlayStoreStandIn.recordPurchase("running_yearly")
        tap("Subscribe")
        assertTrue(idleUntil { top is StartViewController })
        assertTrue(user.isMember && !shows("Become a member"))
    }

    /** Job 34: a message's link (the start message a runner gets) opens its page and is recorded. */
    @Test
    fun messageLinkOpens() {
        post("/manifest")
        // One practice on the server makes the app open on a message screen, which offers the
        // Running tips link.
        val runner = server.users.single().apply { practices += Practice("h1", "s1", System.currentTimeMillis()) }
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", runner.cred).commit()
        launch()
        assertTrue(top is MessageViewController)
        tap("Running tips")
        assertTrue(nextUrl()!!.endsWith("/pages/tips"))
        assertTrue(idleUntil { server.records("recordLinkClicked").isNotEmpty() })
        // The link click is recorded as tips with linkType MESSAGE.
        assertEquals("tips" to "MESSAGE", server.records("recordLinkClicked").single().let { it["id"] to it["linkType"] })
    }

    /** Jobs 31, 32: an invalid e-mail, a short or mismatched password and an unknown code are refused. */
    @Test
    fun accountInputErrors() {
        openMenu()
        tapRow("Email")
        // Without an @ the address is refused, and no updateEmail request is sent, as the last
        // check confirms.
        type("runner.test")
        tap("Save")
        assertTrue(shows("Please enter a valid email address."))
        tap("OK")
        tapRow("Set Password")
        // Three characters are under the 4-character minimum.
        type("abc", 0)
        type("abc", 1)
        tap("Set Password")
        assertTrue(shows("Your password must be at least 4 characters."))
        tap("OK")
        // Both entries are long enough but differ.
        type("abcd", 0)
        type("abce", 1)
        tap("Set Password")
        assertTrue(shows("The passwords do not match."))
        tap("OK")
        // After the refusals the password screen stays open, and back leaves it.
        assertTrue(top is UpdatePasswordViewController)
        back()
        tapRow("Enter Code")
        type("NOPE")
        tap("Save")
        assertTrue(idleUntil { shows("That code is not valid.") })
        // The e-mail and the passwords were refused without any request, unlike the code, which
        // the server judged invalid.
        assertTrue(server.records("updateEmail").isEmpty() && server.records("updatePassword").isEmpty())
    }
}
