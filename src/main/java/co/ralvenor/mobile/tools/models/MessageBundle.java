/*
 * Packs a command's answer into an Android Bundle and rebuilds it on the other side. toBundle
 * writes the command id and, when there is a payload, the payload's class name and JSON.
 * fromBundle reads the command back through readCommand, creates an empty instance of the named
 * class with its no-argument constructor, and lets that instance parse the JSON. Any failure while
 * rebuilding is logged and leaves the payload null, so readers must expect a null payload even
 * when one was sent.
 */
package co.ralvenor.mobile.tools.models;

import android.os.Bundle;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

/**
 * A command's answer as it travels from the service to the commander in a Bundle: the command and
 * its payload (an InteractionResult), carried as JSON with the payload's class name.
 */
public class MessageBundle<T> {

    private static final Log log = LogFactory.create(MessageBundle.class);

    /**
     * Each key is prefixed with the class name, so these entries cannot clash with other keys in
     * the same Bundle.
     */
    private static final String KEY_COMMAND_ID = MessageBundle.class.getName() + ".KEY_COMMAND_ID";
    private static final String KEY_PAYLOAD_CLASS = MessageBundle.class.getName() + ".KEY_PAYLOAD_CLASS";
    private static final String KEY_PAYLOAD_JSON = MessageBundle.class.getName() + ".KEY_PAYLOAD_JSON";

    @Nullable
    private final DeviceCommand command;
    @Nullable
    private final T payload;

    private MessageBundle(@Nullable DeviceCommand command, @Nullable T payload) {
        this.command = command;
        this.payload = payload;
    }

    @Nullable
    public DeviceCommand getCommand() {
        return command;
    }

    @Nullable
    public T getPayload() {
        return payload;
    }

    public static Bundle toBundle(DeviceCommand command, @Nullable JsonSerializable<?> payload) {
        Bundle bundle = new Bundle();
        // command must not be null, since its id is read here; a null payload writes neither
        // payload key.
        bundle.putInt(KEY_COMMAND_ID, command.getCommandId());
        if (payload != null) {
            bundle.putString(KEY_PAYLOAD_CLASS, payload.getClass().getName());
            bundle.putString(KEY_PAYLOAD_JSON, payload.toJson());
        }
        return bundle;
    }

    /**
     * The command a bundle made by toBundle answers, or null.
     */
    @Nullable
    public static DeviceCommand readCommand(@Nullable Bundle bundle) {
        // A bundle without the id key yields -1, which fromIdOrNull then has to map; a null bundle
        // gives a null command directly.
        return bundle == null ? null : DeviceCommand.fromIdOrNull(bundle.getInt(KEY_COMMAND_ID, -1));
    }

    @SuppressWarnings("unchecked")
    public static <T> MessageBundle<T> fromBundle(@Nullable Bundle bundle) {
        DeviceCommand command = readCommand(bundle);
        // A missing class key means toBundle got a null payload, so the result carries only the
        // command, which may itself be null.
        if (bundle == null || !bundle.containsKey(KEY_PAYLOAD_CLASS)) {
            return new MessageBundle<>(command, null);
        }
        T payload = null;
        try {
            Class<?> payloadClass = Class.forName(bundle.getString(KEY_PAYLOAD_CLASS));
            // The payload class needs an accessible no-argument constructor and must implement
            // JsonSerializable; otherwise this throws and the catch below handles it.
            JsonSerializable<?> empty = (JsonSerializable<?>) payloadClass.newInstance();
            // The cast to T is unchecked, so a payload of another type than the caller expects
            // fails only where the caller uses it as T.
            payload = (T) empty.fromJson(bundle.getString(KEY_PAYLOAD_JSON));
        } catch (Exception e) {
            log.e(e, "Could not read the payload of %s", command);
        }
        return new MessageBundle<>(command, payload);
    }
}
