/*
 * Schedules three one-time delayed reminders through WorkManager and, when each one runs, shows it
 * as a notification that opens ItemsListActivity. ReminderScheduler puts a title and text into
 * each request's input data, tags each request with its reminder name and enqueues it as unique
 * work under that same name. The worker's doWork reads that data back, creates the channel, then
 * builds and posts the notification. The channel has to exist before notify on API 26 and up, so
 * the order of those two calls matters. All three reminders post under one notification ID, so a
 * later one replaces an earlier one that is still on screen.
 */
package com.sylerel.medical.app.ui.features.common.reminder

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.Log

import java.util.concurrent.TimeUnit

/**
 * WorkManager calls doWork synchronously on a background thread, once for each enqueued request.
 */
class ReminderWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * The same ID is used to create the channel and to build the notification on API 26 and up, so
     * the two must match.
     */
    private val channelId = "reminder_channel_com.example.dictionary.terms.legal.terminology.offline"

    companion object {
        private const val TAG = "ReminderWorker"
        /**
         * Each reminder name is used both as the work tag and as the unique work name, so
         * cancelling, querying and replacing all refer to the same reminder.
         */
        private const val REMINDER_NAME_1 = "reminder_1_com.example.dictionary.terms.legal.terminology.offline"
        private const val REMINDER_NAME_2 = "reminder_2_com.example.dictionary.terms.legal.terminology.offline"
        private const val REMINDER_NAME_3 = "reminder_3_com.example.dictionary.terms.legal.terminology.offline"
        /**
         * Because every reminder posts under this ID, posting reminder 2 replaces reminder 1 if
         * reminder 1 is still shown.
         */
        private const val NOTIFICATION_ID = 1

        // FLAG_IMMUTABLE is added from API 23 on
        private val PENDING_INTENT_FLAGS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With request code 0 and the same target intent, each run gets the same PendingIntent
            // back, and FLAG_UPDATE_CURRENT updates it instead of creating a new one.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Default intervals
        private const val REMINDER_1 = 24   // 1 day in hours
        private const val REMINDER_2 = 48  // 2 days in hours
        private const val REMINDER_3 = 96  // 4 days in hours

        // Keys for work data
        const val KEY_TITLE = "title"
        const val KEY_CONTENT_TEXT = "content_text"
    }

    override fun doWork(): Result {
        Log.d(TAG) { "doWork" }

        return try {
            val title = inputData.getString(KEY_TITLE)
            val message = inputData.getString(KEY_CONTENT_TEXT)

            // If either value is missing, no notification is shown, yet the work still reports
            // success and is not retried.
            if (title != null && message != null) {
                // Creating a channel that already exists is allowed, so this runs on every
                // execution.
                createNotificationChannel()
                showNotification(title, message)
            }

            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, e) { "Error in doWork" }
            // Failure ends this request for good; WorkManager does not retry it.
            Result.failure()
        }
    }

    private fun createNotificationChannel() {
        Log.d(TAG) { "createNotificationChannel" }

        // Notification channels only exist from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = applicationContext.getString(R.string.notification_channel_name)
            val description = applicationContext.getString(R.string.notification_channel_description)

            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                this.description = description
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showNotification(title: String, message: String) {
        Log.d(TAG) { "showNotification" }

        // Any error, including a Throwable, is only logged here, so doWork still returns success.
        try {
            val intent = Intent(applicationContext, ItemsListActivity::class.java).apply {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // and CLEAR_TOP reuses the list screen if it is already in the stack.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PENDING_INTENT_FLAGS)

            // Before API 26 there is no channel, so the builder's priority and defaults decide how
            // the notification sounds and behaves.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(applicationContext, channelId)
            } else {
                @Suppress("DEPRECATION")
                NotificationCompat.Builder(applicationContext)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_ALL)
            }
            // BigTextStyle lets a long message expand, and auto-cancel removes the notification
            // once it is tapped.
            val notification = builder
                .setSmallIcon(R.drawable.ic_notification_white_24dp)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()

            // Check POST_NOTIFICATIONS permission status
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
            // Without the notification permission the built notification is dropped and nothing is
            // shown, but the work still succeeds.
            notificationManager.notify(NOTIFICATION_ID, notification)
        } catch (e: Throwable) {
            Log.e(TAG, e) { "Error in showNotification" }
        }
    }

    /**
     * Enqueues and replaces the three reminders; it never runs the worker itself.
     */
    class ReminderScheduler(
        context: Context
    ) {
        private val workManager = WorkManager.getInstance(context)

        private fun cancelExistingReminders() {
            Log.d(TAG) { "cancelExistingReminders" }

            // Cancelling by tag removes both pending and running work for each reminder.
            workManager.cancelAllWorkByTag(ReminderWorker.REMINDER_NAME_1)
            workManager.cancelAllWorkByTag(ReminderWorker.REMINDER_NAME_2)
            workManager.cancelAllWorkByTag(ReminderWorker.REMINDER_NAME_3)
        }

        /**
         * The get() call blocks the calling thread until WorkManager answers. For example, a tag
         * whose only entry is SUCCEEDED returns false, while one whose entry is ENQUEUED returns
         * true.
         */
        private fun isScheduleExists(workName: String): Boolean {
            val workInfos = workManager.getWorkInfosByTag(workName)
            return try {
                val workInfosList = workInfos.get()

                when {
                    workInfosList.isEmpty() -> {
                        Log.d(TAG) { "isScheduleExists - workInfosList.isEmpty() = true ($workName)" }

                        false
                    }
                    // A schedule exists while any of its work is not finished yet
                    workInfosList.any { !it.state.isFinished } -> {
                        Log.d(TAG) { "isScheduleExists - workInfosList.any { !it.state.isFinished } = true ($workName)" }

                        true
                    }
                    else -> {
                        Log.d(TAG) { "isScheduleExists - else branch = false ($workName)" }

                        false
                    }
                }
            } catch (e: Exception) {
                // A failed lookup counts as "no schedule", so the caller enqueues that reminder
                // again.
                Log.e(TAG) { "Error checking schedule existence: ${e.message}" }
                false
            }
        }

        /**
         * Each title, text and interval triple becomes one reminder, and rewrite decides whether
         * existing reminders are discarded first.
         */
        fun scheduleReminders(
            title1: String,
            contentText1: String,
            intervalHours1: Int = REMINDER_1,

            title2: String,
            contentText2: String,
            intervalHours2: Int = REMINDER_2,

            title3: String,
            contentText3: String,
            intervalHours3: Int = REMINDER_3,

            rewrite: Boolean,
        ) {
            // Cancelling first means the REPLACE below starts every reminder again with a fresh
            // delay.
            if (rewrite) {
                cancelExistingReminders()
            }

            val inputData1 = workDataOf(
                ReminderWorker.KEY_TITLE to title1,
                ReminderWorker.KEY_CONTENT_TEXT to contentText1
            )
            val inputData2 = workDataOf(
                ReminderWorker.KEY_TITLE to title2,
                ReminderWorker.KEY_CONTENT_TEXT to contentText2
            )
            val inputData3 = workDataOf(
                ReminderWorker.KEY_TITLE to title3,
                ReminderWorker.KEY_CONTENT_TEXT to contentText3
            )

            // Reminders run whether or not a network is available.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

            // With the defaults, reminder 1 fires about 24 hours after this call, reminder 2 after
            // 48 hours and reminder 3 after 96 hours.
            val workRequest1 = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours1.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData1)
                .addTag(REMINDER_NAME_1)
                .build()

            val workRequest2 = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours2.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData2)
                .addTag(REMINDER_NAME_2)
                .build()

            val workRequest3 = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours3.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData3)
                .addTag(REMINDER_NAME_3)
                .build()

            listOf(
                REMINDER_NAME_1 to workRequest1,
                REMINDER_NAME_2 to workRequest2,
                REMINDER_NAME_3 to workRequest3
            ).forEach {
                // With rewrite false, only reminders with no unfinished work are enqueued. For
                // example, on a call 30 hours later, reminder 1 has SUCCEEDED, so it is scheduled
                // again for 24 hours later, while reminders 2 and 3 are still ENQUEUED and keep
                // their original timing.
                if (rewrite || !isScheduleExists(it.first))
                    workManager.enqueueUniqueWork(
                        it.first,
                        ExistingWorkPolicy.REPLACE,
                        it.second
                    )
            }

            // This log line comes after the enqueue calls, so it marks the end of scheduling.
            Log.d(TAG) { "scheduleReminders" }
        }
    }
}
