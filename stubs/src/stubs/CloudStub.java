/*
 * Stand-in for the cloud account service (a sign-in service, for tests and the README's start):
 * one account (Stubs.EMAIL, Stubs.PASSWORD) owning the NAS stand-in; a good e-mail and password get
 * the account's device users, each with an auth code made at start; anything else is refused.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStub implements HttpHandler {
    static final String DEVICE_USER_ID = "5317";
    static final String AUTH_CODE = UUID.randomUUID().toString().replace("-", "");
    static final String DEVICE_TYPE = "17";

    static boolean authorized(String deviceUserId, String authCode) {
        return DEVICE_USER_ID.equals(deviceUserId) && AUTH_CODE.equals(authCode);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = Stubs.query(exchange);
        if (!Stubs.EMAIL.equalsIgnoreCase(query.get("email")) || !Stubs.PASSWORD.equals(query.get("password"))) {
            Stubs.send(exchange, 401, "wrong e-mail or password");
            return;
        }
        try {
            JSONObject device = new JSONObject().put("name", NasStub.NAME).put("local_ip", "127.0.0.1")
                    .put("serial_no", NasStub.SERIAL).put("dns_name", NasStub.DNS_NAME).put("type", DEVICE_TYPE);
            JSONObject user = new JSONObject().put("device_user_id", DEVICE_USER_ID)
                    .put("device_user_auth_code", AUTH_CODE).put("device", device);
            Stubs.send(exchange, 200, new JSONObject().put("device_user", new JSONArray().put(user)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
