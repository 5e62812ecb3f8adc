/*
 * Gson model for the "consolidated_weather" array of a forecast response. The list starts empty,
 * but a JSON null or the setter can make it null, so readers check for both.
 */
package co.ralvenor.mobile.rest.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WeatherData {
    @SerializedName("consolidated_weather")
    List<ConsolidatedWeather> forecastList = Collections.emptyList();

    public List<ConsolidatedWeather> getForecastList() {
        return forecastList;
    }

    public void setForecastList(List<ConsolidatedWeather> forecastList) {
        this.forecastList = forecastList;
    }
}
