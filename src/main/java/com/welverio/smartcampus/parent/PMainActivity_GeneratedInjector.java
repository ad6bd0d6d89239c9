/*
 * Single method through which a Hilt component injects a PMainActivity's dependencies.
 */
package com.welverio.smartcampus.parent;

public interface PMainActivity_GeneratedInjector {
  void injectPMainActivity(PMainActivity pMainActivity);
}
