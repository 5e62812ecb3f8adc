package co.ralvenor.mobile.rest.cloud;

import co.ralvenor.mobile.rest.RestApiBuilder;
import co.ralvenor.mobile.rest.cloud.models.request.AuthenticationRequest;
import co.ralvenor.mobile.rest.cloud.models.response.AuthenticationResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;

import timber.log.Timber;

/**
 * Adds the Authkey header to each request except the auth and password-reset calls. On a 401 it
 * fetches a new token once, saves it and retries the request once.
 */
public class CloudAuthenticationInterceptor implements Interceptor {

    private final WebCredentialsManager credentialsManager;
    private final String endpoint;

    public CloudAuthenticationInterceptor(WebCredentialsManager credentialsManager,
                                          String endpoint) {
        this.credentialsManager = credentialsManager;
        this.endpoint = endpoint;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        // In case of auth requests we do not add any headers
        if (request.url().toString().contains("/authenticate")
                || request.url().toString().contains("/password/emails")) {
            return chain.proceed(request);
        }

        // The body is copied into memory so it can be sent a second time if the retry is needed.
        final Buffer requestBody = new Buffer();

        RequestBody body = request.body();
        if (body != null) {
            body.writeTo(requestBody);
        }
        // The clone gives the retry its own copy of the body, separate from the first request.
        final Buffer copyOfRequestBody = requestBody.buffer().clone();

        String token = credentialsManager.getAuthToken();

        // Intercept request and add token to header
        final Request interceptedRequest = requestWithTokenBuilder(request, token, requestBody)
                .build();

        final Response firstResponse = chain.proceed(interceptedRequest);

        // Every non-401 response, including other errors, is returned unchanged.
        if (firstResponse.code() != 401) {
            return firstResponse;
        }

        // If response code is 401 - it means that our token is expired/absent,
        // logging error and retrying...
        Timber.e("Authentication error, Authkey rejected.");
        // A null token means the new login failed, and the caller then gets the original 401.
        token = retrieveToken();
        if (token == null) {
            return firstResponse;
        }

        // The token is saved before the retry so that later requests reuse it. A second 401 from
        // the retry is returned as is, with no further attempt.
        credentialsManager.saveAuthToken(token);
        firstResponse.close();
        final Request retryInterceptedRequest = requestWithTokenBuilder(
                request,
                token,
                copyOfRequestBody).build();
        return chain.proceed(retryInterceptedRequest);
    }

    /**
     * Method used to retrieve the latest authentication token
     *
     * @return authentication token
     */
    private String retrieveToken() {
        // This client's /authenticate URL is passed through at the top of intercept, so it never
        // gets an Authkey or a retry.
        final WebServerPlainRestApi rest = RestApiBuilder
                .buildSimpleWebServerPlainRestApi(endpoint);

        final AuthenticationRequest credentials = new AuthenticationRequest();
        credentials.setUsername(credentialsManager.getUsername());
        credentials.setPassword(credentialsManager.getPassword());

        // Any failure here, such as a network error, a null body or a parse error, becomes a null
        // token.
        try {
            final retrofit2.Response<ResponseBody> response = rest.authenticate(credentials).execute();
            final ResponseBody responseBody = response.body();
            AuthenticationResponse responseData =
                    ConversionUtils.fromJson(responseBody.string(), AuthenticationResponse.class);
            return responseData.getToken();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appending Authkey header to different types of requests
     *
     * @param request  original request
     * @param token    authentication token
     * @param bodyData buffered body of the original request
     * @return builder of the original request with appended "Authkey"
     */
    private Request.Builder requestWithTokenBuilder(Request request, String token,
                                                    BufferedSink bodyData) {
        // addHeader appends, so an Authkey already on the request would be sent twice.
        Request.Builder result = request.newBuilder().addHeader(WebServerPlainRestApi.HEADER_AUTH_KEY,
                token);

        // Requests without a body, such as GET, keep their method and only gain the header.
        if (request.body() == null) {
            return result;
        }

        RequestBody copiedBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return request.body().contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // This reads a snapshot of bodyData without draining it, so the body can be
                // written more than once.
                sink.write(bodyData.buffer().snapshot());
            }
        };

        // Other methods keep the original body that newBuilder carried over.
        if (request.method().equalsIgnoreCase("POST")) {
            result.post(copiedBody);
        } else if (request.method().equalsIgnoreCase("PATCH")) {
            result.patch(copiedBody);
        } else if (request.method().equalsIgnoreCase("PUT")) {
            result.put(copiedBody);
        } else if (request.method().equalsIgnoreCase("DELETE")) {
            result.delete(copiedBody);
        }

        return result;
    }
}
