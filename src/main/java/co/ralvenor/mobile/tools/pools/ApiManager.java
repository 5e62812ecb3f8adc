/*
 * Lazily creates one shared instance that chooses which network address to use for C5 and G2
 * devices and returns REST clients for them. The last chosen address is kept in memory and also
 * persisted in preferences under c5_detected_ip or g2_detected_ip. When no address is known or the
 * two disagree, the default list is probed in order, and the stored address is the fallback if
 * none answers. Clients come from RestApiPool's shared cache, except the timeout variant, which
 * builds a new one. The web server endpoint is read from preferences on every call.
 */
package co.ralvenor.mobile.tools.pools;

import co.ralvenor.mobile.models.enums.Reachability;
import co.ralvenor.mobile.rest.RestApiBuilder;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.utils.ConnectionUtils;
import co.ralvenor.mobile.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

public class ApiManager {

    private static final Log log = LogFactory.create(ApiManager.class);

    /**
     * Guards only the creation of the singleton in getInstance; the getters lock on the instance
     * instead.
     */
    private static final Object lock = new Object();

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile ApiManager instance;

    /**
     * Probed in list order; the first reachable entry wins, so order sets priority.
     */
    private static final List<String> DEFAULT_C5_ADDRESSES = Arrays.asList(
            "203.0.113.37",
            "192.168.1.20"
    );

    private static final List<String> DEFAULT_G2_ADDRESSES = Arrays.asList(
            "203.0.113.38",
            "192.168.1.1"
    );

    /**
     * Null until the first C5 lookup, which forces discovery on that call.
     */
    private String lastDiscoveredC5Ip = null;

    private String lastDiscoveredG2Ip = null;

    private ApiManager() {}

    /**
     * synchronized so two callers cannot probe at once or interleave writes to lastDiscoveredC5Ip,
     * at the cost of blocking other getters while probing.
     */
    public synchronized C5PlainRestApi getC5PlainApi() {

        final String previousConnectedIp = SPUtils.getInstance().getString(
                "c5_detected_ip",
                "192.168.1.20"
        );

        // True when the stored preference no longer matches the in-memory address, for example
        // after another writer saved a different address; discovery then runs again.
        final boolean mustUpdateIp = this.lastDiscoveredC5Ip != null &&
                                     this.lastDiscoveredC5Ip.compareTo(previousConnectedIp) != 0;

        // Discovery runs when nothing is known, when the remembered address is one of the defaults
        // (so defaults are re-probed on every call), or when the stored value changed. Otherwise
        // the remembered address is a non-default one equal to the stored value, which is then
        // reused.
        if (this.lastDiscoveredC5Ip == null ||
            DEFAULT_C5_ADDRESSES.contains(this.lastDiscoveredC5Ip) ||
            mustUpdateIp) {

            // Cleared first so that if every probe fails the null check below falls back to the
            // stored address.
            this.lastDiscoveredC5Ip = null;

            log.d("No C5 was used, discovering...");

            for (final String address : DEFAULT_C5_ADDRESSES) {
                log.d("Checking the C5 available by %s", address);
                boolean isReachable = ConnectionUtils.isReachable(address, 3);
                log.d("Checking the C5 available by %s: %s", address, isReachable);
                if (isReachable) {
                    this.lastDiscoveredC5Ip = address;
                    break;
                }
            }

            // The fallback may itself be unreachable; the caller still gets a client for it and
            // sees the failure on its first request.
            if (this.lastDiscoveredC5Ip == null) {
                this.lastDiscoveredC5Ip = SPUtils.getInstance().getString(
                        "c5_detected_ip",
                        "192.168.1.20"
                );
            }

        } else {

            this.lastDiscoveredC5Ip = SPUtils.getInstance().getString(
                    "c5_detected_ip",
                    "192.168.1.20"
            );

        }

        // Persisted so the next call's mustUpdateIp comparison is made against this choice.
        SPUtils.getInstance().putString("c5_detected_ip", this.lastDiscoveredC5Ip);

        // The pool returns one shared client per URL, so repeat calls with the same address reuse
        // it.
        return RestApiPool.getC5PlainRestApi("http://" + this.lastDiscoveredC5Ip);

    }

