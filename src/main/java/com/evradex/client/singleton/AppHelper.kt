/*
 * Connects the app's shared logic to Android: navigation, URLs, sharing, review, sign-out and
 * threading all go through the global activity, and this object also runs the media playback
 * session. setupPlaybackControls creates a MediaSessionCompat and starts PlaybackSessionService in
 * the foreground. updatePlaybackState pushes state into that session and rebuilds the service's
 * notification. The notification's buttons reach MediaActionService, which forwards them to
 * PlaybackViewController, while MediaButtonService hands hardware media-button intents to the
 * session. stopPlaybackSession tears it all down, and activate must run before anything reads
 * appType.
 */
package com.evradex.client.singleton

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver

import com.evradex.Duration
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.displayName
import com.evradex.client.icon
import com.evradex.client.api.AppType
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.Request
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SignInViewControllerHelper
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.resources.Images
import com.facebook.login.LoginManager
import com.google.android.play.core.review.ReviewManagerFactory

import kotlin.system.exitProcess

object AppHelper : AppHelperInterface {
    /**
     * Reading this before activate() has run throws UninitializedPropertyAccessException.
     */
    private lateinit var internalAppType: AppType
    /**
     * Extra key under which notification action intents carry a MediaAction name, read back by
     * MediaActionService.
     */
    private val mediaActionKey = "MEDIA_ACTION"
    /**
     * Created only by the first setupPlaybackControls call and set back to null by
     * stopPlaybackSession; MediaButtonService hands key events to whatever session is here.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Decides whether the notification shows the app type and whether MediaActionService
     * dispatches an action or launches the app instead.
     */
    private var active = false
    /**
     * Set in the service's onCreate and cleared in onDestroy, so updatePlaybackState refreshes the
     * notification only while the service is running.
     */
    private var playbackService: PlaybackSessionService? = null
    /**
     * Holds the playbackDuration from the latest updatePlaybackState call; onSeekTo divides by it.
     */
    private var sessionDuration = Duration.zero
    /**
     * Does nothing when there is no session.
     */
    private fun setPlaybackState(state: PlaybackStateCompat) {
        mediaSession?.setPlaybackState(state)
    }

    /**
     * Foreground service that owns the playback notification; setupPlaybackControls starts it and
     * stopPlaybackSession stops it.
     */
    class PlaybackSessionService : Service() {

        companion object {
            private val channelId = "downdog_playback"
            private val notificationId = 1082
        }

        /**
         * Rebuilt in full on every update so the middle button matches the current play state.
         */
        private fun buildNotification(): Notification {
            val builder = NotificationCompat.Builder(applicationContext, channelId)
            builder.setContentText("Down Dog")
            // Android refuses to post a notification without a small icon.
            builder.setSmallIcon(Images.play.icon)
            // Title and large icon read appType, which is set only in activate, so they are
            // skipped while inactive.
            if (active) {
                builder.setContentTitle(appType.displayName)
                builder.setLargeIcon(appType.icon.bitmap)
            }

            val intent = packageManager?.getLaunchIntentForPackage(packageName)
            // Falls back to activity.launchIntent when the package manager returns no
            // launch intent.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent ?: activity.launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentIntent(pendingIntent)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            // Indices 0, 1 and 2 are the three actions added below, in order: backward, play or
            // pause, forward.
            builder.setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))

            builder.addAction(Images.backward.icon, "backward", buildActionIntent(1, MediaAction.BACKWARD))

            // Example: if the controller reports isPlaying true, the middle action is pause with
            // request code 2; otherwise it is play with code 4. The distinct request codes keep
            // Android from treating these PendingIntents as one, since extras alone don't tell
            // them apart.
            if (App.getViewControllerOfClass(PlaybackViewController::class)?.isPlaying == true) {
                builder.addAction(Images.pause.icon, "pause", buildActionIntent(2, MediaAction.PAUSE))
            } else {
                builder.addAction(Images.play.icon, "play", buildActionIntent(4, MediaAction.PLAY))
            }

            builder.addAction(Images.forward.icon, "forward", buildActionIntent(3, MediaAction.FORWARD))

