/*
 * Holds one shared setup of two Retrofit services against the same base URL, and manages the
 * bearer token they use. The auth service runs on a plain OkHttp client and posts the default
 * credentials from string resources. The main service's client runs AuthenticationInterceptor,
 * which asks getAuthToken for the token on each request. The token is cached once fetched and
 * cleared by handleResponseCode on 403 or 500, so the next request logs in again.
 */
package com.alrenix.taxi.ws.rest;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.ws.rest.model.request.AuthenticateBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAuthenticate;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestBackend {

    public static final String API_VERSION = "1";
    private static final int DEFAULT_TIMEOUT = 60;
    public static final int STATUS_CODE_UNAUTHORIZED = 403;
    public static final int STATUS_CODE_INTERNAL_SERVER_ERROR = 500;

    /**
     * Created lazily by getInstance; the context given on the first call is the one kept, and
     * later arguments are ignored.
     */
    private static RestBackend instance;
    private final TaxiAuthBackendInterface authBackendInterface;
    private final TaxiBackendInterface backendInterface;
    private String authToken;
    private int timeout = DEFAULT_TIMEOUT;
    private final Context context;
    /**
     * Built once from the default account resources and reused for each login call.
     */
    private final AuthenticateBody authenticateBody;


    private RestBackend(Context context) {

        this.context = context;

        authenticateBody = new AuthenticateBody();
        authenticateBody.setUsername(context.getString(R.string.default_user_email));
        authenticateBody.setPassword(context.getString(R.string.default_password));

        // The login client has no interceptor, so the login call never asks getAuthToken for a
        // token and cannot recurse into itself.
        OkHttpClient authClient = new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .build();

        Retrofit authRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.rest_backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(authClient)
                .build();

        authBackendInterface = authRetrofit.create(TaxiAuthBackendInterface.class);


        // Both clients read timeout here, at construction, so they use DEFAULT_TIMEOUT of 60
        // seconds for read and connect.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(new AuthenticationInterceptor(this))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.rest_backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        backendInterface = retrofit.create(TaxiBackendInterface.class);

    }

    public static RestBackend getInstance(Context context) {
        if (instance == null) {
            instance = new RestBackend(context);
        }
        return instance;
    }

    public void setTimeout(int timeoutSec){
        this.timeout = timeoutSec;
    }

    public TaxiBackendInterface getBackendInterface() {
        return backendInterface;
    }

    public TaxiAuthBackendInterface getAuthBackendInterface() {
        return authBackendInterface;
    }

    /**
     * Returns the cached token, or runs a blocking login call when none is cached. An unsuccessful
     * response leaves the token null, and null is returned. A network failure surfaces as
     * IOException.
     */
    public String getAuthToken() throws IOException {
        if (authToken == null) {

            Call<ResponseAuthenticate> authenticateCall = getAuthBackendInterface().authenticate(authenticateBody);

            Response<ResponseAuthenticate> retrofitResponse = authenticateCall.execute();

            if (retrofitResponse.isSuccessful()) {


                ResponseAuthenticate responseAuthenticate = retrofitResponse.body();
                setAuthToken(responseAuthenticate.getToken());
            }
        }
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void init(){
        setTimeout(context.getResources().getInteger(R.integer.idle_timeout));
    }

    /**
     * 403 and 500 both drop the cached token so the next request logs in again; any other code
     * leaves it in place.
     */
    public void handleResponseCode(int code) {
        switch (code) {
            case RestBackend.STATUS_CODE_UNAUTHORIZED:
                setAuthToken(null);
                break;
            case RestBackend.STATUS_CODE_INTERNAL_SERVER_ERROR:
                setAuthToken(null);
                break;
        }
    }
}
