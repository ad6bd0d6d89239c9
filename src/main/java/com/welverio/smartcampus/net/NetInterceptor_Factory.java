/*
 * Gives Dagger one shared factory whose get builds a new NetInterceptor on every call.
 */
package com.welverio.smartcampus.net;

import dagger.internal.Factory;

public final class NetInterceptor_Factory implements Factory<NetInterceptor> {
  @Override
  public NetInterceptor get() {
    return newInstance();
  }

  public static NetInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NetInterceptor newInstance() {
    return new NetInterceptor();
  }

  /**
   * The holder delays creating INSTANCE until create first reads it, and JVM class initialization
   * builds it exactly once.
   */
  private static final class InstanceHolder {
    private static final NetInterceptor_Factory INSTANCE = new NetInterceptor_Factory();
  }
}
