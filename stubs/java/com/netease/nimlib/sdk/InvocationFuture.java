// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk;

/**
 * Result of a service call. In the stand-in every call completes when it is made; the outcome is
 * delivered to the callback as soon as it is set, on the caller's thread.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
