/* Stand-in for Fast Android Networking's error: what went wrong and the reply's body, if any. */
package com.androidnetworking.error;

/**
 * This stub keeps no error code or response, unlike the library's ANError, which has getErrorCode
 * and getResponse.
 */
public class ANError extends Exception {

    private final String errorDetail;
    private final String errorBody;

    public ANError(String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
