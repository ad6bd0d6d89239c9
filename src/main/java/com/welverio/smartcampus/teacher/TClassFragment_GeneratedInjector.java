/*
 * Declares a single method that injects dependencies into a TClassFragment.
 */
package com.welverio.smartcampus.teacher;

public interface TClassFragment_GeneratedInjector {
  void injectTClassFragment(TClassFragment tClassFragment);
}
