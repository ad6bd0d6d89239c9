/*
 * Single method through which a Hilt component injects a PFamilyActivity's dependencies.
 */
package com.welverio.smartcampus.parent;

public interface PFamilyActivity_GeneratedInjector {
  void injectPFamilyActivity(PFamilyActivity pFamilyActivity);
}
