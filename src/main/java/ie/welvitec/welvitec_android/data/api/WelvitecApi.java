/*
 * Declares the Retrofit endpoints of the backend. Each returns an RxJava Single of
 * ResponseServerModel wrapping the typed payload, and those typed with Object leave the payload
 * untyped. DI creates the implementation from a Retrofit built on the developer-options server
 * URL, so these relative paths resolve against it. Query parameters go into the URL, and the Gson
 * converter writes Map bodies as JSON objects keyed by the map's keys.
 */
package ie.welvitec.welvitec_android.data.api;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.features.basket.domain.model.CreatedOrder;
import ie.welvitec.welvitec_android.features.basket.domain.model.MenuVersion;
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderRequest;
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend calls of the app
 */
public interface WelvitecApi {

    @GET("app/config")
    Single<ResponseServerModel<AppConfigDTO>> getAppConfig();

    /**
     * Coordinates go as query parameters, for example
     * delivery/locations?latitude=53.3&longitude=-6.2.
     */
    @GET("delivery/locations")
    Single<ResponseServerModel<DataDeliveryDto>> getDeliveryLocations(@Query("latitude") double latitude,
                                                                      @Query("longitude") double longitude);

    /**
     * The body is sent as a JSON object whose key names the caller chooses.
     */
    @POST("account/fcm-token")
    Single<ResponseServerModel<Object>> updateFcmToken(@Body Map<String, String> body);

    // Profile: the account's details and settings, log-out
    @GET("account/details")
    Single<ResponseServerModel<AccountDetailDTO>> getAccountDetails();

    @POST("account/sms-promotions")
    Single<ResponseServerModel<Object>> updateSmsPromotions(@Body Map<String, Boolean> body);

    @POST("account/name")
    Single<ResponseServerModel<Object>> updateUserName(@Body Map<String, String> body);

    @POST("account/email")
    Single<ResponseServerModel<Object>> updateUserEmail(@Body Map<String, String> body);

    @POST("account/logout")
    Single<ResponseServerModel<Object>> logOut();

    // Basket / checkout: payment accounts, the order (pre-order and final), pre-order times, vouchers, menu version, alcohol age confirmation
    @GET("account/payment-accounts")
    Single<ResponseServerModel<List<PaymentAccountServerModel>>> getPaymentAccounts();

    @POST("order")
    Single<ResponseServerModel<CreatedOrder>> createOrder(@Body OrderRequest order);

    /**
     * Both values go in the query. deliveryType is the int code of a delivery type, such as
     * DeliveryType.PICKUP_TYPE.getType(), which MainActivity uses.
     */
    @GET("restaurant/preorder-times")
    Single<ResponseServerModel<List<DeliverySlot>>> getPreOrderTimeSlots(@Query("restaurantId") long restaurantId,
                                                                         @Query("deliveryType") int deliveryType);

    /**
     * The values are typed Object, so Gson writes each one by its runtime type.
     */
    @POST("order/voucher")
    Single<ResponseServerModel<ApplyCodeToOrder>> applyVoucher(@Body Map<String, Object> body);

    @GET("restaurant/menu-version")
    Single<ResponseServerModel<MenuVersion>> getMenuVersion(@Query("restaurantId") long restaurantId);

    /**
     * A POST with no body; the call itself is the confirmation.
     */
    @POST("account/alcohol-age-confirmation")
    Single<ResponseServerModel<Object>> confirmAgeForAlcoholOrders();
}
