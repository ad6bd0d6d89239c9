// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites; no WeChat/QQ SDK behind it.
package com.umeng.socialize.bean;

/** The share targets the app picks from. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
