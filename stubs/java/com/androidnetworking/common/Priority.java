/* Stand-in for Fast Android Networking's request priority; requests here run in arrival order. */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only MEDIUM exists here; the library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
