package standin.g2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.net.HostRouter;

/**
 * Stands in for the G2 radio's local web API (the app's G2PlainRestApi: /, /goform/... and /cgi-bin/...) at the
 * address the app looks for it first-hand, 192.168.1.1:80 over plain HTTP (its HTTPS service is off, so the app's
 * HTTPS check fails and it uses HTTP), reached through the {@link HostRouter}. It keeps the radio's settings (device
 * name, admin password, WAN, LAN, both SSIDs, radio, services, time), firmware version, boot time and web session, and
 * answers from them: a setting it stores is what the next read returns; reboot ends the session and restarts the
 * uptime (and moves the radio to a changed LAN address), factory reset brings back the defaults, a backup it gives
 * can be restored, and an uploaded firmware image (first line "... model=G2 version=X.Y.Z") sets its version. Until a login with the admin password
 * opens the session (one for all clients, as the app keeps no cookie) every other /goform and /cgi-bin request
 * answers "Invalid Request"; a reboot, a reset or a new admin password set here ends it.
 */
public final class G2Radio {

    public static final String DEFAULT_ADDRESS = "192.168.1.1";
    public static final int PORT = 80;
    public static final String DEFAULT_PASSWORD = "mimosa";
    public static final String DEFAULT_DEVICE_NAME = "G2";
    public static final String DEFAULT_FIRMWARE_VERSION = "1.2.0";

    private static final String OK = "\"OK\"";
    private static final String INVALID_REQUEST = "\"Invalid Request\"";
    private static final String INVALID_PARAMETER = "\"Invalid Parameter\"";
    private static final String BACKUP_HEADER = "G2-ROM-CFG 1\n";
    private static final Pattern IMAGE_MODEL = Pattern.compile("model=(\\S+)");
    private static final Pattern IMAGE_VERSION = Pattern.compile("version=(\\d+(?:\\.\\d+)+)");
    private static final Pattern DEVICE_NAME = Pattern.compile("[\\w ]{1,32}");

    private final HostRouter router;
    private final HttpServer server;
    private final ExecutorService executor;
    private final ScheduledExecutorService timer;

    private final String serialNumber = "G2A1000537";
    private final String lanMac = "00:15:6D:A2:10:41";
    private final String wanMac = "00:15:6D:A2:10:42";

    private JsonObject config = defaults();
    private String firmwareVersion = DEFAULT_FIRMWARE_VERSION;
    private String address = DEFAULT_ADDRESS;
    private long bootMillis = System.currentTimeMillis();
    private boolean sessionOpen;
    private boolean up = true;
    private int rebootSeconds = 90;
    private long rebootDowntimeMillis;
    private int rebootCount;
    private int factoryResetCount;
    private int loginCount;

