/*
 * Stand-in for the tracking backend (which cannot be had here): a small HTTP server on 127.0.0.1
 * that answers the app's ApiService calls from what they send, with its state in memory, loaded
 * from accounts.json beside it. It prints each request it receives and each SMS code it "sends",
 * and keeps both for tests. Point Utils.BASE_URL at url().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private static final String PREFIX = "/solami-mobileApp-service/solami/rest/mobile/";
    /** The calls that are only recorded, each with the field it cannot do without. */
    private static final String[][] RECORDS = {{"location", "funType"}, {"track", "trackID"}, {"sendBatteryInfo", "batteryPercent"},
            {"heartBeatApi", "mobileTime"}, {"geoFenceAlert", "geoId"}, {"customerSupport", "subject"}};

    private final HttpServer server;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException {
        JsonArray list = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/accounts.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement account : list) {
            accounts.put(account.getAsJsonObject().get("email").getAsString(), account.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts the server on the given port, 0 for any free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies received so far by one call (e.g. "location"), oldest first. */
    public synchronized List<JsonObject> received(String api) {
        List<JsonObject> bodies = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(api)) {
                bodies.add(new JsonParser().parse(request[1]).getAsJsonObject());
            }
        }
        return bodies;
    }

    /** The last code "sent" by SMS to a phone number. */
    public synchronized String smsCode(String phoneNum) {
        return smsCodes.get(phoneNum);
    }

    /** Logs an account in as the login call does and returns its access token. */
    public synchronized String logIn(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(PREFIX.length());
        JsonObject request;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(body);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonObject answer = answer(api, request);
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String api, JsonObject request) {
        System.out.println("[backend] " + api + " " + request);
        received.add(new String[]{api, request.toString()});
        if (api.equals("login")) {
            return login(request);
        }
        String token = text(request, api.equals("getServiceProviderPhone") ? "accesstoken" : "accessToken");
        String email = tokens.get(token);
        if (email == null || !email.equalsIgnoreCase(text(request, "email"))) {
            JsonObject invalid = status(false, "Invalid credentials");
            invalid.addProperty("errorcode", "Err_0004");
            return invalid;
        }
        JsonObject account = accounts.get(email);
        switch (api) {
            case "verification/smsSend":
                return smsSend(request);
            case "verification/validate":
                return validate(account, request);
            case "updatePassword":
                account.addProperty("password", text(request, "password"));
                account.addProperty("systemGeneratePass", false);
                return status(true, "Password updated");
            case "getServiceProviderPhone":
                JsonObject provider = status(true, null);
                provider.add("phoneNumber", account.get("providerPhone"));
                provider.add("phoneNumberExtension", account.get("providerPhoneExtension"));
                return provider;
            case "getGeoFenceDetails":
                JsonObject geofences = status(true, null);
                geofences.add("geoFenceStatus", account.get("geoFenceStatus"));
                geofences.add("geoFenceData", account.get("geofences"));
                return geofences;
            case "getProfileInfo":
                JsonObject profile = status(true, null);
                profile.add("userprofile", account.get("userprofile"));
                return profile;
            case "logout":
                tokens.remove(token);
                return status(true, "Logged out");
            default:
                for (String[] record : RECORDS) {
                    if (record[0].equals(api)) {
                        if (text(request, record[1]).isEmpty()) {
                            return status(false, "Incomplete request: " + record[1] + " is missing");
                        }
                        return status(true, api.equals("customerSupport") ? "Your message has been sent" : null);
                    }
                }
                return null;
        }
    }

    private JsonObject login(JsonObject request) {
        JsonObject account = accounts.get(text(request, "email"));
        if (account == null || !account.get("password").getAsString().equals(text(request, "password"))) {
            return status(false, "Invalid credentials");
        }
        JsonObject answer = profileAnswer(account, "Login successful");
        answer.addProperty("accessToken", logIn(account.get("email").getAsString()));
        for (String key : new String[]{"systemGeneratePass", "otpStatusId", "phoneNumer", "phoneExtn"}) {
            answer.add(key, account.get(key));
        }
        JsonArray callingCodes = new JsonArray();
        String[][] codes = {{"1", "US", "United States", "1"}, {"2", "GB", "United Kingdom", "44"}, {"3", "IN", "India", "91"}};
        for (String[] code : codes) {
            JsonObject entry = new JsonObject();
            entry.addProperty("callingId", Integer.parseInt(code[0]));
            entry.addProperty("countryCode", code[1]);
            entry.addProperty("countryName", code[2]);
            entry.addProperty("callingCode", Integer.parseInt(code[3]));
            callingCodes.add(entry);
        }
        answer.add("callingCodeList", callingCodes);
        return answer;
    }

    private JsonObject smsSend(JsonObject request) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(text(request, "phoneNum"), code);
        System.out.println("[backend] SMS to +" + text(request, "countryCode") + " " + text(request, "phoneNum") + ": your code is " + code);
        return status(true, "Verification code sent");
    }

    private JsonObject validate(JsonObject account, JsonObject request) {
        String phoneNum = text(request, "phoneNum");
        String code = smsCodes.get(phoneNum);
        if (code == null || !code.equals(text(request, "otp"))) {
            return status(false, "Invalid verification code");
        }
        smsCodes.remove(phoneNum);
        account.addProperty("phoneNumer", phoneNum);
        account.addProperty("otpStatusId", 2);
        return profileAnswer(account, "Verification successful");
    }

    private JsonObject profileAnswer(JsonObject account, String message) {
        JsonObject answer = status(true, message);
        for (String key : new String[]{"fireStoreId", "userprofile", "ejabberedPwd", "geoFenceStatus",
                "lower_distance_threshold", "upper_distance_threshold"}) {
            if (account.has(key)) {
                answer.add(key, account.get(key));
            }
        }
        answer.add("geofencedata", account.get("geofences"));
        return answer;
    }

    private static JsonObject status(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
