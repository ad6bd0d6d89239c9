/*
 * Declares a single method that injects dependencies into a TMainActivity.
 */
package com.welverio.smartcampus.teacher;

public interface TMainActivity_GeneratedInjector {
  void injectTMainActivity(TMainActivity tMainActivity);
}
