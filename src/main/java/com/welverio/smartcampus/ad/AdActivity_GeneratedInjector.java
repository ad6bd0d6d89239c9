/*
 * Declares one method that receives an AdActivity instance for member injection.
 */
package com.welverio.smartcampus.ad;

public interface AdActivity_GeneratedInjector {
  void injectAdActivity(AdActivity adActivity);
}
