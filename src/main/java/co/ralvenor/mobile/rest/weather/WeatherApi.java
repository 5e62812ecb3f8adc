/*
 * Retrofit declarations for two weather lookups: a location search by a "lat,long" string, and a
 * forecast fetch by the woeid that a search result carries. WeatherService calls them in that
 * order.
 */
package co.ralvenor.mobile.rest.weather;

import co.ralvenor.mobile.rest.weather.model.SearchResult;
import co.ralvenor.mobile.rest.weather.model.WeatherData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WeatherApi {

    @GET("/api/location/search/")
    Call<List<SearchResult>> searchByLocation(@Query("lattlong") String lattLong);

    @GET("/api/location/{woeid}/")
    Call<WeatherData> getWeather(@Path("woeid") long woeid);
}
