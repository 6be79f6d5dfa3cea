package com.evradex.client.singleton

import android.app.Activity.RESULT_OK
import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.AppType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import h5.e_2
import w5.f_2
import java.util.concurrent.TimeUnit

actual object Trackers : TrackersInterface {
    /**
     * Reports no support, but saveWorkout still writes a session if it is called.
     */
    actual override fun isSupported(): Boolean = false

    actual override fun saveWorkout(name: String, startTime: Duration, duration: Duration) {

        val account = GoogleSignIn.c(activity)
        val description = when (App.appType) {
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.yogaSessionDescription()
            AppType.HIIT, AppType.SEVEN -> Strings.hiitSessionDescription()
            AppType.BARRE -> Strings.barreSessionDescription()
            AppType.MEDITATION -> Strings.meditationSessionDescription()
            AppType.RUNNING -> Strings.runningSessionDescription()
        }
        val activityName = when (App.appType) {
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> "yoga"
            AppType.HIIT, AppType.SEVEN -> "interval_training.high_intensity"
            AppType.BARRE -> "aerobics"
            AppType.MEDITATION -> "meditation"
            AppType.RUNNING -> "running"
        }
        // Without Fit permission or a signed-in account, nothing is saved and nothing is reported.
        if (hasFitPermissions() && account != null) {
            val endTime = startTime + duration

            val session = f_2.a_2()
                .e(name)
                .c(description)
                .f(startTime.millis, TimeUnit.MILLISECONDS)
                .d(endTime.millis, TimeUnit.MILLISECONDS)
                .b(activityName)
                .a()

            val dataSource = w5.a_2.a_3()
                .b(activity)
                .e(0)
                .d(DataType.V)
                .a()

            // A single data point spans the whole session, from startTime to endTime.
            val dataSet = DataSet.D(dataSource).also {
                it.a(
                    DataPoint.C(dataSource)
                        .c(startTime.millis, endTime.millis, TimeUnit.MILLISECONDS)
                        .b(100, duration.millis.toInt(), 1)
                        .a()
                )
            }.b()

            v5.a_2.a(activity, account)
                .C(
                    x5.a_2.a_3()
                        .c(session)
                        .a(dataSet)
                        .b()
                )
                .e { onSaveFailure(it) }
        }
    }

    /**
     * Save failures are only logged; the caller is not told.
     */
    private fun onSaveFailure(it: Exception) {
        Logger.logError("Failed to save practice to Google Fit:\n ${it.localizedMessage}")
    }

    /**
     * Only one permission request may be pending. check throws if Play services are unavailable or
     * a request is already pending.
     */
    actual override fun requestPermissions(completion: (Boolean) -> Unit) {
        check(isGooglePlayAvailable())
        check(pendingCallback == null)
        pendingCallback = completion
        GoogleSignIn.f(activity, REQUEST_CODE_FIT, GoogleSignIn.c(activity), v5.a_2.a)
    }

    fun hasFitPermissions(): Boolean {
        if (!isGooglePlayAvailable()) {
            return false
        }
        return GoogleSignIn.e(GoogleSignIn.c(activity), v5.a_2.a)
    }

    fun isGooglePlayAvailable(): Boolean =
        e_2.n().g(activity) == 0

    private var pendingCallback: ((Boolean) -> Unit)? = null

    /**
     * The callback is cleared after use so a new request can be made. The !! throws if a Fit
     * result arrives with no request pending.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CODE_FIT) {
            pendingCallback!!.invoke(resultCode == RESULT_OK)
            pendingCallback = null
        }
    }

    /**
     * Identifies the Fit permission result in onActivityResult.
     */
    private const val REQUEST_CODE_FIT = 0x4600
}
