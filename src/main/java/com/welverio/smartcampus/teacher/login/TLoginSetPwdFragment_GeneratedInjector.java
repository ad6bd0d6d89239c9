/*
 * Declares a single method that injects dependencies into a TLoginSetPwdFragment.
 */
package com.welverio.smartcampus.teacher.login;

public interface TLoginSetPwdFragment_GeneratedInjector {
  void injectTLoginSetPwdFragment(TLoginSetPwdFragment tLoginSetPwdFragment);
}
