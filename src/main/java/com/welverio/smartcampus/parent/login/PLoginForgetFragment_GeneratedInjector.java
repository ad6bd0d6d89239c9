/*
 * Single method through which a Hilt component injects a PLoginForgetFragment's dependencies.
 */
package com.welverio.smartcampus.parent.login;

public interface PLoginForgetFragment_GeneratedInjector {
  void injectPLoginForgetFragment(PLoginForgetFragment pLoginForgetFragment);
}
