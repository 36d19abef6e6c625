/*
 * Checks what the app's OkHttp client, taken from Koin, adds to outgoing requests. Requests to the
 * app's backend get device and white-label query parameters plus content type, user agent, session
 * cookie and language headers, all read from AppSettings and the installed package. A request to
 * another host, here the Google geocoding service, keeps its own query and gets only the content
 * type.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.model.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainInterceptorTest {

    @Test
    public void backendRequestCarriesDeviceWhiteLabelAndHeaders() throws Exception {
        // The test backend records each call it receives in server.calls, which the asserts below
        // read.
        BackendServer server = TestBackend.start();
        AppSettings.getInstance().setCookie("session=42");
        AppSettings.getInstance().setUserLocale("ga");
        Context app = RuntimeEnvironment.getApplication();
        // The user agent takes this version name together with the package name and the Android
        // release.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.13.0";
        try {
            WelvitecApi api = (WelvitecApi) KoinJavaComponent.get(WelvitecApi.class);
            // blockingGet makes the request run at once on this thread; a non-null country code
            // shows the response was parsed.
            assertNotNull(api.getAppConfig().blockingGet().getData().getCountryCode());

            // The first recorded call to the config path; get() throws if the client never reached
            // it.
            BackendServer.Call call = server.calls.stream().filter(c -> c.path.equals("/app/config")).findFirst().get();
            assertEquals("9774d56d682e549c", call.query.get("DeviceId"));
            assertEquals("2448", call.query.get("wlid"));
            assertEquals("application/json", call.header("Content-Type"));
            assertEquals("welvitec-android/1.13.0 (ie.welvitec.fd2448; Android 15)", call.header("User-Agent"));
            // Cookie and Welvitec-Language carry the values set on AppSettings above.
            assertEquals("session=42", call.header("Cookie"));
            assertEquals("ga", call.header("Welvitec-Language"));
        } finally {
            // In finally so the server stops even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void mapsRequestsGetNoAppQueryParameters() throws Exception {
        // Requests as they leave the app's own interceptors: an interceptor added through
        // newBuilder runs after those the client already has.
        List<Request> sent = new ArrayList<>();
        // the app's client, answered before it reaches the network
        OkHttpClient client = ((OkHttpClient) KoinJavaComponent.get(OkHttpClient.class)).newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    // Answers with an empty JSON body so the call never reaches the network.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create("{}", MediaType.get("application/json"))).build();
                })
                .build();
        client.newCall(new Request.Builder().url("https://maps.googleapis.com/maps/api/geocode/json?latlng=53.3,-6.2").build()).execute().close();

        // Only the request's own latlng parameter remains, so no app query parameters were added
        // for this host.
        assertEquals(Collections.singleton("latlng"), sent.get(0).url().queryParameterNames());
        assertEquals("application/json", sent.get(0).header("Content-Type"));
    }
}
