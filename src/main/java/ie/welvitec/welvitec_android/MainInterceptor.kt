/*
 * An OkHttp interceptor that rewrites each outgoing request before passing it down the chain. For
 * any host other than maps.googleapis.com, it appends the Android device id and the white-label id
 * as query parameters. Every request gets its Content-Type and User-Agent replaced, plus Cookie
 * and language headers taken from AppSettings and the injected LanguageSelectHelper.
 */
package ie.welvitec.welvitec_android

import android.content.Context
import android.os.Build
import android.provider.Settings

import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.util.LanguageSelectHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainInterceptor(val context: Context) : Interceptor, KoinComponent {

    private val HEADER_COOKIE = "Cookie"
    private val HEADER_USER_AGENT = "User-Agent"
    private val HEADER_ACCEPT_JSON = "application/json"
    private val HEADER_CONTENT_TYPE = "Content-Type"
    private val QUERY_DEVICE_ID = "DeviceId"
    private val WELVITEC_LANGUAGE = "Welvitec-Language"
    private val WLID = "wlid"

    private val languageSelectHelper: LanguageSelectHelper by inject()
    /**
     * Lazy, so the package lookup runs once, on the first request that builds a User-Agent.
     */
    private val installedVersion by lazy { context.packageManager.getPackageInfo(context.packageName, 0).versionName }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val originalHttpUrl = originalRequest.url

        // addQueryParameter appends, so parameters already on the URL are kept.
        val urlBuilder = originalHttpUrl.newBuilder()
        // Google Maps requests get no app-specific query parameters
        if (originalHttpUrl.host != "maps.googleapis.com") {
            urlBuilder.addQueryParameter(QUERY_DEVICE_ID, deviceId)
            urlBuilder.addQueryParameter(WLID, AppSettings.getInstance().whiteLabelId.toString())
        }
        val url = urlBuilder.build()

        // Removing before adding leaves one value for these two headers; Cookie and
        // Welvitec-Language are only appended, so any existing values stay alongside.
        val requestBuilder: Request.Builder = originalRequest.newBuilder()
            .removeHeader(HEADER_CONTENT_TYPE)
            .addHeader(HEADER_CONTENT_TYPE, HEADER_ACCEPT_JSON)
            .removeHeader(HEADER_USER_AGENT)
            .addHeader(HEADER_USER_AGENT, generateUserAgent())
            .addHeader(HEADER_COOKIE, AppSettings.getInstance().cookie)
            .addHeader(WELVITEC_LANGUAGE, currentLocale)

        val request = requestBuilder
            .url(url)
            .build()

        return chain.proceed(request)
    }

    @Suppress("DEPRECATION")
    private fun generateUserAgent(): String {
        // Fills the format resource with four arguments; the trim drops leading and trailing
        // characters at or below a space, control characters included.
        return context.resources.getString(
            R.string.User_Agent_Android,
            "welvitec-android",
            context.packageName,
            installedVersion,
            Build.VERSION.RELEASE
        ).trim { it <= ' ' }
    }

    private val currentLocale: String
        get() = languageSelectHelper.getLanguageHeader()


    /**
     * The getter re-reads ANDROID_ID on every request rather than caching it.
     */
    private val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
