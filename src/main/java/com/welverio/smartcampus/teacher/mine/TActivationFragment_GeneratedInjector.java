/*
 * Declares one method that a component implements to inject a TActivationFragment.
 */
package com.welverio.smartcampus.teacher.mine;

public interface TActivationFragment_GeneratedInjector {
  void injectTActivationFragment(TActivationFragment tActivationFragment);
}
