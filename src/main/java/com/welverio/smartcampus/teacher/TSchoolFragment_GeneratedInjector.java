/*
 * Declares a single method that injects dependencies into a TSchoolFragment.
 */
package com.welverio.smartcampus.teacher;

public interface TSchoolFragment_GeneratedInjector {
  void injectTSchoolFragment(TSchoolFragment tSchoolFragment);
}
