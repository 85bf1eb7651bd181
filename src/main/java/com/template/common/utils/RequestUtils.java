/*
 * Sends a JSON string as an HTTP POST with the JDK HttpClient and returns the response body as
 * text.
 */
package com.template.common.utils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class RequestUtils {

    /** POST JSON，返回响应内容 */
    public static String httpPost(String url, String json) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        // A new client is built for each call. The body is returned whatever the status code, and
        // a malformed url makes URI.create throw IllegalArgumentException.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
