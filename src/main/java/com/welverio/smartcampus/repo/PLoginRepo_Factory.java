/*
 * Builds PLoginRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the PLoginRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PLoginRepo_Factory implements Factory<PLoginRepo> {
  private final Provider<NetInterface> netProvider;

  public PLoginRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public PLoginRepo get() {
    // The provider is queried again on each call, so every returned PLoginRepo is a new object.
    return newInstance(netProvider.get());
  }

  public static PLoginRepo_Factory create(Provider<NetInterface> netProvider) {
    return new PLoginRepo_Factory(netProvider);
  }

  /**
   * Static constructor path used when a NetInterface is already at hand rather than a provider.
   */
  public static PLoginRepo newInstance(NetInterface net) {
    return new PLoginRepo(net);
  }
}
