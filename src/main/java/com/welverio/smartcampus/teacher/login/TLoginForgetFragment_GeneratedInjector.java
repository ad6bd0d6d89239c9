/*
 * Declares a single method that injects dependencies into a TLoginForgetFragment.
 */
package com.welverio.smartcampus.teacher.login;

public interface TLoginForgetFragment_GeneratedInjector {
  void injectTLoginForgetFragment(TLoginForgetFragment tLoginForgetFragment);
}
