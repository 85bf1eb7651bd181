/*
 * Stand-in for the Seewo open-platform SDK (com.seewo.open.sdk), which no registry serves.
 * invoke posts the request's param as JSON to <server url><request path> and reads the answer
 * ({code, message, data}) into the result type's responseBody. Server url: env SEEWO_SERVER_URL.
 */
package com.seewo.open.sdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.seewo.open.sdk.auth.Account;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;

public class DefaultSeewoClient implements SeewoClient {
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Account account;
    private final String serverUrl;

    public DefaultSeewoClient(Account account) {
        this.account = account;
        String url = System.getenv("SEEWO_SERVER_URL");
        this.serverUrl = url == null ? "http://localhost:9090/seewo" : url;
    }

    @Override
    public <R> R invoke(OpenApiRequest<?, R> request) {
        try {
            HttpRequest http = HttpRequest.newBuilder(URI.create(serverUrl + request.getPath()))
                    .header("Content-Type", "application/json").header("x-sw-app-id", account.getAppId())
                    .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(request.getParam()))).build();
            String body = HttpClient.newHttpClient().send(http, HttpResponse.BodyHandlers.ofString()).body();
            return MAPPER.convertValue(Collections.singletonMap("responseBody", MAPPER.readTree(body)), request.getResultType());
        } catch (Exception e) {
            return null;
        }
    }
}
