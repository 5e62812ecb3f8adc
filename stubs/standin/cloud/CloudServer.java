package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the vendor's cloud server: answers every call of the app's WebServerPlainRestApi on
 * 127.0.0.1, from the data CloudState holds.
 * Unlock codes, licence keys and activation are a licence check: those calls always refuse.
 */
public class CloudServer {

    /** The seeded account. */
    public static final String SEED_EMAIL = "installer@example.com";
    public static final String SEED_PASSWORD = "secret1";
    public static final long SEED_NETWORK_NORTH = 101;
    public static final long SEED_NETWORK_SOUTH = 102;

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String BINARY = "application/octet-stream";
    /** Header the app's CloudAuthenticationInterceptor puts the token in. */
    private static final String AUTH_HEADER = "Authkey";
    private static final String FIRMWARE_FILE_PATH = "/mobile/firmware_file/";

    /** Paths that need a token, with their method. */
    private static final Map<String, String> PROTECTED = new HashMap<>();

    static {
        PROTECTED.put("/registration/user", "GET");
        PROTECTED.put("/mobile/is_device_activated", "GET");
        PROTECTED.put("/mobile/fetch_wallet_status", "GET");
        PROTECTED.put("/mobile/fetch_countries", "GET");
        PROTECTED.put("/mobile/request_unlock_code", "POST");
        PROTECTED.put("/mobile/request_unlock_code_fk", "POST");
        PROTECTED.put("/mobile/add_to_inventory", "POST");
        PROTECTED.put("/mobile/fetch_inventory", "POST");
        PROTECTED.put("/mobile/remove_config", "POST");
        PROTECTED.put("/mobile/fetch_networks", "POST");
        PROTECTED.put("/mobile/download_firmware", "POST");
        PROTECTED.put("/mobile/add_country", "POST");
        PROTECTED.put("/mobile/load_configs", "GET");
        PROTECTED.put("/mobile/add_config", "POST");
        PROTECTED.put("/mobile/fetch_current_firmware", "GET");
        PROTECTED.put("/mobile/fetch_G2_Config", "GET");
        PROTECTED.put("/mobile/config_G2", "POST");
    }

    /** One answer: status, content type and body. */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * A refusal of a request that can't be served as asked. The app's driver tells refusals apart
     * only by 401/403 (unauthorized) and 404; it reads any other status like a 200, so refusals
     * use those codes, or a 200 with status "FAIL" where the app reads the status.
     */
    private static class Refusal extends Exception {
        final int code;

        private static final long serialVersionUID = 1L;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final CloudState state = new CloudState();
    private HttpServer server;
    private ExecutorService executor;

    private CloudServer() {
    }

