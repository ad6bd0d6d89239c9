// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.model;

/**
 * One conversation in the recent-contact list. The app reads no member of it; the stand-in's
 * implementation (InMemoryImServer.Recent) exposes contact id, session type, last message, time
 * and unread count to the UIKit stand-in.
 */
public interface RecentContact {
}
