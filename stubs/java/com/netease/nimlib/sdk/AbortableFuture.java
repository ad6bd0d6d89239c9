// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk;

/** A future that could be cancelled; stand-in calls are already complete, so abort() returns false. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
