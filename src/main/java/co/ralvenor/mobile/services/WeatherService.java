/*
 * IntentService that fetches the current weather for a pair of coordinates. start packs latitude
 * and longitude into an intent. onHandleIntent searches for locations near them, picks the result
 * with the smallest distance, fetches its forecast and saves the first consolidated entry through
 * WeatherHelper. Both requests run synchronously on the worker thread. A failed or empty response
 * ends the run after a log line, and any thrown error is logged.
 */
package co.ralvenor.mobile.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.helpers.WeatherHelper;
import co.ralvenor.mobile.rest.RestApiBuilder;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.rest.weather.WeatherApi;
import co.ralvenor.mobile.rest.weather.model.ConsolidatedWeather;
import co.ralvenor.mobile.rest.weather.model.SearchResult;
import co.ralvenor.mobile.rest.weather.model.WeatherData;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class WeatherService extends IntentService {

    private static final Log log = LogFactory.create(WeatherService.class);

    private static final String  EXTRA_LATITUDE = WeatherService.class.getName() + ".EXTRA_EMAIL";
    private static final String  EXTRA_LONGITUDE = WeatherService.class.getName() + ".EXTRA_COMMAND";

    public WeatherService() {
        super(WeatherService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // super still queues the intent for onHandleIntent. START_REDELIVER_INTENT makes the
        // system restart the service and deliver the same intent again if the process is killed
        // before handling finishes.
        return START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            WeatherApi api = RestApiBuilder.buildWeatherRestApi();

            // A missing extra reads as 0.
            double lat = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
            double lon = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);

            // Locale.US forces a dot decimal separator and two decimals, so 50.4501, 30.5234
            // becomes "50.45,30.52". In a locale that uses commas, it would come out as
            // "50,45,30,52".
            Response<List<SearchResult>> searchResponse = api
                    .searchByLocation(String.format(Locale.US, "%.2f,%.2f", lat, lon))
                    .execute();
            if (!searchResponse.isSuccessful()) {
                log.d("Request failed for search weather for %.2f, %.2f", lat, lon);
                return;
            }
            List<SearchResult> searchResults = searchResponse.body();
            if (searchResults == null || searchResults.isEmpty()) {
                log.d("Could not get weather for %.2f, %.2f", lat, lon);
                return;
            }
            // Linear scan for the smallest distance; on a tie the earlier result wins, so
            // distances 1200, 300, 300 pick the second result.
            SearchResult nearest = searchResults.get(0);
            for (SearchResult searchResult : searchResults) {
                if (nearest.getDistance() > searchResult.getDistance()) {
                    nearest = searchResult;
                }
            }
            Response<WeatherData> weatherResponse = api.getWeather(nearest.getWoeid()).execute();
            if (!weatherResponse.isSuccessful()) {
                log.d("Request failed for get weather for %.2f, %.2f, %d", lat, lon, nearest.getWoeid());
                return;
            }
            WeatherData weatherData = weatherResponse.body();
            // The forecast list can be null through a JSON null or the setter, so all three
            // conditions are checked.
            if (weatherData == null || weatherData.getForecastList() == null || weatherData.getForecastList().isEmpty()) {
                log.d("Request failed for get weather for %.2f, %.2f, %d. Empty response", lat, lon, nearest.getWoeid());
                return;
            }
            // Only the first entry is saved, in the order the server returned the list.
            ConsolidatedWeather weather = weatherData.getForecastList().get(0);
            WeatherHelper.save(weather);
            log.d("Weather successfully downloaded: %s", ConversionUtils.toJson(weather));
        } catch (Throwable e) {
            log.e(e, "Could not get weather");
        }
    }

    public static void start(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        // startService is not wrapped in a try block, so a failure to start the service reaches
        // the caller.
        context.startService(intent);
    }
}
