package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.WelvitecApplication

import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask

import timber.log.Timber

/**
 * Split.io feature flags of the white label
 */
object SplitIOManager {
    private const val API_KEY = "YOUR_SPLIT_API_KEY"

    private var factory: SplitFactory? = null

    fun loadFeatureFlags(wlid: String) {
        factory?.destroy()
        val splitFactory = SplitFactoryBuilder.build(
            API_KEY,
            Key(wlid),
            SplitClientConfig.builder().build(),
            WelvitecApplication.application
        )
        splitFactory.client().on(SplitEvent.SDK_READY, object : SplitEventTask() {
            override fun onPostExecutionView(client: SplitClient) {
                Timber.d("Feature flags loaded for white label %s", wlid)
            }
        })
        factory = splitFactory
    }

    fun destroy() {
        factory?.destroy()
        factory = null
    }
}
