/*
 * Builds SplashRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the SplashRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashRepo_Factory implements Factory<SplashRepo> {
  private final Provider<NetInterface> netProvider;

  public SplashRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public SplashRepo get() {
    // Every call creates a new SplashRepo. How widely the NetInterface is shared is decided by the
    // provider.
    return newInstance(netProvider.get());
  }

  public static SplashRepo_Factory create(Provider<NetInterface> netProvider) {
    return new SplashRepo_Factory(netProvider);
  }

  /**
   * Static helper that wraps a given NetInterface in a new SplashRepo, with no provider lookup.
   */
  public static SplashRepo newInstance(NetInterface net) {
    return new SplashRepo(net);
  }
}
