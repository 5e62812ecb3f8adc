/*
 * Static factories that turn a base URL and timeouts into Retrofit service proxies for the web
 * server, G2, C5 and weather APIs. Each factory builds its own OkHttp client, adds the BASIC-level
 * logging interceptor first, gives connect, read and write one shared timeout, and pairs the
 * client with a fresh lenient Gson converter. The three web server variants differ only in session
 * handling: a cookie jar, an authentication interceptor, or nothing. G2 and C5 clients start from
 * a builder that accepts any certificate and host name. C5 clients also get an interceptor that
 * clears cookies and retries once when the device reports a failed login.
 */
package co.ralvenor.mobile.rest;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.c5.AbstractC5WebCookieJar;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.c5.C5PrefsWebCookieJar;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.cloud.CloudAuthenticationInterceptor;
import co.ralvenor.mobile.rest.cloud.WebCredentialsManager;
import co.ralvenor.mobile.rest.cloud.WebServerCookieJarImpl;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.rest.weather.WeatherApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public abstract class RestApiBuilder {

    /**
     * Default client's timeout in ms
     */
    public static final long DEFAULT_TIMEOUT = 60000;

    /**
     * Builds a new Gson on each call, so every Retrofit instance has its own converter. Lenient
     * mode accepts JSON that is not strictly well formed, and DashboardInfo.RemoteInfo values are
     * parsed by RemoteInfoJsonDeserializer instead of by reflection.
     */
    @NonNull
    private static GsonConverterFactory getGsonFactory() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DashboardInfo.RemoteInfo.class, new RemoteInfoJsonDeserializer())
                .setLenient()
                .create();

        return GsonConverterFactory.create(gson);
    }

    /**
     * BASIC level logs only the request line and the response status, duration and size, with no
     * headers or bodies, and sends each line to Timber at debug level under the OkHttp tag.
     */
    @NonNull
    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.tag("OkHttp").d(message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return loggingInterceptor;
    }

    /**
     * Session state is kept by WebServerCookieJarImpl, built from the base URL and credentials.
     * OkHttp asks this jar for cookies before each request and hands it the cookies of each
     * response.
     */
    public static WebServerPlainRestApi buildSessionHandlingWebServerPlainRestApi(String baseUrl, String login, String password) {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();

        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cookieJar(new WebServerCookieJarImpl(baseUrl, login, password))
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(client)
                .build();

        return retrofit.create(WebServerPlainRestApi.class);
    }

    /**
     * Session handling is left to CloudAuthenticationInterceptor, built from the credentials
     * manager and base URL. No cookie jar is set, so OkHttp's default jar keeps no cookies.
     */
    public static WebServerPlainRestApi buildJWTSessionHandlingWebServerPlainRestApi(String baseUrl, WebCredentialsManager webCredentialsManager) {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();
        final CloudAuthenticationInterceptor authenticationInterceptor = new CloudAuthenticationInterceptor(webCredentialsManager, baseUrl);

        // Logging is added before the authentication interceptor, so it wraps it: it sees each
        // request before that interceptor runs and each response after it returns.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(authenticationInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(client)
                .build();

        return retrofit.create(WebServerPlainRestApi.class);
    }

    /**
     * Same client as the other web server variants, but with neither a cookie jar nor an
     * authentication interceptor, so requests carry no session state.
     */
    public static WebServerPlainRestApi buildSimpleWebServerPlainRestApi(String baseUrl) {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();

        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(client)
                .build();

        return retrofit.create(WebServerPlainRestApi.class);
    }

    /**
     * The timeout is in milliseconds and applies to connect, read and write alike; for example,
     * 5000 gives each phase five seconds.
     */
    public static G2PlainRestApi buildG2PlainRestApi(final String baseUrl, final long timeout) {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();

        final OkHttpClient unsafeClient = getUnsafeOkHttpClientBuilder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(unsafeClient)
                .build();

        return retrofit.create(G2PlainRestApi.class);
    }

    @NonNull
    private static Interceptor createCheckC5CookieInterceptor(AbstractC5WebCookieJar cookieJarPlainRestApi) {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                Request.Builder builder = originalRequest.newBuilder();
                Request newRequest = builder
                        .build();
                // The unchanged original request is sent first. newRequest, a plain copy of it, is
                // kept for the retry.
                Response response = chain.proceed(originalRequest);

                ResponseBody responseBody = response.body();
                // string() consumes the body stream, so the response cannot be returned with its
                // old body. It is rebuilt below from bodyString with the same content type.
                String bodyString = String.valueOf(responseBody.string());
                if (bodyString != null && (bodyString.equalsIgnoreCase("U_LOGIN: Login failed") || bodyString.equalsIgnoreCase("{\"role\":0}"))) {

                    cookieJarPlainRestApi.invalidateCookies();

                    // The first response is dropped at this point, so the caller sees only the
                    // retried one.
                    return chain.proceed(newRequest);

                }
                if (bodyString == null) {
                    return response;
                } else {
                    return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), bodyString)).build();
                }

            }

        };
    }

    /**
     * Uses a new C5PrefsWebCookieJar. That jar keeps its cookies in static fields, so every C5
     * service built here shares one login session.
     */
    public static C5PlainRestApi buildC5PlainRestApi(String baseUrl, long connectionTimeout) {
        return buildC5RestApi(baseUrl, connectionTimeout, new C5PrefsWebCookieJar());
    }

    /**
     * Accepts any CookieJar, but installs it only if it is an AbstractC5WebCookieJar, together
     * with the cookie check interceptor. Any other jar type leaves the client with OkHttp's
     * default jar, which keeps no cookies.
     */
    public static C5PlainRestApi buildC5RestApi(String baseUrl, long connectionTimeout, CookieJar cookieJarPlainRestApi) {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();

        final OkHttpClient.Builder okHttpClientBuilder = getUnsafeOkHttpClientBuilder();
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS);

        if (cookieJarPlainRestApi instanceof AbstractC5WebCookieJar) {
            final Interceptor checkCookieInterceptor = createCheckC5CookieInterceptor((AbstractC5WebCookieJar) cookieJarPlainRestApi);

            // The check interceptor is added after logging, so logging wraps it. Logging therefore
            // records one request and the final response, even when a retry happens inside.
            okHttpClientBuilder.addInterceptor(checkCookieInterceptor)
                    .cookieJar(cookieJarPlainRestApi);
        }

        final OkHttpClient okHttpClient = okHttpClientBuilder.build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(okHttpClient)
                .build();

        return retrofit.create(C5PlainRestApi.class);
    }

    /**
     * Builds a client builder that accepts any certificate and any host name.
     */
    private static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        // Returns a fresh builder on each call, so callers can add interceptors and timeouts
        // without affecting other clients. Any exception from the SSL setup is logged and rethrown
        // unchecked, and it surfaces from whichever build method called this one.
        try {
            final X509TrustManager trustManager = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp takes the trust manager together with the socket factory, so the same
            // instance given to the SSL context is passed here.
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @SuppressLint("BadHostnameVerifier")
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            return builder;
        } catch (Exception e) {
            Timber.e(e, "An error occurred when building 'trust-everything' client");
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses a fixed base URL and 10-second timeouts rather than DEFAULT_TIMEOUT. It shares only the
     * logging and Gson converter setup with the other factories.
     */
    public static WeatherApi buildWeatherRestApi() {
        final HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();

        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl("https://www.metaweather.com")
                .addConverterFactory(RestApiBuilder.getGsonFactory())
                .client(client)
                .build()
                .create(WeatherApi.class);
    }
}
