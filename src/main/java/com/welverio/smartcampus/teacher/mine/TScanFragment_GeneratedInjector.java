package com.welverio.smartcampus.teacher.mine;

/**
 * Declares one method that a component implements to inject a TScanFragment.
 */
public interface TScanFragment_GeneratedInjector {
  void injectTScanFragment(TScanFragment tScanFragment);
}
