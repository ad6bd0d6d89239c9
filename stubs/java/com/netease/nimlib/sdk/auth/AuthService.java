// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Sign-in. The stand-in accepts any non-empty account with a non-empty token (onSuccess gets the
 * same LoginInfo); an empty account or token fails with code 400.
 */
public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