    /**
     * Seeds the data and starts listening on a free port of 127.0.0.1.
     */
    public static CloudServer start() {
        CloudServer cloud = new CloudServer();
        cloud.seed();
        try {
            cloud.server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not start the cloud stand-in", e);
        }
        cloud.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "cloud-standin");
                thread.setDaemon(true);
                return thread;
            }
        });
        cloud.server.setExecutor(cloud.executor);
        final CloudServer self = cloud;
        cloud.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                self.handle(exchange);
            }
        });
        cloud.server.start();
        return cloud;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "web_server_endpoint" preference. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void addAccount(String email, String password, String firstName, String lastName) {
        state.addAccount(email, password, firstName, lastName);
    }

    /** Adds a network the account owns (or, if the network exists, joins it as admin). */
    public void addNetwork(String email, long networkId, String name) {
        state.addNetwork(email, networkId, name);
    }

    /** Takes the account out of a network, as the network's owner would. */
    public void removeMember(String email, long networkId) {
        state.removeMember(email, networkId);
    }

    /** Makes a country (ISO alpha-2 code) available in a network. */
    public void addCountry(long networkId, String countryCode) {
        if (!state.addCountry(networkId, countryCode)) {
            throw new IllegalArgumentException("No network " + networkId + " or bad code " + countryCode);
        }
    }

    /** Registers a radio the vendor made, so it can be added to an inventory. */
    public void addDevice(String serial, String productId, String wirelessMac) {
        state.addDevice(serial, productId, wirelessMac);
    }

    /** The C5 or G2 presets a network holds, as a JSON array of what the app sent (C5 ones with their "id"). */
    public String presetsJson(long networkId, boolean g2) {
        CloudState.Network network = state.network(networkId);
        if (network == null) {
            throw new IllegalArgumentException("No network " + networkId);
        }
        return gson.toJson(state.presetsJson(network, g2));
    }

    /** Removes a preset as another installer would; false when the network holds none of that name. */
    public boolean removePreset(long networkId, String configName) {
        CloudState.Network network = state.network(networkId);
        return network != null && state.removePreset(network, configName);
    }

    /** A network's inventory as the app's fetch gets it: a JSON array of SerialNumber, ProductID, InventoryDate... */
    public String inventoryJson(long networkId) {
        CloudState.Network network = state.network(networkId);
        if (network == null) {
            throw new IllegalArgumentException("No network " + networkId);
        }
        return gson.toJson(state.inventoryJson(network));
    }

    /** Adds a radio the vendor made to a network's inventory, stamped now, as another installer would. */
    public void addToInventory(long networkId, String serial) {
        CloudState.Network network = state.network(networkId);
        CloudState.Device device = state.device(serial);
        if (network == null || device == null) {
            throw new IllegalArgumentException("No network " + networkId + " or device " + serial);
        }
        state.addToInventory(network, device, 0, 0);
    }

    /** Publishes a firmware image (model "C5" or "G2"; published as yyyy-MM-dd), as the vendor would. */
    public void addFirmware(String model, String version, String fileName, String published) {
        state.addFirmware(model, version, fileName, published);
    }

    /** Invalidates every issued token, as an expiry would. */
    public void revokeTokens() {
        state.revokeTokens();
    }

    private void seed() {
        state.addAccount(SEED_EMAIL, SEED_PASSWORD, "Ada", "Installer");
        state.addNetwork(SEED_EMAIL, SEED_NETWORK_NORTH, "North Field");
        state.addNetwork(SEED_EMAIL, SEED_NETWORK_SOUTH, "South Ridge");
        for (long network : new long[]{SEED_NETWORK_NORTH, SEED_NETWORK_SOUTH}) {
            state.addCountry(network, "US");
            state.addCountry(network, "CA");
        }
        state.addDevice("1400000001", "C5", "02:52:00:00:00:01");
        state.addDevice("3100000002", "C5", "02:52:00:00:00:02");
        state.addDevice("2200000003", "G2", "02:52:00:00:00:03");
        state.addToInventory(state.networkOf(state.account(SEED_EMAIL), SEED_NETWORK_NORTH),
                state.device("1400000001"), 0, 0);
        state.addFirmware("C5", "2.5.2", "C5-2.5.2.img.signed", "2019-03-12");
        state.addFirmware("C5", "2.6.0", "C5-2.6.0.img.signed", "2019-10-01");
        state.addFirmware("G2", "1.2.1", "G2-1.2.1.bin", "2019-07-15");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Refusal refusal) {
            reply = fail(refusal.code, refusal.getMessage());
        } catch (RuntimeException e) {
            reply = fail(500, "Internal error: " + e);
        }
        try {
            send(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws IOException, Refusal {
        String method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String path = normalize(exchange.getRequestURI().getRawPath());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        // Calls that go without a token.
        if (path.equals("/")) {
            expectMethod(method, "GET");
            JsonObject json = new JsonObject();
            json.addProperty("status", "ok");
            return json(200, json);
        }
        if (path.equals("/authenticate")) {
            expectMethod(method, "POST");
            return authenticate(readJson(exchange));
        }
        if (path.equals("/password/emails")) {
            expectMethod(method, "POST");
            return resetPassword(readBody(exchange));
        }
        if (path.startsWith(FIRMWARE_FILE_PATH)) {
            expectMethod(method, "GET");
            return firmwareFile(path.substring(FIRMWARE_FILE_PATH.length()));
        }

        boolean deleteCountry = path.matches("/organization/[^/]+/country/[^/]+");
        String expected = deleteCountry ? "DELETE" : PROTECTED.get(path);
        if (expected == null) {
            throw new Refusal(404, "No such endpoint: " + path);
        }
        expectMethod(method, expected);
        CloudState.Account account = caller(exchange);
        if (account == null) {
            throw new Refusal(401, "Authkey missing or not valid");
        }
        if (deleteCountry) {
            String[] parts = path.split("/");
            return removeCountry(account, decode(parts[2]), decode(parts[4]));
        }

        switch (path) {
            case "/registration/user":
                return userInfo(account, query.get("userName"));
            case "/mobile/is_device_activated":
                return activationStatus(query.get("serialNumber"), query.get("type"));
            case "/mobile/fetch_wallet_status":
                return walletStatus(account, longParam(query, "networkId"), query.get("type"));
            case "/mobile/fetch_countries":
                return json(200, state.countriesJson(network(account, longParam(query, "networkId"))));
            case "/mobile/request_unlock_code":
                return unlockCode(readJson(exchange), false);
            case "/mobile/request_unlock_code_fk":
                return unlockCode(readJson(exchange), true);
            case "/mobile/add_to_inventory":
                return addToInventory(account, readJson(exchange));
            case "/mobile/fetch_inventory":
                return fetchInventory(account, readJson(exchange));
            case "/mobile/remove_config":
                return removeConfig(account, readJson(exchange));
            case "/mobile/fetch_networks":
                return fetchNetworks(account, readJson(exchange));
            case "/mobile/download_firmware":
                return downloadFirmware(readJson(exchange));
            case "/mobile/add_country":
                return addCountry(account, readJson(exchange));
            case "/mobile/load_configs":
                return json(200, state.presetsJson(network(account, longParam(query, "networkId")), false));
            case "/mobile/fetch_G2_Config":
                return json(200, state.presetsJson(network(account, longParam(query, "networkId")), true));
            case "/mobile/add_config":
                return addConfig(account, readJson(exchange), false);
            case "/mobile/config_G2":
                return addConfig(account, readJson(exchange), true);
            case "/mobile/fetch_current_firmware":
                return firmwareList(query.get("model"));
            default:
                throw new Refusal(404, "No such endpoint: " + path);
        }
    }

    /** The account whose token is in the Authkey header, or null. */
    private CloudState.Account caller(HttpExchange exchange) {
        List<String> tokens = exchange.getRequestHeaders().get(AUTH_HEADER);
        if (tokens != null) {
            for (String token : tokens) {
                CloudState.Account account = state.accountForToken(token.trim());
                if (account != null) {
                    return account;
                }
            }
        }
        return null;
    }

    // ---- accounts ----

    private Reply authenticate(JsonObject body) throws Refusal {
        String username = string(body, "username");
        String password = string(body, "password");
        String token = state.login(username, password);
        if (token == null) {
            throw new Refusal(401, "Invalid e-mail or password");
        }
        CloudState.Account account = state.account(username);
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("firstName", account.firstName);
        json.addProperty("lastName", account.lastName);
        return json(200, json);
    }

    /** The app sends the bare e-mail as a text body. */
    private Reply resetPassword(String body) throws Refusal {
        String email = body.trim();
        if (!state.requestPasswordReset(email)) {
            throw new Refusal(404, "No account uses " + email);
        }
        return success("Password reset instructions were sent to " + email);
    }

    private Reply userInfo(CloudState.Account account, String userName) throws Refusal {
        checkSameUser(account, userName);
        JsonObject json = new JsonObject();
        json.addProperty("email", account.email);
        json.addProperty("firstName", account.firstName);
        json.addProperty("lastName", account.lastName);
        json.add("networks", state.networksJson(account));
        return json(200, json);
    }

    private Reply fetchNetworks(CloudState.Account account, JsonObject body) throws Refusal {
        checkSameUser(account, string(body, "userID"));
        return json(200, state.networksJson(account));
    }

    /** An e-mail in a request, when given, must be the caller's own. */
    private void checkSameUser(CloudState.Account account, String email) throws Refusal {
        if (email != null && !email.trim().isEmpty()
                && !CloudState.key(email).equals(CloudState.key(account.email))) {
            throw new Refusal(403, "Not allowed to read the data of " + email);
        }
    }

    // ---- networks and countries ----

    private CloudState.Network network(CloudState.Account account, Long networkId) throws Refusal {
        if (networkId == null) {
            throw new Refusal(404, "No network id given");
        }
        CloudState.Network network = state.networkOf(account, networkId);
        if (network == null) {
            throw new Refusal(404, "No network " + networkId + " for this user");
        }
        return network;
    }

    private Reply addCountry(CloudState.Account account, JsonObject body) throws Refusal {
        CloudState.Network network = network(account, number(body, "networkID", "networkId"));
        String code = string(body, "countryCode");
        if (!CloudState.isCountryCode(code)) {
            throw new Refusal(404, "No country with code " + code);
        }
        state.addCountry(network.id, code);
        return success("Country " + code + " added to " + network.name);
    }

    private Reply removeCountry(CloudState.Account account, String networkId, String code) throws Refusal {
        CloudState.Network network = network(account, parseLong(networkId));
        if (!state.removeCountry(network, code)) {
            throw new Refusal(404, "Country " + code + " is not in " + network.name);
        }
        return success("Country " + code + " removed from " + network.name);
    }

    // ---- presets ----

    private Reply addConfig(CloudState.Account account, JsonObject body, boolean g2) throws Refusal {
        CloudState.Network network = network(account, number(body, "networkId", "networkID"));
        String name = string(body, "configName");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(400, "A configName is required");
        }
        int id = state.savePreset(network, body, g2);
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        json.addProperty("configId", id);
        json.addProperty("message", "Preset " + name + " saved");
        return json(200, json);
    }

    /** Takes a RemoveConfigRequest or a whole C5 preset: both carry configName and networkId. */
    private Reply removeConfig(CloudState.Account account, JsonObject body) throws Refusal {
        CloudState.Network network = network(account, number(body, "networkId", "networkID"));
        String name = string(body, "configName");
        JsonObject json = new JsonObject();
        if (name != null && state.removePreset(network, name)) {
            json.addProperty("status", "success");
            json.addProperty("message", "Preset " + name + " removed");
        } else {
            json.addProperty("status", "FAIL");
            json.addProperty("message", "No preset named " + name + " in " + network.name);
        }
        return json(200, json);
    }

    // ---- inventory ----

    private Reply fetchInventory(CloudState.Account account, JsonObject body) throws Refusal {
        checkSameUser(account, string(body, "userID"));
        CloudState.Network network = network(account, number(body, "networkID", "networkId"));
        return json(200, state.inventoryJson(network));
    }

    private Reply addToInventory(CloudState.Account account, JsonObject body) throws Refusal {
        CloudState.Network network = network(account, number(body, "networkId", "networkID"));
        JsonElement terms = body.get("terms");
        if (terms == null || !terms.isJsonPrimitive() || !terms.getAsBoolean()) {
            throw new Refusal(404, "Nothing added: the terms were not accepted");
        }
        String serial = string(body, "serialNumber");
        CloudState.Device device = state.device(serial);
        if (device == null) {
            throw new Refusal(404, "Unknown serial number " + serial);
        }
        CloudState.Network holder = state.inventoryHolder(device.serial);
        if (holder != null && holder != network) {
            throw new Refusal(404, "Serial " + serial + " is not available: it is in another inventory");
        }
        CloudState.InventoryItem item = state.addToInventory(network, device,
                doubleValue(body, "latitude"), doubleValue(body, "longitude"));
        return json(200, CloudState.inventoryJson(item));
    }

    // ---- firmware ----

    private Reply firmwareList(String model) throws Refusal {
        if (!CloudState.isKnownModel(model)) {
            throw new Refusal(400, "Unknown model " + model);
        }
        return json(200, state.firmwareJson(model));
    }

    /** Answers the download link as plain text; the link itself needs no token. */
    private Reply downloadFirmware(JsonObject body) throws Refusal {
        String model = string(body, "model");
        String version = string(body, "firmwareVersion");
        CloudState.FirmwareFile file = state.firmware(model, version);
        if (file == null) {
            throw new Refusal(404, "No firmware " + version + " for model " + model);
        }
        String link = getEndpoint() + FIRMWARE_FILE_PATH + state.issueDownloadKey(file) + "/"
                + encode(file.fileName);
        return new Reply(200, TEXT, link.getBytes(StandardCharsets.UTF_8));
    }

    private Reply firmwareFile(String rest) throws Refusal {
        String[] parts = rest.split("/", 2);
        CloudState.FirmwareFile file = state.firmwareForKey(parts[0]);
        if (file == null || parts.length < 2 || !file.fileName.equals(decode(parts[1]))) {
            throw new Refusal(404, "No such file");
        }
        return new Reply(200, BINARY, file.data);
    }

    // ---- the licence check: these always refuse ----

    private Reply activationStatus(String serial, String type) {
        JsonObject json = new JsonObject();
        json.addProperty("activated", false);
        json.addProperty("reason", "Radio " + serial + " (" + type
                + ") is not activated: this server holds no licence for it");
        return json(200, json);
    }

    private Reply walletStatus(CloudState.Account account, Long networkId, String type) throws Refusal {
        CloudState.Network network = network(account, networkId);
        JsonObject json = new JsonObject();
        json.addProperty("availableKeys", 0);
        json.addProperty("reason", "No licence keys for " + type + " in the wallet of " + network.name);
        return json(200, json);
    }

    private Reply unlockCode(JsonObject body, boolean featureKey) {
        String serial = string(body, "serialNumber");
        JsonObject json = new JsonObject();
        json.addProperty("status", "FAIL");
        json.addProperty("failReason", (featureKey ? "No feature key" : "No unlock code")
                + " can be issued for radio " + serial + ": this server holds no licence for it");
        return json(200, json);
    }

    // ---- helpers ----

    private static void expectMethod(String method, String expected) throws Refusal {
        if (!expected.equals(method)) {
            throw new Refusal(405, "Use " + expected);
        }
    }

    private Reply json(int code, JsonElement json) {
        return new Reply(code, JSON, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private Reply success(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        json.addProperty("message", message);
        return json(200, json);
    }

    private Reply fail(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "FAIL");
        json.addProperty("message", message);
        return json(code, json);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
    }

    /** Collapses repeated slashes and drops a trailing one, so "/a//b/" is "/a/b". */
    private static String normalize(String path) {
        String result = path == null ? "/" : path.replaceAll("/+", "/");
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result.isEmpty() ? "/" : result;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException, Refusal {
        String body = readBody(exchange);
        try {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // refused below
        }
        throw new Refusal(400, "The body must be a JSON object");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return result;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first of the keys holding a JSON string or number, as text. */
    private static String string(JsonObject json, String... keys) {
        for (String key : keys) {
            JsonElement value = json.get(key);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        return null;
    }

    private static Long number(JsonObject json, String... keys) throws Refusal {
        String value = string(json, keys);
        return value == null ? null : parseLong(value);
    }

    private static double doubleValue(JsonObject json, String key) throws Refusal {
        JsonElement value = json.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        try {
            return primitive.getAsDouble();
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Not a number: " + key);
        }
    }

    private static Long longParam(Map<String, String> query, String name) throws Refusal {
        String value = query.get(name);
        return value == null ? null : parseLong(value);
    }

    private static Long parseLong(String value) throws Refusal {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Not a number: " + value);
        }
    }
}
