/*
 * Controls the start screen: a singleton that holds four pages in a fixed order, works out which
 * of them are enabled as the visible pages, and keeps the current page as an index into the full
 * list. The index lives in a top-level property whose setter tells the page being left and the
 * page being shown. When the view becomes visible it either signs the user out and pushes the
 * welcome flow, or runs a chain of callbacks: linked sequence prompt, then resume practice prompt,
 * then a server start message. Onboarding walks the manifest's selector items one screen at a
 * time, and each screen's completion moves to the next item.
 */
package com.evradex.client.controllers.start

import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.MessageRequest
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.RecordSurveyAnswerRequest
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StartView

object StartViewController : ViewController() {

    /**
     * The order here sets every index that currentPageIndex, isPageVisible and onBackPressed use,
     * so reordering changes which page counts as index 0.
     */
    val pages: List<Page> = listOf(
            NewPracticePage,
            StatsPage,
            HistoryPage,
            MenuPage
    )
    /**
     * A filtered copy of pages, so it keeps the same relative order; it is only recomputed in init
     * and refreshVisiblePages.
     */
    val visiblePages: List<Page>
        get() = internalVisiblePages

    fun getCurrentPageIndex(): Int = currentPageIndex
    /**
     * This can point at a page that is no longer enabled until refreshVisiblePages moves the index
     * to the first visible page.
     */
    val currentPage: Page
        get() = pages[currentPageIndex]

    override val view: StartView
        get() = startView

    /**
     * Both top-level lateinit properties are set before refreshVisiblePages, because it reads
     * visiblePages and view and would throw UninitializedPropertyAccessException otherwise.
     */
    init {
        internalVisiblePages = pages.filter { it.isEnabled() }
        startView = StartView()
        refreshVisiblePages()
    }

    /**
     * Matches on the page objects themselves, so a Page outside these four fails with
     * IllegalStateException.
     */
    fun getTabBarIcon(page: Page): Image = when (page) {
        NewPracticePage -> Images.newPracticeTabIcon
        HistoryPage -> Images.historyTabIcon
        StatsPage -> Images.statsTabIcon
        MenuPage -> Images.menuTabIcon
        else -> error("Could not find TabBarIcon for page: $page")
    }

    fun goToPage(page: Page) {
        Logger.logEventWithProperties("go_to_start_page", mapOf("page" to page.title))

        // The setter notifies the pages first, and the view scrolls after that.
        currentPageIndex = pages.indexOf(page)
        view.scrollToPage(page)
    }

    fun hideLoadingSpinner() {
        view.hideSpinner()
    }

    fun isPageVisible(index: Int): Boolean {
        // The index is into pages, not visiblePages.
        return visiblePages.contains(pages[index])
    }

    /**
     * The index is into visiblePages and is turned into a pages index; unlike goToPage this does
     * not scroll the view.
     */
    fun goToVisiblePage(index: Int) {
        Logger.logEventWithProperties("go_to_start_page", mapOf("page" to visiblePages[index].title))

        currentPageIndex = pages.indexOf(visiblePages[index])
    }

    /**
     * History is fetched before the pages are filtered again, then every visible page is told it
     * appeared; if the current page dropped out, the first visible page is chosen, which throws
     * NoSuchElementException when no page is enabled.
     */
    fun refreshVisiblePages() {
        HistoryUtil.fetchHistory()
        internalVisiblePages = pages.filter { it.isEnabled() }
        visiblePages.forEach { it.onPageAppeared() }

        view.reloadBackground()

        if (!visiblePages.contains(currentPage)) {
            goToPage(visiblePages.first())
        }
    }

    override fun onViewAppearing() {
        refreshVisiblePages()

        // While the welcome flow is open the message waits; promptSignIn's completion shows it and
        // clears the flag.
        if (!signInPresented) {
            maybeShowStartMessage()
        }
    }

    /**
     * Stops a second MessageRequest from starting while one is still waiting for its callback.
     */
    private var startMessagePending = false

