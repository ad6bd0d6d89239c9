/*
 * Builds PickupRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it into the PickupRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickupRepo_Factory implements Factory<PickupRepo> {
  private final Provider<NetInterface> netProvider;

  public PickupRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public PickupRepo get() {
    // Calling get() twice gives two PickupRepo objects. Their NetInterface is whatever the
    // provider returns each time.
    return newInstance(netProvider.get());
  }

  public static PickupRepo_Factory create(Provider<NetInterface> netProvider) {
    return new PickupRepo_Factory(netProvider);
  }

  /**
   * Creates a PickupRepo from a NetInterface supplied directly by the caller.
   */
  public static PickupRepo newInstance(NetInterface net) {
    return new PickupRepo(net);
  }
}
