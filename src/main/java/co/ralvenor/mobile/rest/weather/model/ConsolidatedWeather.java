package co.ralvenor.mobile.rest.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * One day of a location's weather, an element of {@link WeatherData#getForecastList()}; the report
 * shows its temperature (degrees Celsius) and conditions.
 */
public class ConsolidatedWeather {
    @SerializedName("the_temp")
    double theTemp;

    @SerializedName("weather_state_name")
    String weatherStateName;

    public double getTheTemp() {
        return theTemp;
    }

    public String getWeatherStateName() {
        return weatherStateName;
    }
}
