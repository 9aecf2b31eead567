/*
 * Adds bearer-token authorization to each request on the client it is attached to, taking the
 * token from the RestBackend it was given. Any existing Authorization header is removed first, so
 * only one token header is sent.
 */
package com.alrenix.taxi.ws.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthenticationInterceptor implements Interceptor {

    private RestBackend restBackend;


    public AuthenticationInterceptor(RestBackend restBackend) {
        this.restBackend = restBackend;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String headerKey = "Authorization";

        Request original = chain.request();

        // Request customization: add request headers, replacing any existing Authorization header
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").
                        removeHeader(headerKey).addHeader(headerKey, "Bearer " + restBackend.getAuthToken());

        // getAuthToken may run a blocking login call when no token is cached, so this can hold up
        // the request thread.
        return chain.proceed(requestBuilder.build());
    }

}
