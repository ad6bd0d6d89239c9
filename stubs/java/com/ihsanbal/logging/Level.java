// Stand-in for LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor, JitPack only), which the Maven registry
// here does not serve. Written only from the app's call sites.
package com.ihsanbal.logging;

/** How much of each exchange is logged. */
public enum Level {
    /** The request line, the added headers and the response status, time and body size. */
    BASIC
}
