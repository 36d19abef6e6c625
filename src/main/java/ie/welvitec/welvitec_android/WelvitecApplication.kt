/*
 * Sets up the app's analytics, crash reporting, messaging and feature-flag clients when the
 * process starts, uploads the device's FCM token to the backend, and posts push notifications.
 * onCreate runs its steps in a fixed order. Sentry's app-start metrics bracket all the work, and
 * Firebase is initialized before Sentry and before the token is requested. The configured
 * Amplitude instance is then handed to ampli. The token upload runs asynchronously after onCreate
 * returns, and its Rx subscription is kept so it can be dropped.
 */
package ie.welvitec.welvitec_android

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.multidex.MultiDexApplication

import com.amplitude.ampli.Ampli
import com.amplitude.ampli.LoadClientOptions
import com.amplitude.ampli.LoadOptions
import com.amplitude.ampli.ampli
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeServerZone
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import ie.welvitec.welvitec_android.data.db.DaoServiceFactory
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.presentation.UpdateFcmTokenRequest
import ie.welvitec.welvitec_android.util.SplitIOManager

import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.performance.AppStartMetrics
import io.sentry.android.timber.SentryTimberIntegration

import timber.log.Timber

class WelvitecApplication : MultiDexApplication() {
    /**
     * Latest token-upload subscription; replaced whenever a new token arrives and cleared on low
     * memory.
     */
    private var mDisposable: Disposable? = null


    override fun onCreate() {
        // Called before super.onCreate so the measured app-start window covers every
        // initialization step below; onApplicationPostCreate closes it.
        AppStartMetrics.onApplicationCreate(this)

        super.onCreate()
        FirebaseApp.initializeApp(this)
        initSentry()
        // Static handle for code without a Context; reading it before this line throws, since it
        // is lateinit.
        application = this

        Amplitude.getInstance()
            .apply {
                // Zone is set on the shared instance before initialize, so events go to the EU
                // endpoint from the first one.
                setServerZone(AmplitudeServerZone.EU)
            }
            .initialize(this, Ampli.API_KEY[Ampli.Environment.PRODUCTION])

        // ampli is given the same Amplitude instance instead of creating its own, so both share
        // the EU zone and production key.
        ampli.load(
            this,
            LoadOptions(
                client = LoadClientOptions(
                    instance = Amplitude.getInstance()
                )
            )
        )

        LocationSingleton.getInstance().init(this)
        // Rx errors that cannot reach a subscriber are only logged here instead of reaching
        // RxJava's default handling.
        RxJavaPlugins.setErrorHandler { error -> Timber.e(error) }
        DaoServiceFactory.getInstance().init(this)
        AppSettings.getInstance().init(this)
        initFCM()
        DI.init(this)
        initSplit()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    fun initFCM() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                // On failure nothing is stored or sent, and any earlier upload subscription is
                // left as it was.
                Timber.w("Fetching FCM registration token failed, " + task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token: String? = task.result
            AppSettings.getInstance().setGCMId(token)

            // Update FCM token in backend
            if (mDisposable != null) {
                // The previous upload is disposed first so at most one token request is in flight.
                mDisposable!!.dispose()
            }
            mDisposable = UpdateFcmTokenRequest().updateToken(token!!, this@WelvitecApplication)
            Timber.d(token)
        }
    }

    override fun onLowMemory() {
        if (mDisposable != null) {
            // Only the pending upload is dropped; the token already saved in AppSettings stays.
            mDisposable!!.dispose()
            mDisposable = null
        }
        super.onLowMemory()
    }

    override fun onTerminate() {
        SplitIOManager.destroy()
        super.onTerminate()
    }

    private fun initSentry() {
        SentryAndroid.init(this) { options: SentryAndroidOptions ->
            options.dsn = "YOUR_SENTRY_DSN"
            options.addIntegration(SentryTimberIntegration(SentryLevel.ERROR, SentryLevel.INFO))
            // Tags every Sentry event with the white-label id so reports can be filtered per
            // build.
            options.setTag(WLID, AppSettings.getInstance().whiteLabelId.toString())
            options.setTag(VERSION_NUMBER, "1.12.0")
            // Sends roughly 15% of error events, for example about 15 of every 100.
            options.sampleRate = 0.15
        }
    }

    private fun initSplit() {
        SplitIOManager.loadFeatureFlags(AppSettings.getInstance().whiteLabelId.toString())
    }

    companion object {
        private const val CHANNEL_ID = "main_chanel"
        private const val CHANNEL_NAME = "Main chanel"
        private const val WLID = "wlid"
        private const val VERSION_NUMBER = "versionNumber"

        lateinit var application: Application
        fun showNotification(context: Context, title: String?, message: String?) {
            var intent: Intent
            // While MainActivity is not paused, the push opens it in a new task; otherwise it goes
            // through SplashActivity. Both routes pass the text under "pushMessage".
            if (!AppSettings.getInstance().isMainActivityPaused) {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("pushMessage", message)
            } else {
                intent = Intent(context, SplashActivity::class.java)
                intent.putExtra("pushMessage", message)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
            // replaces the extras of the previous one.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, CHANNEL_ID)
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
            val channel: NotificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            channel.description = message
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            // Every call uses notification id 0, so a new push replaces the one already shown.
            notificationManager.notify(0, builder.build())
        }
    }
}
