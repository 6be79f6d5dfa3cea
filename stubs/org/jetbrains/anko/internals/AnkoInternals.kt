// Replacement for Anko's org.jetbrains.anko.internals.AnkoInternals: the context of a view manager
// and adding a view to it, as ankoView does.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoException

object AnkoInternals {
    @JvmStatic
    fun getContext(manager: ViewManager): Context =
        (manager as? ViewGroup)?.context ?: throw AnkoException("$manager is not a ViewGroup")

    /** Theme 0 keeps the context as it is. */
    @JvmStatic
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    /** A ViewGroup gives the view its default layout params. */
    @JvmStatic
    fun addView(manager: ViewManager, view: View) {
        if (manager is ViewGroup) manager.addView(view) else throw AnkoException("$manager is not a ViewGroup")
    }
}
