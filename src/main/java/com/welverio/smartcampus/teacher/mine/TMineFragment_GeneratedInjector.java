package com.welverio.smartcampus.teacher.mine;

/**
 * Declares one method that a component implements to inject a TMineFragment.
 */
public interface TMineFragment_GeneratedInjector {
  void injectTMineFragment(TMineFragment tMineFragment);
}
