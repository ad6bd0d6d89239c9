/*
 * Single method through which a Hilt component injects a PMineFlowActivity's dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PMineFlowActivity_GeneratedInjector {
  void injectPMineFlowActivity(PMineFlowActivity pMineFlowActivity);
}
