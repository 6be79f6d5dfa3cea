/*
 * Builds the menu page as a relative layout with a title label and a table. Its rows are rebuilt
 * from the manifest, Strings and Images by getContents. The row list is joined from fixed groups
 * in this order: purchase rows, one row per subscription, account and setting rows, menu links,
 * then outside links and closing actions. listOfNotNull drops each row whose manifest flag or
 * value is absent. Each tap is forwarded to MenuPage, App or StartViewController, so this view
 * holds no menu logic of its own. refresh must run after the manifest changes, because rows and
 * the title are only re-read then.
 */
package com.evradex.client.views.start

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultRowHeight
import com.evradex.client.widget.defaultSeparator

/**
 * Menu page: one row per account action, link and setting that MenuPage offers; rows whose
 * manifest data is absent are left out.
 */
class MenuPageView : AbstractView() {
    /**
     * Both are assigned in the root builder during construction, before refresh can run.
     */
    private lateinit var titleLabel: Label
    private lateinit var table: TableView

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()
        startPageContent(true) {
            // The table keeps a reference to getContents and re-reads the manifest when it calls
            // it, so rows reflect the manifest at that moment.
            table = add(TableView(::getContents, null)) {
                fillParent()
            }
        }
    }

    /**
     * A null url yields no row, which listOfNotNull then drops. Without text, the row uses the URL
     * itself as its label. Tapping opens the URL through App.openUrl.
     */
    private fun linkRow(text: String?, url: String?): TableRowInit? =
        url?.let { StructuredRow.leftIconRow(Images.linkImage, text ?: it) { App.openUrl(it) } }

    private fun getContents() = TableContents(
        rows = listOfNotNull(
            if (manifest.hasProAccess) null else manifest.membershipButtonText?.let {
                StructuredRow.leftIconRow(Images.promotionImage, it, onClick = MenuPage::membershipButtonClicked)
            },
            manifest.menuRestorePurchaseText?.let {
                StructuredRow.leftIconRow(Images.shoppingCartImage, it, onClick = MenuPage::restorePurchasesClicked)
            },
        ) + manifest.subscriptions.map {
            // Each subscription adds a row with a shared title and its own statusText as the
            // second line.
            StructuredRow.leftIconRow(Images.settingsPlanImage, Strings.subscriptionTitle, it.statusText) { MenuPage.openSubscription(it) }
        } + listOfNotNull(
            if (manifest.displayChangeLanguage) StructuredRow.leftIconRow(Images.languageImage, Strings.languageTitle(), onClick = MenuPage::onLanguageClicked) else null,
            StructuredRow.leftIconRow(Images.emailImage, Strings.emailTitle(), manifest.email, onClick = MenuPage::emailClicked),
            StructuredRow.leftIconRow(
                Images.lockImage,
                if (manifest.hasPassword) Strings.updatePasswordTitle else Strings.setPasswordTitle,
                onClick = MenuPage::openUpdatePassword,
            ),
            if (manifest.displayEnterCode) StructuredRow.leftIconRow(Images.giftImage, Strings.enterCodeTitle(), onClick = MenuPage::enterCodeClicked) else null,
            if (manifest.googleLinked) StructuredRow.leftIconRow(Images.googleLoginSmallIconImage, Strings.unlinkGoogle(), onClick = MenuPage::googleClicked) else null,
            if (manifest.appleLinked) StructuredRow.leftIconRow(Images.lockImage, Strings.unlinkApple(), onClick = MenuPage.AppleClicked::run) else null,
            if (manifest.facebookLinked) StructuredRow.leftIconRow(Images.facebookLoginSmallIconImage, Strings.unlinkFacebook(), onClick = MenuPage::facebookClicked) else null,
            StructuredRow.leftIconRow(Images.goalSettingsImage, Strings.googleFit(), onClick = MenuPage::googleFitClicked),
            StructuredRow.structuredRow(defaultRowHeight, true) {
                addIcon(Images.promotionImage)
                addLabels(Strings.promotionalEmails())
                // The toggle reads manifest.receivingPromotionalEmails through a lambda, so it
                // shows the current value. The new value goes to
                // MenuPage.promotionalEmailsClicked.
                addTrailingToggle({ manifest.receivingPromotionalEmails }) { MenuPage.promotionalEmailsClicked(it) }
            },
            manifest.menuContactMessage?.let {
                StructuredRow.leftIconRow(Images.supportImage, it.title, onClick = MenuPage::openMessage)
            },
        ) + (manifest.menuLinks + listOfNotNull(manifest.supportLink, manifest.giftLink)).map {
            StructuredRow.leftIconRow(Images.menuLinkGenericImage, it.label) { MenuPage.onLinkClicked(it) }
        } + listOfNotNull(
            linkRow(manifest.webVersionText, manifest.webVersionUrl.ifEmpty { null }),
            linkRow(null, manifest.facebookCommunityUrl),
            linkRow(null, manifest.instagramUrl),
            manifest.shareUrl?.let { StructuredRow.leftIconRow(Images.settingsShareImage, Strings.share, onClick = MenuPage::shareApp) },
            StructuredRow.leftIconRow(Images.heartImage, Strings.rateApp(), onClick = App::requestReview),
            StructuredRow.leftIconRow(Images.deleteHistoryImage, Strings.clearHistoryTitle(), onClick = MenuPage::clearAllHistoryClicked),
            StructuredRow.leftIconRow(Images.settingsTrashImage, Strings.deleteAccountTitle(), onClick = MenuPage::deleteAccountClicked),
            if (manifest.displayLoginMenuButton) StructuredRow.leftIconRow(Images.settingsLogoutImage, Strings.logIn(), onClick = StartViewController::promptSignIn) else null,
            if (manifest.displayLogoutMenuButton) StructuredRow.leftIconRow(Images.settingsLogoutImage, Strings.logOut(), onClick = MenuPage::logoutClicked) else null,
        ),
        separator = defaultSeparator(),
    )

    /**
     * Re-reads the title and makes the table rebuild its rows from the current manifest.
     */
    fun refresh() {
        titleLabel.text = MenuPage.title
        table.refresh()
    }
}