    private fun maybeShowStartMessage() {
        if (!startMessagePending) {
            startMessagePending = true
            Network.sendWithCallback(MessageRequest()) {
                // A missing or unparsed response does nothing; otherwise only the first of
                // membership, message or survey, in that order, is acted on.
                when (val response = it?.let { MessageResponse.fromJson(it) }) {
                    null -> {
                    }
                    else -> {
                        when {
                            response.displayMembership -> {
                                Logger.logEvent("go_to_purchase_from_start_message")
                                App.goToPurchase()
                            }
                            response.message != null -> {
                                Logger.logEventWithProperties("displaying_start_message", mapOf("message" to response.message))
                                App.pushViewController(MessageViewController(response.message))
                            }
                            response.survey != null -> {
                                val survey = response.survey
                                Logger.logEventWithProperties(
                                        "displaying_survey_from_start_message",
                                        mapOf("question" to survey.question)
                                )
                                App.pushViewController(SelectorViewController(
                                        title = survey.question,
                                        options = survey.surveyAnswerIds.zip(survey.surveyAnswers).map {
                                            SelectorOption(
                                                    id = it.first,
                                                    label = it.second
                                            )
                                        },
                                        selectedId = survey.surveyAnswerIds.first(),
                                        onOptionSelected = {
                                            Network.send(RecordSurveyAnswerRequest(survey.id, it))
                                        }
                                ))
                            }
                        }
                    }
                }
                // Cleared after every branch, including the null one, so a later appearance can
                // ask the server again.
                startMessagePending = false
            }
        }
    }

    override fun onViewBecameVisible() {
        Logger.logEvent("start_view_became_visible")

        if (App.isLoggedIn() || App.isSubscribed()) {
            App.alert(message = Strings.startViewAlertMessage)
        }

        // The manifest flag forces a sign-out and the welcome flow, which sets signInPresented.
        if (manifest.displayLoginOnStart) {
            Logger.logEvent("displaying_login_on_start")

            App.signOut()
            promptSignIn()
        } else {
            view.hideLogo()
            NewPracticePage.animateIn()

            // Each step calls the next one only when it finishes, so the alerts never stack.
            // Accepting resume practice never calls its callback, so in that case no start message
            // is requested.
            maybePromptLinkedSequence {
                maybePromptResumePractice {
                    maybeShowStartMessage()
                    Logger.logEvent("finished_start_view_became_visible")
                }
            }
        }
    }

    fun promptOnboarding(onCompletion: () -> Unit) {
        Logger.logEvent("prompt_onboarding")
        showOnboardingSelector(0, onCompletion)
    }

    private fun maybePromptLinkedSequence(callback: () -> Unit) {
        // The key is read again below, and the !! depends on it still being there; the wrapped
        // callback removes it, but only the cancel button runs that callback.
        if (UserPrefs.getString(Key.LinkedSequenceId) != null) {
            promptLinkedSequence(
                    sequenceId = UserPrefs.getString(Key.LinkedSequenceId)!!,
                    callback = {
                        UserPrefs.remove(Key.LinkedSequenceId)
                        callback()
                    }
            )
        } else {
            callback()
        }
    }

