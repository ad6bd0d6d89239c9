/*
 * Builds TLoginRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the TLoginRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TLoginRepo_Factory implements Factory<TLoginRepo> {
  private final Provider<NetInterface> netProvider;

  public TLoginRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public TLoginRepo get() {
    // A new TLoginRepo per call. The teacher login view model factories below fetch theirs through
    // this kind of provider.
    return newInstance(netProvider.get());
  }

  public static TLoginRepo_Factory create(Provider<NetInterface> netProvider) {
    return new TLoginRepo_Factory(netProvider);
  }

  /**
   * Creates a TLoginRepo from a NetInterface the caller already has, bypassing the provider.
   */
  public static TLoginRepo newInstance(NetInterface net) {
    return new TLoginRepo(net);
  }
}
