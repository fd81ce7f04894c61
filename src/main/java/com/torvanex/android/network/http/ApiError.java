/*
 * Plain holder for a failed request's code, message and cause, printed as code:message.
 */
package com.torvanex.android.network.http;

/**
 * Error of a request: code 0 network failure, 1 HTTP status other than 200, 2 no data at the
 * requested path, 3 cancelled; any other value is the server's own code.
 */
public class ApiError {
    public int code;
    public String message;
    /** The same text as message (ApiRequest fills it in before handing the error on). */
    public String errorMessage;
    public Throwable cause;

    @Override
    public String toString() {
        // Only code and message are printed; the cause is left out.
        return code + ":" + message;
    }
}