            return builder.build()
        }

        private val notificationManager: NotificationManager
            get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /**
         * Every action targets MediaActionService, and only the extra names which action was
         * pressed.
         */
        private fun buildActionIntent(
            requestCode: Int,
            action: MediaAction?,
        ): PendingIntent? {
            val intent = Intent(applicationContext, MediaActionService::class.java).also {
                if (action != null) {
                    it.putExtra(mediaActionKey, action.name)
                }
            }
            return PendingIntent.getService(applicationContext, requestCode, intent, 0)
        }

        /**
         * Channels exist only from API 26 on; earlier versions post the notification without one.
         */
        private fun createPlaybackNotificationChannel() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(NotificationChannel(channelId, Strings.notificationChannelName(), NotificationManager.IMPORTANCE_LOW))
            }
        }

        /**
         * Notifying with the same id replaces the notification already shown.
         */
        fun updateNotification() {
            notificationManager.notify(notificationId, buildNotification())
        }

        override fun onBind(intent: Intent?) = null

        /**
         * The channel must exist before the notification is posted, and startForeground has to
         * follow soon after startForegroundService.
         */
        override fun onCreate() {
            playbackService = this
            createPlaybackNotificationChannel()
            startForeground(notificationId, buildNotification())
        }

        /**
         * Clearing the reference first stops updatePlaybackState from re-posting the notification
         * once it is cancelled.
         */
        override fun onDestroy() {
            playbackService = null
            notificationManager.cancel(notificationId)
        }

    }

    class MediaButtonService : Service() {
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            MediaButtonReceiver.handleIntent(mediaSession, intent)
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onBind(intent: Intent?) = null
    }

    /**
     * Names travel as strings in intent extras and are parsed back with valueOf, so renaming a
     * constant breaks action intents already posted.
     */
    private enum class MediaAction {
        BACKWARD, PAUSE, PLAY, FORWARD
    }

    class MediaActionService : Service() {
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (active) {
                // A missing extra yields null and does nothing; a string that is not a constant
                // name makes valueOf throw.
                when ((intent?.extras?.get(mediaActionKey) as? String)?.let(MediaAction::valueOf)) {
                    MediaAction.BACKWARD -> App.getViewControllerOfClass(PlaybackViewController::class)?.onBackward()
                    MediaAction.PAUSE -> App.getViewControllerOfClass(PlaybackViewController::class)?.onPause()
                    MediaAction.PLAY -> App.getViewControllerOfClass(PlaybackViewController::class)?.onPlay()
                    MediaAction.FORWARD -> App.getViewControllerOfClass(PlaybackViewController::class)?.onForward()
                    null -> {}
                }
                intent?.removeExtra(mediaActionKey)
            } else {
                // Without an active session the app is launched instead
                val launchIntent = packageManager?.getLaunchIntentForPackage(packageName)
                launchIntent?.let(::startActivity)
            }
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onBind(intent: Intent?) = null
    }

    val appType: AppType get() = internalAppType

    val isPremiumAvailable: Boolean get() = false

    val isRestoreSupported: Boolean get() = false

    fun activate() {
        // activity.appTypeName must equal the name of an AppType constant, or valueOf throws.
        internalAppType = AppType.valueOf(activity.appTypeName)
        active = true
    }

    fun deactivate() {
        active = false
    }

    fun startPractice(sequenceId: String, playlistTypeId: Int?) =
        navigateTo(PracticeRequest(sequenceId, playlistTypeId))

    fun generateSequence() = navigateTo(GenerateRequest(SequenceSettings.buildSettingsMap()))

    /**
     * Both practice and generate requests open a LoadingViewController built from the request.
     */
    private fun navigateTo(request: Request) {
        pushViewController(LoadingViewController(request))
    }

    fun onForeground() {}

    fun onBackground() {}

    fun isDisplayed(): Boolean = activity.isInForeground

    val isManualCancelSupported: Boolean
        get() = false

    fun getViewController(name: String): ViewController? =
        activity.getViewController(name)

    /**
     * Tries each URL in order and stops at the first that an activity opens;
     * ActivityNotFoundException moves on to the next. An empty list, or one no app can open, opens
     * nothing.
     */
    fun openFirstUrl(urls: List<String>) {
        for (url in urls) {
            try {
                openUrl(url)
                break
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun openUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun pushViewController(viewController: ViewController) {
        activity.pushViewController(viewController)
    }

    override fun goToPurchase(onPop: () -> Unit) {
        pushViewController(PurchaseViewController(onPop = onPop))
    }

    /**
     * Asks for review info asynchronously and launches the flow only if that request succeeded;
     * failures are dropped.
     */
    fun requestReview() {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }

    fun restorePurchases() {
        // The loading state stays until the restore callback hides the spinner.
        MenuPage.showLoadingSpinner()
        activity.restorePurchases {
            MenuPage.hideLoadingSpinner()
        }
    }

    /**
     * Speed is 1 while playing and 0 while paused, so controllers move the position on from
     * elapsedTime only during playback. The action mask lists the controls the session accepts.
     * The notification is then refreshed so its play or pause button matches.
     */
    fun updatePlaybackState(
        isPlaying: Boolean,
        elapsedTime: Duration,
        playbackDuration: Duration,
    ) {
        sessionDuration = playbackDuration
        setPlaybackState(PlaybackStateCompat.Builder().setState(
            if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
            elapsedTime.millis, if (isPlaying) 1f else 0f
        )
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_REWIND or
                PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_SEEK_TO)
            .build())

        playbackService?.updateNotification()
    }

    /**
     * Only the first call, or the first after stopPlaybackSession, creates the session and starts
     * the service; later calls just replace the callbacks. The Booleans returned by pauseCallback
     * and playCallback are ignored.
     */
    fun setupPlaybackControls(
        pauseCallback: (() -> Boolean)?,
        playCallback: (() -> Boolean)?,
        seekCallback: ((percentComplete: Double) -> Unit)?,
        reverseCallback: (() -> Unit)?,
        fastForwardCallback: (() -> Unit)?,
    ) {
        if (mediaSession == null) {
            mediaSession = MediaSessionCompat(activity, "mediaSession",
                ComponentName(activity, MediaButtonReceiver::class.java.name), null).apply {
                isActive = true

            }
            // Since API 26 a service started from here must go foreground;
            // PlaybackSessionService.onCreate does that.
            ContextCompat.startForegroundService(activity,
                Intent(activity, PlaybackSessionService::class.java))

        }

        mediaSession?.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPause() {
                pauseCallback?.invoke()
            }

            override fun onPlay() {
                playCallback?.invoke()
            }

            override fun onRewind() {
                reverseCallback?.invoke()
            }

            override fun onFastForward() {
                fastForwardCallback?.invoke()
            }

            // The position (ms) is passed on as a fraction of the duration last given to
            // updatePlaybackState.
            override fun onSeekTo(pos: Long) {
                // Example: pos 30000 ms with a 120 s duration gives 30 / 120 = 0.25.
                seekCallback?.invoke(pos / 1000.0 / sessionDuration.seconds)
            }
        })


    }

    fun shareUrl(url: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }

        // The chooser lets the user pick any app that accepts plain text.
        val shareIntent = Intent.createChooser(sendIntent, Strings.shareTitle())
        activity.startActivity(shareIntent)
    }

    /**
     * No-op on this platform.
     */
    fun prefetchUrl(url: String, hash: String) {}

    fun requestAuthorization() {
        activity.requestAuthorization()

    }

    /**
     * Calls back at once without showing a permission prompt.
     */
    override fun requestNotificationsAuthorization(callback: () -> Unit) {
        callback()

    }

    /**
     * Posts to the main handler after duration.millis; with runIfActive set, the runnable runs
     * only if activity.isActive is true when it fires.
     */
    override fun runAfter(duration: Duration, runIfActive: Boolean, runnable: () -> Unit) {
        mainHandler.postDelayed((if (runIfActive) runnable.wrapIfActive() else runnable), duration.millis)
    }

    fun popActivityViewController(): Boolean =
        activity.popActivityViewController()

    /**
     * Logs out of Facebook, then Google; an IllegalStateException from the Google sign-out is
     * printed and ignored, so the Facebook logout still stands.
     */
    fun signOut() {
        LoginManager.getInstance().logOut()
        try {
            SignInViewControllerHelper.googleSignInClient.signOut()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    override fun popViewController(callback: () -> Unit) {
        activity.popViewController(callback)
    }

    override fun unwindToViewController(name: String, callback: () -> Unit) {
        activity.unwindToViewController(name, callback)
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (activity.currentFocus != null) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        }
    }

    val platform: Platform
        get() = Platform.ANDROID

    /**
     * Deactivating and releasing the session, then nulling it, lets the next setupPlaybackControls
     * build a new one; stopping the service triggers onDestroy, which cancels the notification.
     */
    fun stopPlaybackSession() {
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
        activity.stopService(Intent(activity, PlaybackSessionService::class.java))
    }

    /**
     * finishAffinity closes this task's activities, then exitProcess ends the process with status
     * 0.
     */
    fun exitApp() {
        activity.finishAffinity()
        exitProcess(0)
    }
}

/**
 * A single background thread, started when this file's top-level properties are first set up and
 * never quit.
 */
private val backgroundHandler: Handler =
    HandlerThread("BackgroundThread").also { it.start() }.let { Handler(it.looper) }

/**
 * Handler() binds to the looper of the thread that sets up this property; runOnMain treats that
 * looper as the main thread.
 */
val mainHandler = Handler()

// Runs the wrapped function only while the activity is active
fun <T : () -> Unit> T.wrapIfActive(): () -> Unit = {
    if (activity.isActive) {
        // activity.isActive is checked when the wrapper runs, not when it is created.
        this()
    }
}

/**
 * Runs inline when already on the background thread; otherwise it is queued and skipped if the
 * activity is inactive when it comes up.
 */
fun runOnBackground(runnable: () -> Unit) {
    if (Looper.myLooper() == backgroundHandler.looper) runnable() else backgroundHandler.post(
        runnable.wrapIfActive())
}

/**
 * Runs inline on the main thread; posts from other threads are skipped if the activity is inactive
 * when they run.
 */
fun runOnMain(runnable: () -> Unit) {
    if (Looper.myLooper() == mainHandler.looper) runnable() else mainHandler.post(runnable.wrapIfActive())
}
