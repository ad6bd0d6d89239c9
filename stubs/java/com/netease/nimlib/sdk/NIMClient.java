// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk;

/** Entry point: hands out the in-memory service implementations and reports the sign-in state. */
public final class NIMClient {
    private NIMClient() {
    }

    /** Returns the service implementing {@code clazz}; throws IllegalArgumentException for unknown services. */
    public static <T> T getService(Class<T> clazz) {
        return InMemoryImServer.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return InMemoryImServer.get().getStatus();
    }
}
