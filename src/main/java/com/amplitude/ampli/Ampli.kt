package com.amplitude.ampli

import android.content.Context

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

    /**
     * The caller has initialized the Amplitude client, and the app's events go through it
     * (EventTrackerUtils); this tracking plan has no events of its own, so there is nothing to keep
     */
    fun load(context: Context, options: LoadOptions) {
    }
}
