/*
 * Single method through which a Hilt component injects a PLoginPwdFragment's dependencies.
 */
package com.welverio.smartcampus.parent.login;

public interface PLoginPwdFragment_GeneratedInjector {
  void injectPLoginPwdFragment(PLoginPwdFragment pLoginPwdFragment);
}
