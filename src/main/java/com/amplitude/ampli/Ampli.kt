package com.amplitude.ampli

import android.content.Context

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient

/**
 * The app's tracking plan on the Amplitude SDK (Amplitude's ampli tool writes this wrapper)
 */
val ampli = Ampli()

data class LoadClientOptions(val instance: AmplitudeClient? = null)

data class LoadOptions(val client: LoadClientOptions? = null)

class Ampli {
    enum class Environment {
        PRODUCTION
    }

    companion object {
        val API_KEY: Map<Environment, String> = mapOf(
            Environment.PRODUCTION to "YOUR_AMPLITUDE_API_KEY"
        )
    }

    var client: AmplitudeClient? = null
        private set

    /**
     * Keeps the given Amplitude client, else initializes the default one with the production key
     */
    fun load(context: Context, options: LoadOptions) {
        client = options.client?.instance
            ?: Amplitude.getInstance().initialize(context, API_KEY[Environment.PRODUCTION])
    }
}
