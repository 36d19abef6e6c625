/*
 * Endpoints of the backend stand-in (see BackendServer) for the profile: the details of the session's
 * account, its SMS promotions flag, name and email changes, log-out.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class AccountRoutes {
    /** An address as the server takes it: one @, no spaces, a dot in the domain. */
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        server.route("GET", "account/details", call -> {
            BackendState.Account account = state.account(call);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", account.userId);
            data.put("customerName", account.customerName);
            data.put("phoneNumber", account.phoneNumber);
            data.put("emailAddress", account.emailAddress);
            data.put("smsPromotionsEnabled", account.smsPromotionsEnabled);
            return data;
        });

        server.route("POST", "account/sms-promotions", call -> {
            BackendState.Account account = state.account(call);
            account.smsPromotionsEnabled = field(call, "enabled").equals("true");
            return null;
        });

        server.route("POST", "account/name", call -> {
            BackendState.Account account = state.account(call);
            String name = field(call, "name").trim();
            if (name.isEmpty()) {
                throw new BackendServer.Refusal(400, "Please enter your name");
            }
            account.customerName = name;
            return null;
        });

        server.route("POST", "account/email", call -> {
            BackendState.Account account = state.account(call);
            String email = field(call, "email").trim();
            if (!EMAIL.matcher(email).matches()) {
                throw new BackendServer.Refusal(400, "Invalid email address");
            }
            account.emailAddress = email;
            return null;
        });

        server.route("POST", "account/logout", call -> {
            state.account(call);
            state.sessions.remove(call.header("Cookie"));
            return null;
        });
    }

    /** A plain value of the request body, as text. */
    static String field(BackendServer.Call call, String name) throws BackendServer.Refusal {
        if (!call.body.has(name) || !call.body.get(name).isJsonPrimitive()) {
            throw new BackendServer.Refusal(400, "Missing parameter: " + name);
        }
        return call.body.get(name).getAsString();
    }
}
