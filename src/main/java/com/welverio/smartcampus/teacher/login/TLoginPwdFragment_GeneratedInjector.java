/*
 * Declares a single method that injects dependencies into a TLoginPwdFragment.
 */
package com.welverio.smartcampus.teacher.login;

public interface TLoginPwdFragment_GeneratedInjector {
  void injectTLoginPwdFragment(TLoginPwdFragment tLoginPwdFragment);
}
