/*
 * Builds the navigation drawer's entries in display order: five screens opened as fragments, a
 * separator, three activities launched by intents made here, and a logout action. The intents are
 * created once, when the list is built, each bound to the passed context, and the logout lambda
 * keeps that context until the entry is used.
 */
package no.evralia.chargeo.main

import android.content.Context
import android.content.Intent

import no.evralia.chargeo.R
import no.evralia.chargeo.about.AboutActivity
import no.evralia.chargeo.about.WebViewActivity
import no.evralia.chargeo.about.WebViewUrlDefinition
import no.evralia.chargeo.domain.facility.list.view.history.HistoryListFragment
import no.evralia.chargeo.domain.vehicle.VehicleFragment
import no.evralia.chargeo.main.drawer.NavDrawerActionItem
import no.evralia.chargeo.main.drawer.NavDrawerActivityItem
import no.evralia.chargeo.main.drawer.NavDrawerFragmentItem
import no.evralia.chargeo.main.drawer.NavDrawerItem
import no.evralia.chargeo.main.drawer.NavDrawerSeparatorItem
import no.evralia.chargeo.payment.PaymentAdminFragment
import no.evralia.chargeo.rating.FeedbackActivity
import no.evralia.chargeo.user.UserProfileFragment
import no.evralia.chargeo.util.LogoutManager

object NavDrawerMenuDefinition {
    /**
     * Lets Java callers use NavDrawerMenuDefinition.getMenuItems without going through INSTANCE.
     */
    @JvmStatic
    fun getMenuItems(context: Context): List<NavDrawerItem> {
        // context.getString and resources.getString resolve the same string resources; both forms
        // appear below.
        val resources = context.resources

        val menu = ArrayList<NavDrawerItem>()
        val homeTitle = context.getString(R.string.home_screen_title)
        // Fragment entries carry a class rather than an instance, so no fragment is created while
        // the menu is built.
        menu.add(NavDrawerFragmentItem(homeTitle, MainFragment::class.java, R.drawable.ic_home))

        val carTitle = resources.getString(R.string.my_vehicles)
        menu.add(NavDrawerFragmentItem(carTitle, VehicleFragment::class.java, R.drawable.car_icon))

        val paymentTitle = context.getString(R.string.payment)
        menu.add(NavDrawerFragmentItem(paymentTitle, PaymentAdminFragment::class.java, R.drawable.ic_credit_card))

        val historyTitle = context.getString(R.string.history)
        menu.add(NavDrawerFragmentItem(historyTitle, HistoryListFragment::class.java, R.drawable.history_icon))

        val profileTitle = resources.getString(R.string.user_profile)
        menu.add(NavDrawerFragmentItem(profileTitle, UserProfileFragment::class.java, R.drawable.ic_about))

        menu.add(NavDrawerSeparatorItem())

        val helpTitle = resources.getString(R.string.help)
        val helpLauncher = createHelpIntent(context)
        // The intent is built now, so the help page opens in WebViewActivity rather than in a
        // fragment.
        menu.add(NavDrawerActivityItem(helpTitle, helpLauncher, 0))

        val sendFeedbackTitle = resources.getString(R.string.send_feedback)
        val sendFeedbackLauncher = FeedbackActivity.createLaunchIntent(context)
        menu.add(NavDrawerActivityItem(sendFeedbackTitle, sendFeedbackLauncher, 0))

        val aboutTitle = resources.getString(R.string.about)
        val aboutLauncher = createAboutIntent(context)
        menu.add(NavDrawerActivityItem(aboutTitle, aboutLauncher, 0))

        val logoutTitle = resources.getString(R.string.about_logout)
        // The lambda only runs when the entry is chosen; building the menu does not log out.
        val logoutAction = NavDrawerActionItem(logoutTitle, { LogoutManager.logOut(context) }, 0)
        menu.add(logoutAction)

        return menu
    }

    private fun createAboutIntent(context: Context): Intent {
        return Intent(context, AboutActivity::class.java)
    }

    private fun createHelpIntent(context: Context): Intent {
        val title = context.getString(R.string.url_help_name)
        // The path resource is appended directly to the fixed host, so it must begin with its own
        // separator.
        val url = "https://chargeportal.example" + context.getString(R.string.url_help_path)
        val webViewUrlDefinition = WebViewUrlDefinition(title, url, null)

        return WebViewActivity.createLaunchIntent(context, webViewUrlDefinition)
    }
}
