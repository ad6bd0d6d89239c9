/*
 * Builds ClassRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and hands it to the ClassRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassRepo_Factory implements Factory<ClassRepo> {
  private final Provider<NetInterface> netProvider;

  public ClassRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public ClassRepo get() {
    // A new ClassRepo is made on every call. Any sharing of the network object comes from the
    // provider's binding.
    return newInstance(netProvider.get());
  }

  public static ClassRepo_Factory create(Provider<NetInterface> netProvider) {
    return new ClassRepo_Factory(netProvider);
  }

  /**
   * Lets callers build a ClassRepo straight from a NetInterface they already have.
   */
  public static ClassRepo newInstance(NetInterface net) {
    return new ClassRepo(net);
  }
}
