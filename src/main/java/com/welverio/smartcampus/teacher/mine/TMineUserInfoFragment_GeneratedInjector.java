package com.welverio.smartcampus.teacher.mine;

/**
 * Declares one method that a component implements to inject a TMineUserInfoFragment.
 */
public interface TMineUserInfoFragment_GeneratedInjector {
  void injectTMineUserInfoFragment(TMineUserInfoFragment tMineUserInfoFragment);
}