    private fun maybePromptResumePractice(callback: () -> Unit) {
        val resumeSequenceId: String? = manifest.sequenceIdToResume

        // Offered only when there is a sequence to resume and the device is online.
        if (resumeSequenceId != null && !Network.isOffline()) {
            Logger.logEvent("prompting_resume_practice")
            App.showAlert(
                    title = Strings.resumePracticeTitle,
                    message = Strings.resumePracticeMessage,
                    negativeButton = AlertAction(Strings.declineButton) {
                        Logger.logEvent("declined_resume_practice")
                        callback()
                    },
                    positiveButton = AlertAction(Strings.acceptButton) {
                        // Accepting pushes a loading screen for the resumed sequence and does not
                        // call callback, so the chain ends here.
                        Logger.logEventWithProperties("resume_practice", mapOf("sequenceId" to resumeSequenceId))
                        App.pushViewController(
                                LoadingViewController(
                                        PracticeRequest(resumeSequenceId, SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE))
                                )
                        )
                    }
            )
        } else {
            callback()
        }
    }

    /**
     * The default empty callback lets direct callers ignore cancel; accepting starts practice
     * straight away with the resolved playlist option.
     */
    fun promptLinkedSequence(sequenceId: String, callback: () -> Unit = {}) {
        Logger.logEvent("prompting_linked_sequence")
        App.showAlert(
                title = Strings.linkedSequenceTitle,
                message = Strings.linkedSequenceMessage,
                negativeButton = AlertAction(Strings.cancelButton, callback),
                positiveButton = AlertAction(Strings.acceptButton) {
                    Logger.logEventWithProperties("start_linked_sequence", mapOf("sequenceId" to sequenceId))
                    App.startPractice(sequenceId, SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE))
                }
        )
    }

    /**
     * Set for the whole welcome flow and cleared only inside its completion, as commented below.
     */
    private var signInPresented = false
    fun promptSignIn() {
        signInPresented = true
        App.pushViewController(
                WelcomeViewController {
                    // Runs when the welcome flow finishes; the tooltip chain runs only when the new
                    // practice page is the first visible page, and signInPresented is cleared
                    // either way.
                    goToPage(visiblePages.first())
                    // Brings this controller back to the front after the welcome flow.
                    App.showViewControllerOfClass(StartViewController::class)
                    view.hideLogo()
                    NewPracticePage.animateIn()

                    if (NewPracticePage == visiblePages.first()) {
                        NewPracticePage.showDrawerTooltip {
                            maybePromptResumePractice {
                                maybeShowStartMessage()
                                signInPresented = false
                            }
                        }
                    } else signInPresented = false
                }
        )
    }

    /**
     * Goes through the items by recursion, and the index moves either right away, when an item is
     * skipped, or from the pushed screen's completion. With three items where item 1 has one
     * option: item 0 is shown, choosing moves to 1, which is skipped, item 2 is shown, then index
     * 3 reaches the size and calls callback. The !! throws if the manifest has no onboarding
     * config.
     */
    private fun showOnboardingSelector(index: Int, callback: () -> Unit) {
        val onboardingConfig = manifest.onboardingConfig!!
        when {
            index >= onboardingConfig.selectorItems.size -> callback()
            onboardingConfig.selectorItems[index].type == SettingSelectorType.MIX -> {
                // A MIX item is skipped when no mix config is found.
                if (SequenceSettings.findMixConfig() == null) {
                    showOnboardingSelector(index + 1, callback)
                } else {
                    App.pushViewController(
                            MixViewController(
                                    onboardingConfig.selectorItems[index],
                                    index,
                                    onboardingConfig.selectorItems.size
                            ) {
                                showOnboardingSelector(index + 1, callback)
                            }
                    )
                }
            }
            // With zero or one option there is nothing to choose, so the item is skipped without a
            // screen.
            SequenceSettings.getOptions(onboardingConfig.selectorItems[index].type).size <= 1 ->
                showOnboardingSelector(index + 1, callback)
            else -> {
                App.pushViewController(
                        SelectorViewController(
                                type = onboardingConfig.selectorItems[index].type,
                                onOptionSelected = {
                                    showOnboardingSelector(index + 1, callback)
                                },
                                title = onboardingConfig.selectorItems[index].selectorTitle,
                                subtitle = onboardingConfig.selectorItems[index].selectorSubtitle,
                                onboardingIndex = index,
                                onboardingCount = onboardingConfig.selectorItems.size
                        )
                )
            }
        }
    }

    override fun onViewDisappeared() {
        // Only the current page is told it was left; other visible pages get nothing.
        currentPage.onPageLeft()
    }

    fun setProgress(value: Number) {
        // The value is passed through unchanged to the view's fade alpha.
        view.setFadeAlpha(value)
    }

    fun showLoadingSpinner() {
        view.showSpinner()
    }

    override fun onBackPressed() {
        // Back does nothing while the current page's drawer is visible.
        if (!currentPage.isDrawerVisible()) {
            // The index is into pages, so any page other than the first in pages returns to the
            // first visible page; back from there exits the app.
            if (currentPageIndex > 0) {
                goToPage(visiblePages.first())
            } else {
                App.exitApp()
            }
        }
    }
}

// Changing the index notifies the page being left and the page being shown.
internal var currentPageIndex: Int = 0
    set(value) {
        // Pages are told only when the index actually changes, so moving 0 to 2 calls onPageLeft
        // on pages[0] and onPageAppearing on pages[2], while setting 0 again calls neither.
        if (field != value) {
            StartViewController.pages[field].onPageLeft()
            StartViewController.pages[value].onPageAppearing()
        }

        field = value
    }

/**
 * Assigned in the controller's init and replaced whenever refreshVisiblePages runs.
 */
internal lateinit var internalVisiblePages: List<Page>

/**
 * Assigned once in the controller's init and read back through its view property.
 */
internal lateinit var startView: StartView
