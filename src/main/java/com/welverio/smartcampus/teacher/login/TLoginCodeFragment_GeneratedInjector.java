/*
 * Declares a single method that injects dependencies into a TLoginCodeFragment.
 */
package com.welverio.smartcampus.teacher.login;

public interface TLoginCodeFragment_GeneratedInjector {
  void injectTLoginCodeFragment(TLoginCodeFragment tLoginCodeFragment);
}
