package net.jalvovia;

/**
 * The answer of an {@link HttpGetRequest}: status code and body (null when the server sent none).
 */
public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
