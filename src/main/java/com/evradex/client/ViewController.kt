package com.evradex.client

import android.widget.FrameLayout
import com.evradex.client.singleton.activity

/**
 * One screen on the activity's stack of controllers. The activity shows [container]'s parentView
 * for each controller, honours [orientation] while the controller is on top, and calls the hooks
 * below; each moment has one name:
 * - [onViewLoaded]: once, after the view is first put on screen;
 * - [onViewAppearing]: the controller is about to come on top (pushed, or uncovered by a pop);
 * - [onViewBecameVisible]: it came on top;
 * - [onViewWillDisappear]: it is about to leave the top (covered by a push, or popped);
 * - [onViewDisappeared]: it left the top;
 * - [onShow] / [onHide]: the user starts / stops seeing it (it comes on top or leaves the top, or the
 *   app comes to the foreground / goes to the background while it is on top);
 * - [onDismissed]: it was removed from the stack.
 * Back: the system back key calls [onBackPressed]; a view's back or close button calls
 * [onBackClicked], which defaults to [onBackPressed]; that defaults to [onDispose], which closes
 * (pops) the controller.
 */
abstract class ViewController(val orientation: Orientation = Orientation.PORTRAIT) {
    abstract val view: View

    /**
     * Holds the frame the activity adds to its layout; the view's root is inside it.
     */
    class Container(val parentView: FrameLayout)

    val container by lazy { Container(FrameLayout(activity).apply { addView(view.root) }) }

    /**
     * The name App.getViewControllerOfClass looks controllers up by.
     */
    open fun getId(): String = this::class.simpleName!!

    open fun onViewLoaded() {}

    open fun onViewAppearing() {}

    open fun onViewBecameVisible() {}

    open fun onViewWillDisappear() {}

    open fun onViewDisappeared() {}

    open fun onShow() {}

    open fun onHide() {}

    open fun onDismissed() {}

    open fun onBackPressed() {
        onDispose()
    }

    open fun onBackClicked() {
        onBackPressed()
    }

    open fun onDispose() {
        activity.popViewController()
    }
}
