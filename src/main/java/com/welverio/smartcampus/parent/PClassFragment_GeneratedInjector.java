/*
 * Single method through which a Hilt component injects a PClassFragment's dependencies.
 */
package com.welverio.smartcampus.parent;

public interface PClassFragment_GeneratedInjector {
  void injectPClassFragment(PClassFragment pClassFragment);
}
