/*
 * Builds MineRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the MineRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MineRepo_Factory implements Factory<MineRepo> {
  private final Provider<NetInterface> netProvider;

  public MineRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public MineRepo get() {
    // Each call yields a distinct MineRepo. The NetInterface may or may not be shared, depending
    // on its binding.
    return newInstance(netProvider.get());
  }

  public static MineRepo_Factory create(Provider<NetInterface> netProvider) {
    return new MineRepo_Factory(netProvider);
  }

  /**
   * Builds a MineRepo directly from a NetInterface, with no provider involved.
   */
  public static MineRepo newInstance(NetInterface net) {
    return new MineRepo(net);
  }
}
