/*
 * Single method through which a Hilt component injects a PMineUserInfoFragment's dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PMineUserInfoFragment_GeneratedInjector {
  void injectPMineUserInfoFragment(PMineUserInfoFragment pMineUserInfoFragment);
}
