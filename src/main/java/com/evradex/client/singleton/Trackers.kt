/*
 * Records a finished workout as a Google Fit session and handles the Fit permission request.
 * saveWorkout picks a description and activity name from App.appType and inserts the session only
 * when Play Services is available and the last signed-in account exists and holds the activity
 * read/write scope; failures are only logged. requestPermissions stores its completion in
 * pendingCallback and starts the permission flow, and the activity must forward the result to
 * onActivityResult, which reports whether resultCode was RESULT_OK and clears the callback. Only
 * one permission request may be pending at a time.
 */
package com.evradex.client.singleton

import android.app.Activity.RESULT_OK
import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.AppType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import java.util.concurrent.TimeUnit

object Trackers : TrackersInterface {
    override fun isSupported(): Boolean = false

    override fun saveWorkout(name: String, startTime: Duration, duration: Duration) {

        val account = GoogleSignIn.getLastSignedInAccount(activity)
        // Both when expressions are exhaustive over AppType, so adding a type means updating both
        // of them.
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
        // The workout is skipped silently when permissions or the account are missing.
        if (hasFitPermissions() && account != null) {
            // Example: a start of 1,000,000 ms and a duration of 1,800,000 ms give an end of
            // 2,800,000 ms.
            val endTime = startTime + duration

            val session = Session.Builder()
                .setName(name)
                .setDescription(description)
                .setStartTime(startTime.millis, TimeUnit.MILLISECONDS)
                .setEndTime(endTime.millis, TimeUnit.MILLISECONDS)
                .setActivity(activityName)
                .build()

            val dataSource = DataSource.Builder()
                .setAppPackageName(activity)
                .setType(0)
                .setDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .build()

            // A single data point covers the whole session interval.
            val dataSet = DataSet.builder(dataSource).also {
                it.add(
                    DataPoint.builder(dataSource)
                        .setTimeInterval(startTime.millis, endTime.millis, TimeUnit.MILLISECONDS)
                        .setIntValues(100, duration.millis.toInt(), 1)
                        .build()
                )
            }.build()

            // Only failure is handled; a successful insert has no callback.
            Fitness.getSessionsClient(activity, account)
                .insertSession(
                    SessionInsertRequest.Builder()
                        .setSession(session)
                        .addDataSet(dataSet)
                        .build()
                )
                .addOnFailureListener { onSaveFailure(it) }
        }
    }

    private fun onSaveFailure(exception: Exception) {
        Logger.logError("Failed to save practice to Google Fit:\n ${exception.localizedMessage}")
    }

    override fun requestPermissions(completion: (Boolean) -> Unit) {
        // check throws IllegalStateException if Play Services is unavailable or another request is
        // still pending.
        check(isGooglePlayAvailable())
        check(pendingCallback == null)
        pendingCallback = completion
        GoogleSignIn.requestPermissions(activity, REQUEST_CODE_FIT, GoogleSignIn.getLastSignedInAccount(activity), Fitness.SCOPE_ACTIVITY_READ_WRITE)
    }

    fun hasFitPermissions(): Boolean {
        if (!isGooglePlayAvailable()) {
            return false
        }
        // Returns false first when Play Services is unavailable.
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), Fitness.SCOPE_ACTIVITY_READ_WRITE)
    }

    fun isGooglePlayAvailable(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0

    private var pendingCallback: ((Boolean) -> Unit)? = null

    /**
     * Results with other request codes are ignored; the !! throws if the result arrives with no
     * pending request.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CODE_FIT) {
            pendingCallback!!.invoke(resultCode == RESULT_OK)
            pendingCallback = null
        }
    }

    /**
     * Used only to match the permission result in onActivityResult.
     */
    private const val REQUEST_CODE_FIT = 0x4600
}
