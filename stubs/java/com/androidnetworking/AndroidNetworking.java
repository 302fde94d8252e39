/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * only the members this app calls, doing the real HTTP work (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /**
     * The library returns a request builder here; this stub returns the request itself.
     */
    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }
}
