package com.welverio.smartcampus.teacher.mine;

/**
 * Declares one method that a component implements to inject a TMineFlowActivity.
 */
public interface TMineFlowActivity_GeneratedInjector {
  void injectTMineFlowActivity(TMineFlowActivity tMineFlowActivity);
}
