// Stand-in for Sq (prototypez.github.io.sq, JitPack only), which the Maven registry here does not serve.
// Written only from the app's call sites.
package prototypez.github.io.sq;

import android.content.Intent;

/** One activity result, as delivered to onActivityResult. */
public final class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")";
    }
}
