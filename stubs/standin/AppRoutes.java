/*
 * Endpoints of the backend stand-in (see BackendServer) for the app's start: configuration, delivery
 * locations near a point, push token.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppRoutes {
    /** Delivery locations farther than this from the user's position are not offered. */
    static final double NEAR_KM = 25;

    private AppRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        server.route("GET", "app/config", call -> {
            checkWhiteLabel(state, call);
            return state.appConfig;
        });

        server.route("GET", "delivery/locations", call -> {
            checkWhiteLabel(state, call);
            double lat = call.number("latitude");
            double lng = call.number("longitude");
            List<BackendState.DeliveryLocation> near = new ArrayList<>();
            BackendState.Account account = state.sessions.get(call.header("Cookie"));
            if (account != null) {
                for (BackendState.DeliveryLocation location : account.deliveryLocations) {
                    if (distanceKm(lat, lng, location.coordinates.lat, location.coordinates.lng) <= NEAR_KM) {
                        near.add(location);
                    }
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("skipToPickupRestaurantsScreen", state.skipToPickupRestaurantsScreen);
            data.put("skipToDeliveryRestaurantsScreen", state.skipToDeliveryRestaurantsScreen);
            data.put("deliveryLocations", near);
            return data;
        });

        server.route("POST", "account/fcm-token", call -> {
            String deviceId = call.query.get("DeviceId");
            if (deviceId == null || !call.body.has("token")) {
                throw new BackendServer.Refusal(400, "Device id and token are required");
            }
            state.fcmTokens.put(deviceId, call.body.get("token").getAsString());
            return null;
        });
    }

    static void checkWhiteLabel(BackendState state, BackendServer.Call call) throws BackendServer.Refusal {
        if (!String.valueOf(state.whiteLabelId).equals(call.query.get("wlid"))) {
            throw new BackendServer.Refusal(404, "Unknown white label");
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
