/*
 * Declares one method that receives a CPreviewActivity instance for member injection.
 */
package com.welverio.smartcampus.common.dynamic;

public interface CPreviewActivity_GeneratedInjector {
  void injectCPreviewActivity(CPreviewActivity cPreviewActivity);
}