    private G2Radio(HostRouter router) throws IOException {
        this.router = router;
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "G2Radio");
            thread.setDaemon(true);
            return thread;
        });
        this.timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "G2Radio-boot");
            thread.setDaemon(true);
            return thread;
        });
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(executor);
    }

    /** Starts the radio on a free port of 127.0.0.1 and registers it on the router at 192.168.1.1:80. */
    public static G2Radio start(HostRouter router) {
        try {
            G2Radio radio = new G2Radio(router);
            radio.server.start();
            router.register(radio.address, PORT, radio.getPort());
            return radio;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the G2 stand-in", e);
        }
    }

    public void stop() {
        synchronized (this) {
            router.unregister(address, PORT);
            up = false;
        }
        server.stop(0);
        timer.shutdownNow();
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The LAN address the radio answers at now (it moves to a changed LAN address when it reboots). */
    public synchronized String getAddress() {
        return address;
    }

    public synchronized String getAdminPassword() {
        return str(admin(), "adminPassword");
    }

    public synchronized void setAdminPassword(String password) {
        admin().addProperty("adminPassword", password);
        sessionOpen = false;
    }

    public synchronized String getDeviceName() {
        return str(admin(), "deviceName");
    }

    public synchronized void setDeviceName(String name) {
        admin().addProperty("deviceName", name);
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    /** A WAN setting as stored, e.g. "wanIpMode", "wanConfigIpAddress", "wanRateLimitingToggle", "wanRateLimitingUp". */
    public synchronized String getWanSetting(String name) {
        return str(config.getAsJsonObject("wan"), name);
    }

    /** A LAN setting as stored, e.g. "lanIpMode", "lanConfigIpAddress", "lanConfigIpSubnetMask". */
    public synchronized String getLanSetting(String name) {
        return str(config.getAsJsonObject("lan"), name);
    }

    /** A setting of the main SSID, e.g. "ssidName", "securityMode", "wpaKey", "clientIsolation". */
    public synchronized String getMainSsidSetting(String name) {
        return str(ssid(1), name);
    }

    /** A setting of the guest SSID, e.g. "ssidName", "enableSsid", "guestSsidPassword". */
    public synchronized String getGuestSsidSetting(String name) {
        return str(ssid(0), name);
    }

    public synchronized boolean isSessionOpen() {
        return sessionOpen;
    }

    /** Whether the radio answers (false while it reboots with a downtime set). */
    public synchronized boolean isUp() {
        return up;
    }

    public synchronized int getRebootCount() {
        return rebootCount;
    }

    public synchronized int getFactoryResetCount() {
        return factoryResetCount;
    }

    public synchronized int getLoginCount() {
        return loginCount;
    }

    /** The seconds the radio says a reboot takes (the app waits at least 160). */
    public synchronized void setRebootSeconds(int seconds) {
        rebootSeconds = seconds;
    }

    /** How long the radio stays silent when it reboots; 0 (the default) means it is back at once. */
    public synchronized void setRebootDowntimeMillis(long millis) {
        rebootDowntimeMillis = millis;
    }

    private static JsonObject defaults() {
        JsonObject admin = new JsonObject();
        admin.addProperty("deviceName", DEFAULT_DEVICE_NAME);
        admin.addProperty("adminPassword", DEFAULT_PASSWORD);
        admin.addProperty("webSessionTimeOut", 30);
        admin.addProperty("webSessionTimerToggle", "Enable");

        JsonObject time = new JsonObject();
        time.addProperty("timeZoneMode", "NTP Server");
        time.addProperty("ntpServerType", "Default");
        time.addProperty("timeZone", "UTC");
        time.addProperty("daylightSavingTime", "Disable");

        JsonObject wan = new JsonObject();
        wan.addProperty("wanConnectionType", "Ethernet");
        wan.addProperty("wanIpMode", "DHCP");
        wan.addProperty("wanRateLimitingToggle", "Disable");
        wan.addProperty("wanRateLimitingUp", 1);
        wan.addProperty("wanRateLimitingDown", 1);
        wan.addProperty("wanConfigIpAddress", "");
        wan.addProperty("wanConfigIpSubnetMask", "");
        wan.addProperty("wanConfigGateway", "");
        wan.addProperty("wanConfigPrimaryDnsAddress", "");
        wan.addProperty("wanConfigSecondaryDnsAddress", "");

        JsonObject lan = new JsonObject();
        lan.addProperty("lanIpMode", "Static IP");
        lan.addProperty("lanConfigIpAddress", DEFAULT_ADDRESS);
        lan.addProperty("lanConfigIpSubnetMask", "255.255.255.0");
        lan.addProperty("lanGuestIpAddress", "192.168.2.1");
        lan.addProperty("lanGuestSubnetMask", "255.255.255.0");

        JsonObject guest = new JsonObject();
        guest.addProperty("enableSsid", "Disable");
        guest.addProperty("ssidName", "G2-Guest");
        guest.addProperty("hideSsid", "Disable");
        guest.addProperty("clientIsolation", "Enable");
        guest.addProperty("guestSsid", "Enable");
        guest.addProperty("guestSsidPassword", "guestpass1");

        JsonObject main = new JsonObject();
        main.addProperty("enableSsid", "Enable");
        main.addProperty("ssidName", "G2-A10537");
        main.addProperty("hideSsid", "Disable");
        main.addProperty("clientIsolation", "Disable");
        main.addProperty("guestSsid", "Disable");
        main.addProperty("securityMode", "WPA2PSK");
        main.addProperty("wpaEncryptionType", "AES");
        main.addProperty("wpaKey", "g2installer");

        JsonArray ssids = new JsonArray();
        ssids.add(guest);
        ssids.add(main);

        JsonObject radio = new JsonObject();
        radio.addProperty("radioToggle", "Enable");
        radio.addProperty("wirelessMode", "802.11b/g/n");
        radio.addProperty("channelSelection", "6");
        radio.addProperty("channelBandWidth", "20/40MHz");
        radio.addProperty("extensionChannel", 2);
        radio.addProperty("outputPower", "Full");

        JsonObject https = new JsonObject();
        https.addProperty("httpsToggle", "Disable");
        https.addProperty("httpsPort", 443);
        JsonObject snmp = new JsonObject();
        snmp.addProperty("snmpToggle", "Disable");
        snmp.addProperty("snmpCommunityRead", "public");
        snmp.addProperty("snmpCommunityWrite", "private");
        JsonObject access = new JsonObject();
        access.addProperty("managementFromLanToggle", "Enable");
        access.addProperty("managementFromWanToggle", "Disable");
        access.addProperty("accessControlToggle", "Disable");
        access.add("accessControlEntries", new JsonArray());
        JsonObject misc = new JsonObject();
        misc.addProperty("connectivityMonitoringToggle", "Enable");
        misc.addProperty("managementFromLanToggle", "Enable");
        JsonObject services = new JsonObject();
        services.add("httpsConfig", https);
        services.add("snmpConfig", snmp);
        services.add("accessControlConfig", access);
        services.add("miscellaneousSettingConfig", misc);

        JsonObject root = new JsonObject();
        root.add("adminConfig", admin);
        root.add("timeConfig", time);
        root.add("wan", wan);
        root.add("lan", lan);
        root.add("ssids", ssids);
        root.add("radioConfig", radio);
        root.add("services", services);
        return root;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            // HEAD reads what GET would, but never runs an action
            boolean head = method.equals("HEAD");
            boolean readOnly = path.equals("/") || path.startsWith("/goform/get");
            Answer answer;
            synchronized (this) {
                answer = !up ? null : head && !readOnly ? Answer.status(405)
                        : route(head ? "GET" : method, path, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) {
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.code, head || answer.body.length == 0 ? -1 : answer.body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Answer route(String method, String path, byte[] body, String contentType) {
        if (path.equals("/") || path.equals("/index.html")) {
            return Answer.html("<html><head><title>" + str(admin(), "deviceName")
                    + "</title></head><body><form action=\"/goform/webLogin\">Password</form></body></html>");
        }
        boolean post = method.equals("POST");
        if (path.equals("/goform/webLogin")) {
            return post ? login(body) : Answer.status(405);
        }
        if (!path.startsWith("/goform/") && !path.startsWith("/cgi-bin/")) {
            return Answer.status(404);
        }
        if (!sessionOpen) {
            return Answer.json(INVALID_REQUEST);
        }
        switch (path) {
            case "/goform/getDashboardData":
                return post ? Answer.status(405) : Answer.json(dashboard().toString());
            case "/goform/getFirmwareInformation":
                return post ? Answer.status(405) : Answer.json(firmwareInformation().toString());
            case "/goform/getGeneralConfig":
                return post ? Answer.status(405) : Answer.json(generalConfig().toString());
            case "/goform/setGeneralConfig":
                return post ? setGeneralConfig(parse(body)) : Answer.status(405);
            case "/goform/getServiceConfig":
                return post ? Answer.status(405) : Answer.json(config.getAsJsonObject("services").toString());
            case "/goform/setServiceConfig":
                return post ? setServiceConfig(parse(body)) : Answer.status(405);
            case "/goform/getWanConfig":
                return post ? Answer.status(405) : Answer.json(wanConfig().toString());
            case "/goform/setWanConfig":
                return post ? setWanConfig(parse(body)) : Answer.status(405);
            case "/goform/getLanConfig":
                return post ? Answer.status(405) : Answer.json(lanConfig().toString());
            case "/goform/setLanConfig":
                return post ? setLanConfig(parse(body)) : Answer.status(405);
            case "/goform/getWirelessConfig":
                return post ? Answer.status(405) : Answer.json(wirelessConfig().toString());
            case "/goform/setWirelessConfig":
                return post ? setWirelessConfig(parse(body)) : Answer.status(405);
            case "/goform/rebootDevice":
                return post ? Answer.status(405) : rebootDevice();
            case "/goform/restoreFactorySettings":
                return post ? Answer.status(405) : restoreFactorySettings();
            case "/goform/saveBackupToDisk":
                return post ? Answer.status(405)
                        : Answer.binary((BACKUP_HEADER + config.toString()).getBytes(StandardCharsets.UTF_8));
            case "/cgi-bin/upload.cgi":
                return post ? uploadFirmware(body, contentType) : Answer.status(405);
            case "/cgi-bin/upload_settings.cgi":
                return post ? restoreFromBackup(body, contentType) : Answer.status(405);
            default:
                return Answer.status(404);
        }
    }

    private Answer login(byte[] body) {
        JsonObject request = parse(body);
        String password = request == null ? null : str(request, "adminPassword");
        boolean accepted = password != null && password.equals(str(admin(), "adminPassword"));
        if (accepted) {
            sessionOpen = true;
            loginCount++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", accepted ? "Success" : "Fail");
        JsonObject answer = new JsonObject();
        answer.add("loginResponse", result);
        return Answer.json(answer.toString());
    }

    private JsonObject dashboard() {
        JsonObject main = ssid(1);
        JsonObject guest = ssid(0);
        JsonObject lan = config.getAsJsonObject("lan");
        boolean onMain = !"Disable".equals(str(main, "enableSsid")) || "Disable".equals(str(guest, "enableSsid"));
        JsonObject link = onMain ? main : guest;

        JsonObject client = new JsonObject();
        // The dashboard lists this one invented wireless client, with a fixed host name, MAC,
        // rates and signal, and an address taken from the LAN subnet; a real radio lists the
        // clients actually associated with it, which can be none or several.
        client.addProperty("hostName", "installer-phone");
        client.addProperty("ipAddress", clientAddress(str(lan, "lanConfigIpAddress")));
        client.addProperty("connectionMethod", "Wireless");
        client.addProperty("transmitRate", 144);
        client.addProperty("receiveRate", 130);
        client.addProperty("macAddress", "02:00:00:44:55:66");
        client.addProperty("rssiSignalStrength", "-47");
        client.addProperty("ssidName", str(link, "ssidName"));
        client.addProperty("ssidType", onMain ? "Main" : "Guest");
        client.addProperty("ssidSecurityStatus", onMain ? String.valueOf(str(main, "securityMode")) : "WPA2PSK");
        client.addProperty("associatedTime", formatUptime(System.currentTimeMillis() - bootMillis));
        JsonArray entries = new JsonArray();
        entries.add(client);
        JsonObject clientStatus = new JsonObject();
        clientStatus.add("entries", entries);

        JsonObject wan = currentWan();
        JsonObject deviceStatus = new JsonObject();
        // The WAN link, gateway, DNS, TCP and LAN states are fixed to up, reachable and connected
        // here, so a down or unreachable state never shows, while a real radio reports what it
        // measures.
        deviceStatus.addProperty("wanLinkState", "Up");
        deviceStatus.addProperty("gatewayStatus", "Reachable");
        deviceStatus.addProperty("dnsServerStatus", "Reachable");
        deviceStatus.addProperty("tcpConnectionStatus", "Connected");
        deviceStatus.addProperty("lanLinkState", "Up");
        deviceStatus.addProperty("lanConnectionSpeed", 100);

        JsonObject radio = config.getAsJsonObject("radioConfig");
        JsonObject info = new JsonObject();
        info.addProperty("devicesName", str(admin(), "deviceName"));
        info.addProperty("systemMode", "Router");
        info.addProperty("upTime", formatUptime(System.currentTimeMillis() - bootMillis));
        info.addProperty("wanMacAddress", wanMac);
        info.addProperty("wanIpAddress", str(wan, "wanCurrentIpAddress"));
        info.addProperty("softwareVersion", firmwareVersion);
        info.addProperty("serialNumber", serialNumber);
        info.addProperty("lanMacAddress", lanMac);
        info.addProperty("lanIpAddress", str(lan, "lanConfigIpAddress"));
        info.addProperty("channelNumber", parseInt(str(radio, "channelSelection"), 6));
        info.addProperty("extensionChannel", parseInt(str(radio, "extensionChannel"), 0));

        JsonObject dashboard = new JsonObject();
        dashboard.add("clientStatus", clientStatus);
        dashboard.add("deviceStatus", deviceStatus);
        dashboard.add("deviceInformation", info);
        return dashboard;
    }

    private JsonObject firmwareInformation() {
        JsonObject info = new JsonObject();
        info.addProperty("softwareVersion", firmwareVersion);
        info.addProperty("hardwareVersion", "G2 v1");
        info.addProperty("serialNumber", serialNumber);
        JsonObject answer = new JsonObject();
        answer.add("firmwareInformation", info);
        return answer;
    }

    private JsonObject generalConfig() {
        JsonObject answer = new JsonObject();
        answer.add("adminConfig", admin().deepCopy());
        answer.add("timeConfig", config.getAsJsonObject("timeConfig").deepCopy());
        return answer;
    }

    private Answer setGeneralConfig(JsonObject request) {
        if (request == null) {
            return Answer.json(INVALID_PARAMETER);
        }
        JsonObject admin = admin().deepCopy();
        JsonObject changes = request.has("adminConfig") && request.get("adminConfig").isJsonObject()
                ? request.getAsJsonObject("adminConfig") : new JsonObject();
        String newPassword = str(changes, "adminPassword");
        if (newPassword != null) {
            // the confirmation must repeat the new password or give the one in force
            String confirm = str(changes, "confirmNewAdminPassword");
            if (newPassword.isEmpty() || newPassword.length() > 32
                    || !(newPassword.equals(confirm) || str(admin, "adminPassword").equals(confirm))) {
                return Answer.json(INVALID_PARAMETER);
            }
        }
        String name = str(changes, "deviceName");
        if (name != null && !DEVICE_NAME.matcher(name).matches()) {
            return Answer.json(INVALID_PARAMETER);
        }
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!entry.getKey().equals("confirmNewAdminPassword")) {
                admin.add(entry.getKey(), entry.getValue());
            }
        }
        config.add("adminConfig", admin);
        if (request.has("timeConfig") && request.get("timeConfig").isJsonObject()) {
            merge(config.getAsJsonObject("timeConfig"), request.getAsJsonObject("timeConfig"));
        }
        return Answer.json(OK);
    }

    private Answer setServiceConfig(JsonObject request) {
        if (request == null) {
            return Answer.json(INVALID_PARAMETER);
        }
        JsonObject services = config.getAsJsonObject("services");
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (entry.getValue().isJsonObject() && services.has(entry.getKey())) {
                merge(services.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
            }
        }
        return Answer.json(OK);
    }

    /** The WAN addressing in use: the static settings, or the lease the upstream DHCP server gave. */
    private JsonObject currentWan() {
        JsonObject wan = config.getAsJsonObject("wan");
        JsonObject current = new JsonObject();
        if ("Static IP".equals(str(wan, "wanIpMode"))) {
            current.addProperty("wanCurrentIpAddress", str(wan, "wanConfigIpAddress"));
            current.addProperty("wanCurrentSubnetMask", str(wan, "wanConfigIpSubnetMask"));
            current.addProperty("wanCurrentGateway", str(wan, "wanConfigGateway"));
            current.addProperty("wanCurrentPrimaryDnsAddress", str(wan, "wanConfigPrimaryDnsAddress"));
            current.addProperty("wanCurrentSecondaryDnsAddress", str(wan, "wanConfigSecondaryDnsAddress"));
        } else {
            // When the WAN is not static, this stub gives a fixed address, mask, gateway and DNS
            // server instead of the lease an upstream DHCP server handed out, so the values never
            // change with the network, as they would on a real radio.
            current.addProperty("wanCurrentIpAddress", "10.44.0.27");
            current.addProperty("wanCurrentSubnetMask", "255.255.255.0");
            current.addProperty("wanCurrentGateway", "10.44.0.1");
            current.addProperty("wanCurrentPrimaryDnsAddress", "10.44.0.1");
            current.addProperty("wanCurrentSecondaryDnsAddress", "");
        }
        return current;
    }

    private JsonObject wanConfig() {
        JsonObject wan = config.getAsJsonObject("wan").deepCopy();
        merge(wan, currentWan());
        JsonObject answer = new JsonObject();
        answer.addProperty("mode", "Router");
        answer.add("wanConfig", wan);
        return answer;
    }

    private Answer setWanConfig(JsonObject request) {
        if (request == null || !request.has("wanConfig") || !request.get("wanConfig").isJsonObject()) {
            return Answer.json(INVALID_PARAMETER);
        }
        JsonObject changes = request.getAsJsonObject("wanConfig");
        JsonObject wan = config.getAsJsonObject("wan").deepCopy();
        boolean becomesStatic = "Static IP".equals(str(changes, "wanIpMode")) && !"Static IP".equals(str(wan, "wanIpMode"));
        if (becomesStatic) {
            // fields the request leaves out keep the addressing in use
            JsonObject current = currentWan();
            wan.addProperty("wanConfigIpAddress", str(current, "wanCurrentIpAddress"));
            wan.addProperty("wanConfigIpSubnetMask", str(current, "wanCurrentSubnetMask"));
            wan.addProperty("wanConfigGateway", str(current, "wanCurrentGateway"));
            wan.addProperty("wanConfigPrimaryDnsAddress", str(current, "wanCurrentPrimaryDnsAddress"));
            wan.addProperty("wanConfigSecondaryDnsAddress", str(current, "wanCurrentSecondaryDnsAddress"));
        }
        merge(wan, changes);
        String mode = str(wan, "wanIpMode");
        if (!"DHCP".equals(mode) && !"Static IP".equals(mode)) {
            return Answer.json(INVALID_PARAMETER);
        }
        String toggle = str(wan, "wanRateLimitingToggle");
        if (!"Enable".equals(toggle) && !"Disable".equals(toggle)
                || !inRange(str(wan, "wanRateLimitingUp"), 0, 1000) || !inRange(str(wan, "wanRateLimitingDown"), 0, 1000)) {
            return Answer.json(INVALID_PARAMETER);
        }
        if ("Static IP".equals(mode) && !(isAddress(str(wan, "wanConfigIpAddress"))
                && isMask(str(wan, "wanConfigIpSubnetMask")) && isAddress(str(wan, "wanConfigGateway"))
                && isAddress(str(wan, "wanConfigPrimaryDnsAddress"))
                && isEmptyOrAddress(str(wan, "wanConfigSecondaryDnsAddress")))) {
            return Answer.json(INVALID_PARAMETER);
        }
        config.add("wan", wan);
        return Answer.json(OK);
    }

    private JsonObject lanConfig() {
        JsonObject lan = config.getAsJsonObject("lan");
        JsonObject current = new JsonObject();
        current.addProperty("lanIpMode", str(lan, "lanIpMode"));
        current.addProperty("lanGuestIpAddress", str(lan, "lanGuestIpAddress"));
        current.addProperty("lanGuestSubnetMask", str(lan, "lanGuestSubnetMask"));
        current.addProperty("lanCurrentIpAddress", str(lan, "lanConfigIpAddress"));
        current.addProperty("lanCurrentSubnetMask", str(lan, "lanConfigIpSubnetMask"));
        current.addProperty("lanCurrentGateway", str(lan, "lanConfigIpAddress"));
        current.addProperty("lanCurrentPrimaryDnsAddress", str(lan, "lanConfigIpAddress"));
        current.addProperty("lanCurrentSecondaryDnsAddress", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("mode", "Router");
        answer.add("lanConfig", current);
        return answer;
    }

    private Answer setLanConfig(JsonObject request) {
        if (request == null || !request.has("lanConfig") || !request.get("lanConfig").isJsonObject()) {
            return Answer.json(INVALID_PARAMETER);
        }
        JsonObject lan = config.getAsJsonObject("lan").deepCopy();
        merge(lan, request.getAsJsonObject("lanConfig"));
        String mode = str(lan, "lanIpMode");
        if (!"DHCP".equals(mode) && !"Static IP".equals(mode)
                || !isAddress(str(lan, "lanConfigIpAddress")) || !isMask(str(lan, "lanConfigIpSubnetMask"))) {
            return Answer.json(INVALID_PARAMETER);
        }
        config.add("lan", lan);
        return Answer.json(OK);
    }

    private JsonObject wirelessConfig() {
        JsonObject answer = new JsonObject();
        answer.add("radioConfig", config.getAsJsonObject("radioConfig").deepCopy());
        answer.add("ssidConfig", config.getAsJsonArray("ssids").deepCopy());
        return answer;
    }

    private Answer setWirelessConfig(JsonObject request) {
        if (request == null) {
            return Answer.json(INVALID_PARAMETER);
        }
        JsonArray ssids = config.getAsJsonArray("ssids").deepCopy();
        if (request.has("ssidConfig") && request.get("ssidConfig").isJsonArray()) {
            JsonArray changes = request.getAsJsonArray("ssidConfig");
            if (changes.size() > ssids.size()) {
                return Answer.json(INVALID_PARAMETER);
            }
            for (int i = 0; i < changes.size(); i++) {
                if (changes.get(i).isJsonObject()) {
                    merge(ssids.get(i).getAsJsonObject(), changes.get(i).getAsJsonObject());
                }
            }
        }
        for (int i = 0; i < ssids.size(); i++) {
            if (!validSsid(ssids.get(i).getAsJsonObject(), i == 0)) {
                return Answer.json(INVALID_PARAMETER);
            }
        }
        config.add("ssids", ssids);
        if (request.has("radioConfig") && request.get("radioConfig").isJsonObject()) {
            merge(config.getAsJsonObject("radioConfig"), request.getAsJsonObject("radioConfig"));
        }
        return Answer.json(OK);
    }

    private static boolean validSsid(JsonObject ssid, boolean guest) {
        String name = str(ssid, "ssidName");
        if (name == null || name.trim().isEmpty() || name.length() > 32) {
            return false;
        }
        if (guest) {
            String password = str(ssid, "guestSsidPassword");
            return password == null || password.isEmpty() || password.length() >= 8 && password.length() <= 63;
        }
        String mode = str(ssid, "securityMode");
        if (mode == null || mode.equals("Disable")) {
            return true;
        }
        switch (mode) {
            case "WPA2PSK":
            case "WPAPSK/WPA2PSK Mixed": {
                String key = str(ssid, "wpaKey");
                return key != null && key.length() >= 8 && key.length() <= 63;
            }
            case "WPA2":
            case "WPA/WPA2 Mixed":
                return isAddress(str(ssid, "wpaRadiusServerIpAddress")) && str(ssid, "wpaRadiusServerKey") != null
                        && inRange(str(ssid, "wpaRadiusServerPort"), 1, 65535);
            case "WEP": {
                String index = str(ssid, "wepDefaultKeyIndex");
                String[] names = {"wepKeyOne", "wepKeyTwo", "wepKeyThree", "wepKeyFour"};
                int keyIndex = parseInt(index, 1);
                String key = keyIndex >= 1 && keyIndex <= 4 ? str(ssid, names[keyIndex - 1]) : null;
                return key != null && (key.length() == 5 || key.length() == 13 || key.length() == 10 || key.length() == 26);
            }
            default:
                return false;
        }
    }

    private Answer rebootDevice() {
        JsonObject status = new JsonObject();
        status.addProperty("status", "Success");
        status.addProperty("countDown", String.valueOf(rebootSeconds));
        JsonObject answer = new JsonObject();
        answer.add("rebootStatus", status);
        scheduleReboot();
        return Answer.json(answer.toString());
    }

    private Answer restoreFactorySettings() {
        factoryResetCount++;
        config = defaults();
        scheduleReboot();
        return Answer.json(OK);
    }

    private Answer uploadFirmware(byte[] body, String contentType) {
        List<Part> parts = parseMultipart(body, contentType);
        Part action = find(parts, "action");
        Part file = find(parts, "file");
        // an image's first line names its model and version; one for another model is refused
        String head = file == null ? "" : new String(file.data, 0, Math.min(file.data.length, 256), StandardCharsets.ISO_8859_1);
        head = head.contains("\n") ? head.substring(0, head.indexOf('\n')) : head;
        Matcher model = IMAGE_MODEL.matcher(head);
        Matcher version = IMAGE_VERSION.matcher(head);
        boolean accepted = action != null && "FIRMWARE_UPDATE".equals(action.text()) && version.find()
                && (!model.find() || model.group(1).equalsIgnoreCase("G2"));
        JsonObject status = new JsonObject();
        status.addProperty("status", accepted ? "Success" : "Fail");
        status.addProperty("countDown", accepted ? "190" : "0");
        JsonObject answer = new JsonObject();
        answer.add("updateFirmwareStatus", status);
        if (accepted) {
            // Only the version read from the image's first line is kept and the rest of the image
            // is discarded, whereas a real radio installs the uploaded firmware.
            firmwareVersion = version.group(1);
            scheduleReboot();
        }
        return Answer.json(answer.toString());
    }

    private Answer restoreFromBackup(byte[] body, String contentType) {
        List<Part> parts = parseMultipart(body, contentType);
        Part action = find(parts, "action");
        Part file = find(parts, "file");
        JsonObject restored = null;
        if (action != null && "RESTORE_FROM_BACKUP".equals(action.text()) && file != null) {
            String text = new String(file.data, StandardCharsets.UTF_8);
            if (text.startsWith(BACKUP_HEADER)) {
                JsonObject candidate = parse(text.substring(BACKUP_HEADER.length()).getBytes(StandardCharsets.UTF_8));
                if (candidate != null && candidate.keySet().containsAll(config.keySet())) {
                    restored = candidate;
                }
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", restored != null ? "Success" : "Fail");
        status.addProperty("countDown", restored != null ? String.valueOf(rebootSeconds) : "0");
        if (restored != null) {
            config = restored;
        }
        JsonObject answer = new JsonObject();
        answer.add("restoreStatus", status);
        return Answer.json(answer.toString());
    }

    /** Restarts after the answer: the session ends, the uptime restarts and a changed LAN address takes effect. */
    private void scheduleReboot() {
        rebootCount++;
        timer.schedule(this::reboot, 50, TimeUnit.MILLISECONDS);
    }

    private synchronized void reboot() {
        sessionOpen = false;
        up = rebootDowntimeMillis <= 0;
        router.unregister(address, PORT);
        String lanAddress = str(config.getAsJsonObject("lan"), "lanConfigIpAddress");
        if (lanAddress != null && isAddress(lanAddress)) {
            address = lanAddress;
        }
        if (up) {
            bootMillis = System.currentTimeMillis();
            router.register(address, PORT, getPort());
        } else {
            timer.schedule(this::bootUp, rebootDowntimeMillis, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void bootUp() {
        up = true;
        bootMillis = System.currentTimeMillis();
        router.register(address, PORT, getPort());
    }

    private JsonObject admin() {
        return config.getAsJsonObject("adminConfig");
    }

    private JsonObject ssid(int index) {
        return config.getAsJsonArray("ssids").get(index).getAsJsonObject();
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                target.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String str(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
            return null;
        }
        JsonElement element = object.get(name);
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean inRange(String text, int min, int max) {
        int value = parseInt(text, min - 1);
        return value >= min && value <= max;
    }

    private static boolean isAddress(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit) || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmptyOrAddress(String text) {
        return text == null || text.isEmpty() || isAddress(text);
    }

    private static boolean isMask(String text) {
        if (!isAddress(text)) {
            return false;
        }
        long bits = 0;
        for (String part : text.split("\\.")) {
            bits = (bits << 8) | Integer.parseInt(part);
        }
        long inverted = ~bits & 0xFFFFFFFFL;
        return bits != 0 && (inverted & (inverted + 1)) == 0;
    }

    private static String clientAddress(String lanAddress) {
        if (!isAddress(lanAddress)) {
            return "";
        }
        String[] parts = lanAddress.split("\\.");
        int host = Integer.parseInt(parts[3]) == 100 ? 101 : 100;
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + host;
    }

    private static String formatUptime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.ROOT, "%d days %02d:%02d:%02d", seconds / 86400, (seconds / 3600) % 24,
                (seconds / 60) % 60, seconds % 60);
    }

    private static Part find(List<Part> parts, String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    /** Splits a multipart body (form-data or mixed) into its named parts. */
    private static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null) {
            return parts;
        }
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundaryMatcher.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                int dataEnd = Math.max(headEnd + 4, next - 2);
                byte[] data = new byte[dataEnd - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                parts.add(new Part(name.find() ? name.group(1) : null, data));
            }
            position = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private static final class Answer {
        final int code;
        final String contentType;
        final byte[] body;

        private Answer(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer json(String text) {
            return new Answer(200, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String text) {
            return new Answer(200, "text/html", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer binary(byte[] data) {
            return new Answer(200, "application/octet-stream", data);
        }

        static Answer status(int code) {
            return new Answer(code, "text/plain", new byte[0]);
        }
    }
}
