// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, a local AAR), which the Maven registry here does
// not serve. Written only from the app's call sites. It is a camera/licence-server SDK, so this is a plain
// stand-in: initialize() only records the licence it was given (readable by tests).
package com.baidu.idl.face.platform;

import android.content.Context;

/** Process-wide face SDK handle. */
public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private volatile String licenseId;
    private volatile String licenseFileName;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Records the licence; the real SDK would verify it against Baidu's licence server. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    /** The licence id of the last initialize(), or null. */
    public String getLicenseId() {
        return licenseId;
    }

    /** The licence file name of the last initialize(), or null. */
    public String getLicenseFileName() {
        return licenseFileName;
    }
}
