// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives pushed data; the app passes it as a SAM lambda, e.g. {@code Observer { list -> }}. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
