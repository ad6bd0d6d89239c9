// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.internal.entity;

/** Why a filter refused an item; the message is shown to the user as a toast. */
public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
