/*
 * Single method through which a Hilt component injects a PLoginSetPwdFragment's dependencies.
 */
package com.welverio.smartcampus.parent.login;

public interface PLoginSetPwdFragment_GeneratedInjector {
  void injectPLoginSetPwdFragment(PLoginSetPwdFragment pLoginSetPwdFragment);
}
