/*
 * Builds the Koin graph from two modules. One binds the Application as Context, an OkHttp client
 * with MainInterceptor, Retrofit with Gson and RxJava2 adapters, and the WelvitecApi made from
 * that Retrofit. The other holds screen objects. init stops any running Koin first, so it may run
 * again with a new Application.
 */
package ie.welvitec.welvitec_android

import android.app.Application
import android.content.Context

import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.features.main.model.AppConfigViewModel
import ie.welvitec.welvitec_android.features.map.view.DeliveryLocationViewModel
import ie.welvitec.welvitec_android.features.profile.view.ProfileViewModel
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.util.LanguageSelectHelper
import ie.welvitec.welvitec_android.view.PreOrderManager

import okhttp3.OkHttpClient

import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Dependency injection: the objects that the screens inject through Koin
 */
object DI {

    private fun networkModule(application: Application) = module {
        single<Context> { application }
        single { OkHttpClient.Builder().addInterceptor(MainInterceptor(get())).build() }
        // single builds on first request, so the server URL is read at that moment; a later change
        // in developer options reaches requests only after init runs again.
        single {
            Retrofit.Builder()
                .baseUrl(AppSettings.getInstance().developerOptions.serverUrl)
                .client(get())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        single { get<Retrofit>().create(WelvitecApi::class.java) }
    }

    private val appModule = module {
        // single keeps one instance for the graph's life, while factory makes a new one on each
        // injection.
        single { PreOrderManager() }
        factory { BasketViewModel() }
        single { ProfileViewModel() }
        single { LanguageSelectHelper() }
        factory { AppConfigViewModel() }
        factory { DeliveryLocationViewModel() }
    }

    fun init(application: Application) {
        // every Application (a new one per Robolectric test) starts its own graph
        stopKoin()
        startKoin {
            modules(networkModule(application), appModule)
        }
    }
}
