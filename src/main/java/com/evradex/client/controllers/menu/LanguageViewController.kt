/*
 * Lets the user pick a language from the manifest's options. The chosen index drives the table.
 * Submitting saves the choice, refetches the manifest behind a spinner and then closes the screen.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.LanguageOption
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.menu.LanguageView

public class LanguageViewController : ViewController() {
    /**
     * Starts at the option matching the current language; indexOfFirst gives -1 when none matches.
     */
    public var selectedIndex: Int = languageOptions.indexOfFirst { it.value == Strings.language }
        internal set(value) {
            // Each change reloads the table so the marked row follows the choice.
            field = value
            view.reloadTable()
        }

    override val view: LanguageView = LanguageView(this)

    override fun onBackPressed() {
        // Going back closes the screen without saving the choice.
        onDispose()
    }

    internal val languageOptions: List<LanguageOption>
        get() = manifest.languageOptions

    internal fun submitLanguage() {
        // The language is stored before the manifest is fetched.
        UserPrefs.setString(Key.Language, languageOptions[selectedIndex].value.name)
        view.showSpinner()
        App.fetchManifest {
            view.hideSpinner()
            onDispose()
        }
    }
}
