/*
 * Builds AttendRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the AttendRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendRepo_Factory implements Factory<AttendRepo> {
  private final Provider<NetInterface> netProvider;

  public AttendRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public AttendRepo get() {
    // Every get() makes a new AttendRepo. Whether repos share one NetInterface depends only on how
    // that provider is bound.
    return newInstance(netProvider.get());
  }

  public static AttendRepo_Factory create(Provider<NetInterface> netProvider) {
    return new AttendRepo_Factory(netProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a NetInterface.
   */
  public static AttendRepo newInstance(NetInterface net) {
    return new AttendRepo(net);
  }
}
