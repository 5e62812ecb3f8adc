/*
 * Holds the latest consolidated weather in a static field and mirrors it to preferences as JSON
 * through a secure string, so a value saved in an earlier process can be read back; get() loads
 * from preferences only while nothing is cached.
 */
package co.ralvenor.mobile.helpers;

import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.rest.weather.model.ConsolidatedWeather;
import co.ralvenor.mobile.utils.SPUtils;

/**
 * Keeps the last {@link ConsolidatedWeather} in memory and persists it in shared preferences as JSON.
 */

public class WeatherHelper {

    private static final String KEY_WEATHER = WeatherHelper.class.getName() +
            ".KEY_WEATHER";

    /**
     * Volatile so that the unsynchronized first check in get() sees a value published by save() or
     * by another thread's load.
     */
    private static volatile ConsolidatedWeather cached;

    public static void save(ConsolidatedWeather consolidated) {
        cached = consolidated;
        SPUtils.getInstance().putSecureString(KEY_WEATHER, ConversionUtils.toJson(consolidated));
    }

    public static ConsolidatedWeather get() {
        if (cached == null) {
            synchronized (WeatherHelper.class) {
                if (cached == null) {
                    cached = ConversionUtils.fromJson(SPUtils.getInstance().getSecureString
                            (KEY_WEATHER), ConsolidatedWeather.class);
                }
            }
        }
        return cached;
    }

}
