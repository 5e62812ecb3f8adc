package co.ralvenor.mobile.rest.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * A location found near the given coordinates: its id for {@code getWeather} and its distance from
 * them in metres.
 */
public class SearchResult {
    @SerializedName("woeid")
    long woeid;

    @SerializedName("distance")
    long distance;

    public long getWoeid() {
        return woeid;
    }

    public long getDistance() {
        return distance;
    }
}
