// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.engine;

/**
 * The image loader handed to the picker. The system picker draws its own thumbnails, so this stand-in asks
 * nothing of it: an implementation only has to be of this type.
 */
public interface ImageEngine {
}