    /**
     * Same address selection as getC5PlainApi, but it builds a new client with the given timeout
     * on every call instead of using the pooled one.
     */
    public synchronized C5PlainRestApi getC5PlainApi(final long timeout) {

        final String previousConnectedIp = SPUtils.getInstance().getString(
                "c5_detected_ip",
                "192.168.1.20"
        );

        final boolean mustUpdateIp = this.lastDiscoveredC5Ip != null &&
                                     this.lastDiscoveredC5Ip.compareTo(previousConnectedIp) != 0;

        if (this.lastDiscoveredC5Ip == null ||
            DEFAULT_C5_ADDRESSES.contains(this.lastDiscoveredC5Ip) ||
            mustUpdateIp) {

            this.lastDiscoveredC5Ip = null;

            log.d("No C5 was used, discovering...");

            for (final String address : DEFAULT_C5_ADDRESSES) {
                log.d("Checking the C5 available by %s", address);
                boolean isReachable = ConnectionUtils.isReachable(address, 3);
                log.d("Checking the C5 available by %s: %s", address, isReachable);
                if (isReachable) {
                    this.lastDiscoveredC5Ip = address;
                    break;
                }
            }

            if (this.lastDiscoveredC5Ip == null) {
                this.lastDiscoveredC5Ip = SPUtils.getInstance().getString(
                        "c5_detected_ip",
                        "192.168.1.20"
                );
            }

        } else {

            this.lastDiscoveredC5Ip = SPUtils.getInstance().getString(
                    "c5_detected_ip",
                    "192.168.1.20"
            );

        }

        SPUtils.getInstance().putString("c5_detected_ip", this.lastDiscoveredC5Ip);

        return RestApiBuilder.buildC5PlainRestApi("http://" + this.lastDiscoveredC5Ip, timeout);

    }

    /**
     * Unlike the C5 lookup, a remembered default address is not re-probed; discovery runs only
     * when nothing is known or the stored value changed. The scheme is chosen along with the
     * address.
     */
    public synchronized G2PlainRestApi getG2PlainApi() {

        final String previousConnectedIp = SPUtils.getInstance().getString(
                "g2_detected_ip",
                "192.168.1.1"
        );

        final boolean mustUpdateIp = this.lastDiscoveredG2Ip != null &&
                                     this.lastDiscoveredG2Ip.compareTo(previousConnectedIp) != 0;

        // Stays http unless a probe reports another protocol or the stored address is found to
        // support https.
        String protocol = "http://";

        if (this.lastDiscoveredG2Ip == null || mustUpdateIp) {

            this.lastDiscoveredG2Ip = null;

            log.d("No G2 was used, discovering...");

            for (final String address : DEFAULT_G2_ADDRESSES) {
                log.d("Checking the G2 available by %s", address);
                Reachability isReachable = ConnectionUtils.checkReachable(address);
                log.d("Checking the G2 available by %s: %s", address, isReachable);
                // Any result other than UNREACHABLE is accepted, and its protocol supplies the
                // scheme for the URL.
                if (isReachable != Reachability.UNREACHABLE) {
                    this.lastDiscoveredG2Ip = address;
                    protocol = isReachable.getProtocol();
                    break;
                }
            }

            // On this fallback path the scheme stays http, since no probe supplied one.
            if (this.lastDiscoveredG2Ip == null) {
                this.lastDiscoveredG2Ip = SPUtils.getInstance().getString(
                        "g2_detected_ip",
                        "192.168.1.1"
                );
            }

        } else {

            this.lastDiscoveredG2Ip = SPUtils.getInstance().getString(
                    "g2_detected_ip",
                    "192.168.1.1"
            );

            // A known address is checked for https support on every call, so the scheme can change
            // without the address changing.
            if (ConnectionUtils.hasHttps(this.lastDiscoveredG2Ip)) {
                protocol = "https://";
            }

        }

        SPUtils.getInstance().putString("g2_detected_ip", this.lastDiscoveredG2Ip);

        // The pool key includes the scheme, so http and https clients for the same address are
        // kept apart.
        return RestApiPool.getG2PlainRestApi(protocol + this.lastDiscoveredG2Ip);

    }

    /**
     * Not synchronized; because the endpoint preference is read on each call, changing it switches
     * servers on the next call.
     */
    public WebServerPlainRestApi getWebServerPlainApi() {
        final String webServerEndpoint = SPUtils.getInstance().getString(
                "web_server_endpoint",
                "https://cloud.example"
        );
        return RestApiPool.getWebServerPlainRestApi(webServerEndpoint);
    }

    /**
     * Defers the lookup until get() runs, so anyone holding this provider always receives the
     * client for the current endpoint preference.
     */
    private final Provider<WebServerPlainRestApi> webApiProvider = new Provider<WebServerPlainRestApi>() {
        @Override
        public WebServerPlainRestApi get() {
            return getWebServerPlainApi();
        }
    };

    public Provider<WebServerPlainRestApi> getWebApiProvider() {
        return this.webApiProvider;
    }

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists,
     * and the check inside the lock stops two threads from both creating one.
     */
    public static ApiManager getInstance() {
        if (ApiManager.instance != null) {
            return ApiManager.instance;
        }
        synchronized (ApiManager.lock) {
            if (ApiManager.instance != null) {
                return ApiManager.instance;
            }
            ApiManager.instance = new ApiManager();
        }
        return ApiManager.instance;
    }
}
