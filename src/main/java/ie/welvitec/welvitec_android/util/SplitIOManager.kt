/*
 * Holds one Split.io factory keyed by the white-label id. Loading again destroys the previous
 * factory first, and destroy releases it and clears the field.
 */
package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.WelvitecApplication

import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key

/**
 * Split.io feature flags of the white label
 */
object SplitIOManager {
    private const val API_KEY = "YOUR_SPLIT_API_KEY"

    private var factory: SplitFactory? = null

    fun loadFeatureFlags(wlid: String) {
        // The old factory is released before the new one replaces it, so this object keeps at most
        // one alive.
        factory?.destroy()
        factory = SplitFactoryBuilder.build(
            API_KEY,
            Key(wlid),
            SplitClientConfig.builder().build(),
            WelvitecApplication.application
        )
    }

    fun destroy() {
        factory?.destroy()
        factory = null
    }
}
