/*
 * Serves fixed weather for a few places over HTTPS on the loopback address, answering location
 * searches and per-place forecasts as JSON from an in-memory map that callers can change through
 * its synchronized methods.
 */
package standin.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.net.HostRouter;

/**
 * Stands in for the weather host the app asks for the site's weather (https://www.metaweather.com,
 * rest/weather/WeatherApi, called by services/WeatherService): an HTTPS server on 127.0.0.1 that the
 * HostRouter tunnels www.metaweather.com:443 to. It holds a few places (id, name, coordinates) and each
 * one's weather for the coming days, and answers from them in the JSON shapes of rest/weather/model:
 * GET /api/location/search/?lattlong=LAT,LON (places nearest first, distance in metres) or ?query=TEXT,
 * and GET /api/location/{woeid}/ (the place with its "consolidated_weather", today first).
 * Its key is made at build time (src/build/make-standin-cert.sh, password "standin").
 */
public final class WeatherServer {

    public static final String HOST = "www.metaweather.com";
    public static final int HOST_PORT = 443;
    public static final String KEY_STORE_PASSWORD = "standin";

    private static final int SEARCH_LIMIT = 10;
    private static final double EARTH_RADIUS_M = 6_371_000d;

    /** Weather state names and their abbreviations, as the weather host spells them. */
    private static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("Snow", "sn");
        STATES.put("Sleet", "sl");
        STATES.put("Hail", "h");
        STATES.put("Thunderstorm", "t");
        STATES.put("Heavy Rain", "hr");
        STATES.put("Light Rain", "lr");
        STATES.put("Showers", "s");
        STATES.put("Heavy Cloud", "hc");
        STATES.put("Light Cloud", "lc");
        STATES.put("Clear", "c");
    }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final HostRouter router;
    private final Map<Long, Place> places = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private WeatherServer(HttpsServer server, ExecutorService executor, HostRouter router) {
        this.server = server;
        this.executor = executor;
        this.router = router;
    }

    /**
     * Starts the server on a free port of 127.0.0.1 with the key in keyStorePath, holding a few places,
     * and registers it with the router for www.metaweather.com:443.
     */
    public static WeatherServer start(HostRouter router, String keyStorePath) {
        try {
            // The JDK's own providers, whatever providers the host has put first.
            KeyStore keyStore = KeyStore.getInstance("JKS", "SUN");
            try (InputStream in = new FileInputStream(keyStorePath)) {
                keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keys.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "WeatherServer");
                thread.setDaemon(true);
                return thread;
            });
            https.setExecutor(executor);
            WeatherServer weather = new WeatherServer(https, executor, router);
            https.createContext("/", weather::handle);
            weather.seed();
            https.start();
            if (router != null) {
                router.register(HOST, HOST_PORT, weather.getPort());
            }
            return weather;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the weather stand-in", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (router != null) {
            router.unregister(HOST, HOST_PORT);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds a place, or replaces the one with this id, with the given weather for today and tomorrow. */
    public synchronized void putPlace(long woeid, String title, double latitude, double longitude,
                                      String stateName, double temperature) {
        Place place = new Place(woeid, title, latitude, longitude);
        place.days.add(new Day(stateName, temperature));
        // Only today and tomorrow are held, so each forecast in this stub lists two days, unlike
        // the public service, whose consolidated_weather gives six.
        place.days.add(new Day(stateName, temperature));
        places.put(woeid, place);
    }

    /** Sets today's weather of a place it holds. */
    public synchronized void setWeather(long woeid, String stateName, double temperature) {
        Place place = places.get(woeid);
        if (place == null) {
            throw new IllegalArgumentException("no place " + woeid);
        }
        place.days.set(0, new Day(stateName, temperature));
    }

    public synchronized void removePlace(long woeid) {
        places.remove(woeid);
    }

    /** The paths (with query) asked so far, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void seed() {
        putPlace(44418L, "London", 51.506321, -0.12714, "Light Rain", 11.2);
        putPlace(2391279L, "Denver", 39.740009, -104.992264, "Clear", 18.4);
        putPlace(2459115L, "New York", 40.71455, -74.007118, "Heavy Cloud", 15.1);
        putPlace(1105779L, "Sydney", -33.869629, 151.206955, "Showers", 21.7);
        putPlace(1528488L, "Nairobi", -1.28325, 36.817242, "Light Cloud", 24.3);
        // tomorrow differs from today, as a forecast does
        places.get(44418L).days.set(1, new Day("Showers", 9.8));
        places.get(2391279L).days.set(1, new Day("Light Cloud", 16.0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (this) {
                requests.add(query == null ? path : path + "?" + query);
            }
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, detail("Method \"" + exchange.getRequestMethod() + "\" not allowed."));
                return;
            }
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            if (path.equals("/api/location/search/")) {
                search(exchange, parseQuery(query));
                return;
            }
            if (path.startsWith("/api/location/")) {
                String id = path.substring("/api/location/".length(), path.length() - 1);
                if (id.matches("\\d+")) {
                    location(exchange, Long.parseLong(id));
                    return;
                }
            }
            send(exchange, 404, detail("Not found."));
        } finally {
            exchange.close();
        }
    }

    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonArray result = new JsonArray();
        String lattLong = params.get("lattlong");
        String text = params.get("query");
        synchronized (this) {
            if (lattLong != null) {
                double[] point = parseLattLong(lattLong);
                if (point == null) {
                    send(exchange, 400, detail("Invalid lattlong: " + lattLong));
                    return;
                }
                List<Place> nearest = new ArrayList<>(places.values());
                nearest.sort((a, b) -> Double.compare(a.distanceTo(point[0], point[1]), b.distanceTo(point[0], point[1])));
                for (Place place : nearest.subList(0, Math.min(SEARCH_LIMIT, nearest.size()))) {
                    JsonObject item = place.summary();
                    item.addProperty("distance", Math.round(place.distanceTo(point[0], point[1])));
                    result.add(item);
                }
            } else if (text != null) {
                for (Place place : places.values()) {
                    if (place.title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                        result.add(place.summary());
                    }
                }
            } else {
                send(exchange, 403, detail("Give a lattlong or a query."));
                return;
            }
        }
        send(exchange, 200, result.toString());
    }

    private void location(HttpExchange exchange, long woeid) throws IOException {
        JsonObject body;
        synchronized (this) {
            Place place = places.get(woeid);
            if (place == null) {
                send(exchange, 404, detail("Not found."));
                return;
            }
            body = place.summary();
            JsonArray days = new JsonArray();
            long today = System.currentTimeMillis();
            for (int i = 0; i < place.days.size(); i++) {
                days.add(place.days.get(i).toJson(woeid * 100 + i, new Date(today + i * 86_400_000L)));
            }
            body.add("consolidated_weather", days);
            body.addProperty("time", iso(new Date(today)));
            // The timezone is always UTC in this stub, unlike the public service, which gives each
            // place's own timezone name.
            body.addProperty("timezone", "UTC");
        }
        send(exchange, 200, body.toString());
    }

    private static String detail(String text) {
        JsonObject detail = new JsonObject();
        detail.addProperty("detail", text);
        return detail.toString();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static double[] parseLattLong(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return null;
            }
            return new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static final class Place {
        final long woeid;
        final String title;
        final double latitude;
        final double longitude;
        final List<Day> days = new ArrayList<>();

        Place(long woeid, String title, double latitude, double longitude) {
            this.woeid = woeid;
            this.title = title;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Great-circle distance in metres. */
        double distanceTo(double lat, double lon) {
            double dLat = Math.toRadians(lat - latitude);
            double dLon = Math.toRadians(lon - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1d, Math.sqrt(a)));
        }

        JsonObject summary() {
            JsonObject item = new JsonObject();
            item.addProperty("title", title);
            // Every place is reported as a City here, whatever kind of place it is; the public
            // service reports other location types too.
            item.addProperty("location_type", "City");
            item.addProperty("woeid", woeid);
            item.addProperty("latt_long", String.format(Locale.US, "%f,%f", latitude, longitude));
            return item;
        }
    }

    private static final class Day {
        final String stateName;
        final double temperature;

        Day(String stateName, double temperature) {
            if (!STATES.containsKey(stateName)) {
                throw new IllegalArgumentException("unknown weather state " + stateName + ", one of " + STATES.keySet());
            }
            this.stateName = stateName;
            this.temperature = temperature;
        }

        JsonObject toJson(long id, Date date) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("weather_state_name", stateName);
            json.addProperty("weather_state_abbr", STATES.get(stateName));
            json.addProperty("created", iso(new Date()));
            json.addProperty("applicable_date", day.format(date));
            // The minimum and maximum are fixed offsets from the_temp, 4.5 below and 3.5 above, so
            // 11.2 gives 6.7 and 14.7. No wind, air pressure, humidity, visibility or
            // predictability fields are written, which the public service includes in each day.
            json.addProperty("min_temp", Math.round((temperature - 4.5) * 100) / 100d);
            json.addProperty("max_temp", Math.round((temperature + 3.5) * 100) / 100d);
            json.addProperty("the_temp", temperature);
            return json;
        }
    }
}
