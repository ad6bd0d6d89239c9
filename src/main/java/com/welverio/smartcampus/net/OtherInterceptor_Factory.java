/*
 * Gives Dagger one shared factory whose get builds a new OtherInterceptor on every call.
 */
package com.welverio.smartcampus.net;

import dagger.internal.Factory;

public final class OtherInterceptor_Factory implements Factory<OtherInterceptor> {
  @Override
  public OtherInterceptor get() {
    return newInstance();
  }

  public static OtherInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OtherInterceptor newInstance() {
    return new OtherInterceptor();
  }

  /**
   * The holder delays creating INSTANCE until create first reads it, and JVM class initialization
   * builds it exactly once.
   */
  private static final class InstanceHolder {
    private static final OtherInterceptor_Factory INSTANCE = new OtherInterceptor_Factory();
  }
}
