/*
 * Holds the database file name, the schema version, and one nested interface per table. Each
 * interface's String constants name its columns, and a DbType annotation on a constant gives the
 * column's type and constraints. When a table interface is first initialized, its CREATION_SCRIPT
 * is built by reading its own fields through reflection and turning them into a CREATE TABLE
 * statement. Because of this, adding an annotated column constant also adds that column to the
 * generated script.
 */
package co.ralvenor.mobile.database;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public abstract class DatabaseSchema {

    /**
     * The file name the open helper uses for the database.
     */
    public static final String DATABASE_NAME = "mimosa.db";
    public static final int INITIAL_VERSION = 1;

    /**
     * Passed to the open helper as the database version; SQLiteOpenHelper calls onUpgrade when
     * this is higher than the version stored in the file.
     */
    public static final int VERSION = INITIAL_VERSION;

    private static final Log log = LogFactory.create(DatabaseSchema.class);

    /**
     * Runtime retention is required because buildCreationScript reads this annotation through
     * reflection when the script is built.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    @interface DbType {
        DataType value();
        // When false, the column gets NOT NULL in the generated script.
        boolean nullable() default true;
        // When true, the column gets UNIQUE in the generated script.
        boolean unique() default false;

        // The enum constant's name is written into the script unchanged as the SQLite column type.
        enum DataType {
            INTEGER,
            TEXT,
            REAL,
            BLOB,
            NONE
        }
    }

    /**
     * Builds "CREATE TABLE name (col TYPE [NOT NULL] [UNIQUE], ...);" from the fields of schema.
     * For Session, the result contains _id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT and
     * jsonData TEXT, in the order getDeclaredFields returns the fields.
     */
    private static String buildCreationScript(final String tableName,
                                             final Class<?> schema) {
        log.d("Building script for class: ", schema.getName());
        final StringBuilder builder = new StringBuilder("CREATE TABLE ");
        builder.append(tableName).append(" (");

        final Field[] fields = schema.getDeclaredFields();
        if (fields == null) { return ""; }

        for (final Field field : fields) {
            try {
                // Interface fields are static, so a null receiver works; the cast assumes that
                // every declared field is a String.
                final String name = (String) field.get(null);
                // CREATION_SCRIPT itself is still null here because its own initializer is the
                // code running, so it is skipped.
                if (name != null) {
                    // Any field whose value is "_id" becomes the autoincrement integer primary
                    // key, whatever its DbType says.
                    if (name.equals("_id")) {
                        builder.append(' ').append("_id").append(' ')
                                .append(DbType.DataType.INTEGER.name())
                                .append(" PRIMARY KEY AUTOINCREMENT,");
                    } else {
                        // Fields without the annotation, such as TABLE_NAME, add no column.
                        final DbType dbType = field.getAnnotation(DbType.class);
                        if (dbType != null) {
                            builder.append(' ').append(name)
                                    .append(' ').append(dbType.value());

                            if (!dbType.nullable()) { builder.append(" NOT NULL"); }
                            if (dbType.unique()) { builder.append(" UNIQUE"); }

                            builder.append(',');
                        }
                    }
                }
            } catch(final IllegalAccessException exception) {
                // Wraps the checked exception; it is thrown during static initialization of the
                // table interface whose script is being built.
                throw new RuntimeException(exception);
            }
        }

        // Removes the comma after the last column. If no column was added, the text ends with "("
        // and is left as it is.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }

        final String script = builder.append(");").toString();
        log.d("Script is %s", script);
        return script;
    }

    /**
     * Column names for the session table, which saves an email together with a JSON text payload.
     */
    public interface Session {
        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_ROW_ID = "_id";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_EMAIL = "email";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_JSON_DATA = "jsonData";

        public static final String TABLE_NAME = "Session";

        /**
         * Not a compile-time constant, so reading it triggers initialization of this interface and
         * builds the script.
         */
        public static final String CREATION_SCRIPT = buildCreationScript(TABLE_NAME, Session.class);
    }

    public interface User {
        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_ROW_ID = "_id";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_NETWORK_ID = "networkId";

        @DbType(value = DbType.DataType.TEXT)
        public static final String COLUMN_FIRST_NAME = "firstName";

        @DbType(value = DbType.DataType.TEXT)
        public static final String COLUMN_LAST_NAME = "lastName";

        /**
         * Generates "email TEXT NOT NULL UNIQUE", so two User rows cannot share an email or leave
         * it empty.
         */
        @DbType(nullable = false, value = DbType.DataType.TEXT, unique = true)
        public static final String COLUMN_EMAIL = "email";

        @DbType(value = DbType.DataType.TEXT)
        public static final String COLUMN_COUNTRY_CODE = "countryCode";

        public static final String TABLE_NAME = "User";

        public static final String CREATION_SCRIPT = buildCreationScript(TABLE_NAME, User.class);
    }

    public interface Network {
        /**
         * Although this is annotated TEXT, the "_id" branch in buildCreationScript still emits
         * INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_ROW_ID = "_id";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_USER_ID = "userId";

        /**
         * UNIQUE, so only one NetworkData row can hold a given networkId.
         */
        @DbType(unique = true, value = DbType.DataType.INTEGER)
        public static final String COLUMN_NETWORK_ID = "networkId";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_NETWORK_NAME = "networkName";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_NETWORK_ROLE = "networkRole";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_IS_DEFAULT = "isDefault";

        /**
         * The table name differs from the interface name; queries must use TABLE_NAME.
         */
        public static final String TABLE_NAME = "NetworkData";

        public static final String CREATION_SCRIPT = buildCreationScript(TABLE_NAME, Network.class);
    }

    /**
     * Column names for the PresetData table, with one column per configuration value; the REAL
     * columns hold the coordinates.
     */
    public interface Preset {
        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_ROW_ID = "_id";

        /**
         * NOT NULL, so each preset row must carry a networkId.
         */
        @DbType(nullable = false, value = DbType.DataType.INTEGER)
        public static final String COLUMN_NETWORK_ID = "networkId";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_DEVICE_NAME = "deviceName";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_TYPE = "type";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_CONFIG_ID = "configId";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_CONFIG_NAME = "configName";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SSID = "ssid";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SSID_USERNAME = "ssidUsername";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SSID_PASSWORD = "ssidPassword";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SECURITY_TYPE = "securityType";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_IS_DEFAULT_CONFIG = "isDefaultConfig";

        @DbType(DbType.DataType.REAL)
        public static final String COLUMN_LOCAL_LONGITUDE = "localLongitude";

        @DbType(DbType.DataType.REAL)
        public static final String COLUMN_LOCAL_LATITUDE = "localLatitude";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_LAN_MODE = "lanMode";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_MANAGEMENT_PASSWORD = "managementPassword";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_IP_ADDRESS = "ipAddress";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_DNS = "dns";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SECONDARY_DNS = "secondaryDns";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_SUBNET_MASK = "subnetMask";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_GATEWAY = "gateway";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_WAN_MODE = "wanMode";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_WAN_IP_ADDRESS = "wanIpAddress";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_WAN_SUBNET = "wanSubnet";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_ENABLE_VLAN = "enableVlan";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_VLAN_ID = "vlanId";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_GAIN = "gain";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_MAC_PROTOCOL = "macProtocol";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_UPSTREAM_RATE = "upstreamRate";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_DOWNSTREAM_RATE = "downstreamRate";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_GUEST_SSIDJSON = "guestSsidJson";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_WIRELESS_SSIDJSON = "wirelessSsidJson";

        public static final String TABLE_NAME = "PresetData";

        public static final String CREATION_SCRIPT = buildCreationScript(TABLE_NAME, Preset.class);
    }

    /**
     * Column names for the CountryData table, keyed by networkId and countryId.
     */
    public interface Country {
        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_ROW_ID = "_id";

        @DbType(DbType.DataType.INTEGER)
        public static final String COLUMN_NETWORK_ID = "networkId";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_COUNTRY_ID = "countryId";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_COUNTRY_NAME = "countryName";

        @DbType(DbType.DataType.TEXT)
        public static final String COLUMN_COUNTRY_CODE = "countryCode";

        public static final String TABLE_NAME = "CountryData";

        public static final String CREATION_SCRIPT = buildCreationScript(TABLE_NAME, Country.class);
    }
}
