package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the vendor's cloud server: the data it holds in memory (accounts, tokens, networks
 * with their countries, presets and inventory, the radios it knows, and its firmware files).
 * CloudServer answers every request from here; every method is synchronized.
 */
class CloudState {

    /** Roles as the app's NetworkRole reads them. */
    static final String ROLE_OWNER = "OWNER";
    static final String ROLE_ADMIN = "ADMIN";

    /** Model aliases as the app's DeviceModel reads them. */
    static final String[] MODELS = {"C5", "G2", "A5", "C5c"};

    /** An account, keyed by its e-mail in lower case. */
    static class Account {
        final String email;
        String password;
        final String firstName;
        final String lastName;
        /** Network ids in the order the account joined them; the first is its default. */
        final List<Long> networkIds = new ArrayList<>();
        /** Password reset requests, newest last (each a reset token). */
        final List<String> resetTokens = new ArrayList<>();

        Account(String email, String password, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /** A stored preset: the id the server gave it and the JSON the app sent. */
    static class Preset {
        final int id;
        final JsonObject json;

        Preset(int id, JsonObject json) {
            this.id = id;
            this.json = json;
        }
    }

    /** A radio the vendor made: its serial (digits only), model alias and wireless MAC. */
    static class Device {
        final String serial;
        final String productId;
        final String wirelessMac;

        Device(String serial, String productId, String wirelessMac) {
            this.serial = serial;
            this.productId = productId;
            this.wirelessMac = wirelessMac;
        }
    }

    /** A radio in a network's inventory, and when it was added. */
    static class InventoryItem {
        final Device device;
        final String inventoryDate;
        final double latitude;
        final double longitude;

        InventoryItem(Device device, String inventoryDate, double latitude, double longitude) {
            this.device = device;
            this.inventoryDate = inventoryDate;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    static class Network {
        final long id;
        final String name;
        /** Member e-mails (lower case) and their roles. */
        final Map<String, String> members = new LinkedHashMap<>();
        final Set<String> countries = new LinkedHashSet<>();
        final List<Preset> c5Presets = new ArrayList<>();
        final List<Preset> g2Presets = new ArrayList<>();
        /** Keyed by serial, in the order added. */
        final Map<String, InventoryItem> inventory = new LinkedHashMap<>();

        Network(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A firmware image the server serves. */
    static class FirmwareFile {
        final String model;
        final String version;
        final String fileName;
        final String published;
        final byte[] data;

        FirmwareFile(String model, String version, String fileName, String published, byte[] data) {
            this.model = model;
            this.version = version;
            this.fileName = fileName;
            this.published = published;
            this.data = data;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Long, Network> networks = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<FirmwareFile> firmware = new ArrayList<>();
    /** Authkey token -> e-mail (lower case). */
    private final Map<String, String> tokens = new HashMap<>();
    /** Download key -> firmware file, handed out in download links. */
    private final Map<String, FirmwareFile> downloadKeys = new HashMap<>();
    private int nextConfigId = 1;

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    /** Serial without dashes or spaces, or null when it is not 10 digits. */
    static String normalizeSerial(String serial) {
        if (serial == null) {
            return null;
        }
        String digits = serial.replace("-", "").replace(" ", "");
        return digits.matches("\\d{10}") ? digits : null;
    }

    static boolean isKnownModel(String model) {
        for (String m : MODELS) {
            if (m.equals(model)) {
                return true;
            }
        }
        return false;
    }

    static boolean isCountryCode(String code) {
        if (code == null) {
            return false;
        }
        for (String c : Locale.getISOCountries()) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    static String countryName(String code) {
        return new Locale("", code).getDisplayCountry(Locale.ENGLISH);
    }

    // ---- accounts and authentication ----

    synchronized void addAccount(String email, String password, String firstName, String lastName) {
        if (email == null || email.trim().isEmpty() || password == null) {
            throw new IllegalArgumentException("An account needs an e-mail and a password");
        }
        if (accounts.containsKey(key(email))) {
            throw new IllegalArgumentException("Account exists: " + email);
        }
        accounts.put(key(email), new Account(email.trim(), password, firstName, lastName));
    }

    synchronized Account account(String email) {
        return accounts.get(key(email));
    }

    /** Checks the password and issues a new token, or returns null. */
    synchronized String login(String email, String password) {
        Account account = accounts.get(key(email));
        if (account == null || password == null || !account.password.equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key(email));
        return token;
    }

    synchronized Account accountForToken(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : accounts.get(email);
    }

    synchronized void revokeTokens() {
        tokens.clear();
    }

    /** Records a reset request for a known e-mail; false when no account has it. */
    synchronized boolean requestPasswordReset(String email) {
        Account account = accounts.get(key(email));
        if (account == null) {
            return false;
        }
        account.resetTokens.add(UUID.randomUUID().toString());
        return true;
    }

    // ---- networks and countries ----

    /** Adds the network (or, when it exists, the account to it as admin). */
    synchronized void addNetwork(String email, long networkId, String name) {
        Account account = accounts.get(key(email));
        if (account == null) {
            throw new IllegalArgumentException("No account " + email);
        }
        Network network = networks.get(networkId);
        if (network == null) {
            network = new Network(networkId, name);
            networks.put(networkId, network);
        }
        if (!network.members.containsKey(key(email))) {
            network.members.put(key(email), network.members.isEmpty() ? ROLE_OWNER : ROLE_ADMIN);
            account.networkIds.add(networkId);
        }
    }

    /** Removes the account from the network's members; the account's own list keeps it. */
    synchronized void removeMember(String email, long networkId) {
        Network network = networks.get(networkId);
        if (network != null) {
            network.members.remove(key(email));
        }
    }

    /** The network of that id, or null. */
    synchronized Network network(long networkId) {
        return networks.get(networkId);
    }

    /** The network when the account is a member of it, else null. */
    synchronized Network networkOf(Account account, long networkId) {
        Network network = networks.get(networkId);
        if (network == null || !network.members.containsKey(key(account.email))) {
            return null;
        }
        return network;
    }

    synchronized JsonArray networksJson(Account account) {
        JsonArray result = new JsonArray();
        boolean first = true;
        for (Long id : account.networkIds) {
            Network network = networks.get(id);
            JsonObject json = new JsonObject();
            json.addProperty("networkID", network.id);
            json.addProperty("networkName", network.name);
            json.addProperty("networkRole", network.members.get(key(account.email)));
            json.addProperty("networkDefault", first ? "Y" : "N");
            result.add(json);
            first = false;
        }
        return result;
    }

    synchronized boolean addCountry(long networkId, String countryCode) {
        Network network = networks.get(networkId);
        if (network == null || !isCountryCode(countryCode)) {
            return false;
        }
        network.countries.add(countryCode);
        return true;
    }

    synchronized boolean removeCountry(Network network, String countryCode) {
        return network.countries.remove(countryCode);
    }

    synchronized JsonArray countriesJson(Network network) {
        JsonArray result = new JsonArray();
        for (String code : network.countries) {
            JsonObject json = new JsonObject();
            json.addProperty("countryCode", code);
            json.addProperty("countryName", countryName(code));
            result.add(json);
        }
        return result;
    }

    // ---- presets ----

    /**
     * Stores a preset under its configName, replacing one of the same name (which keeps its id),
     * and returns the id. C5 presets carry the id in their "id" field.
     */
    synchronized int savePreset(Network network, JsonObject json, boolean g2) {
        List<Preset> presets = g2 ? network.g2Presets : network.c5Presets;
        String name = json.get("configName").getAsString();
        int id = -1;
        for (Iterator<Preset> it = presets.iterator(); it.hasNext(); ) {
            Preset preset = it.next();
            if (name.equals(preset.json.get("configName").getAsString())) {
                id = preset.id;
                it.remove();
                break;
            }
        }
        if (id < 0) {
            id = nextConfigId++;
        }
        JsonObject stored = json.deepCopy();
        if (!g2) {
            stored.addProperty("id", String.valueOf(id));
        }
        presets.add(new Preset(id, stored));
        return id;
    }

    /** Removes the C5 preset of that name, or else the G2 one; false when there is none. */
    synchronized boolean removePreset(Network network, String configName) {
        for (List<Preset> presets : Arrays.asList(network.c5Presets, network.g2Presets)) {
            for (Iterator<Preset> it = presets.iterator(); it.hasNext(); ) {
                if (configName.equals(it.next().json.get("configName").getAsString())) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    synchronized JsonArray presetsJson(Network network, boolean g2) {
        JsonArray result = new JsonArray();
        for (Preset preset : g2 ? network.g2Presets : network.c5Presets) {
            result.add(preset.json.deepCopy());
        }
        return result;
    }

    // ---- radios and inventory ----

    synchronized void addDevice(String serial, String productId, String wirelessMac) {
        String digits = normalizeSerial(serial);
        if (digits == null || !isKnownModel(productId)) {
            throw new IllegalArgumentException("Bad device " + serial + " / " + productId);
        }
        devices.put(digits, new Device(digits, productId, wirelessMac));
    }

    synchronized Device device(String serial) {
        String digits = normalizeSerial(serial);
        return digits == null ? null : devices.get(digits);
    }

    /** The network whose inventory holds the serial, or null. */
    synchronized Network inventoryHolder(String serial) {
        for (Network network : networks.values()) {
            if (network.inventory.containsKey(serial)) {
                return network;
            }
        }
        return null;
    }

    /** Adds the radio to the network's inventory (keeping an earlier entry) and returns it. */
    synchronized InventoryItem addToInventory(Network network, Device device, double latitude,
                                              double longitude) {
        InventoryItem item = network.inventory.get(device.serial);
        if (item == null) {
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            item = new InventoryItem(device, date, latitude, longitude);
            network.inventory.put(device.serial, item);
        }
        return item;
    }

    static JsonObject inventoryJson(InventoryItem item) {
        JsonObject json = new JsonObject();
        json.addProperty("SerialNumber", item.device.serial);
        json.addProperty("WirelessMAC", item.device.wirelessMac);
        json.addProperty("ProductID", item.device.productId);
        json.addProperty("InventoryDate", item.inventoryDate);
        return json;
    }

    synchronized JsonArray inventoryJson(Network network) {
        JsonArray result = new JsonArray();
        for (InventoryItem item : network.inventory.values()) {
            result.add(inventoryJson(item));
        }
        return result;
    }

    // ---- firmware ----

    /** Makes a small image: a text header naming model and version, then seeded bytes. */
    synchronized void addFirmware(String model, String version, String fileName, String published) {
        byte[] header = ("STANDIN-FIRMWARE model=" + model + " version=" + version + "\n")
                .getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[4096];
        new Random((model + "/" + version).hashCode()).nextBytes(body);
        byte[] data = new byte[header.length + body.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(body, 0, data, header.length, body.length);
        firmware.add(new FirmwareFile(model, version, fileName, published, data));
    }

    synchronized JsonArray firmwareJson(String model) {
        JsonArray result = new JsonArray();
        for (FirmwareFile file : firmware) {
            if (file.model.equals(model)) {
                JsonObject json = new JsonObject();
                json.addProperty("fileName", file.fileName);
                json.addProperty("version", file.version);
                json.addProperty("published", file.published);
                result.add(json);
            }
        }
        return result;
    }

    synchronized FirmwareFile firmware(String model, String version) {
        for (FirmwareFile file : firmware) {
            if (file.model.equals(model) && file.version.equals(version)) {
                return file;
            }
        }
        return null;
    }

    /** A key that lets a plain download (no Authkey) fetch that file. */
    synchronized String issueDownloadKey(FirmwareFile file) {
        String key = UUID.randomUUID().toString().replace("-", "");
        downloadKeys.put(key, file);
        return key;
    }

    synchronized FirmwareFile firmwareForKey(String key) {
        return downloadKeys.get(key);
    }
}
