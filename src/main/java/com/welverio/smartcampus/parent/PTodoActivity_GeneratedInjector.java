/*
 * Single method through which a Hilt component injects a PTodoActivity's dependencies.
 */
package com.welverio.smartcampus.parent;

public interface PTodoActivity_GeneratedInjector {
  void injectPTodoActivity(PTodoActivity pTodoActivity);
}
