/*
 * Builds UserRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the UserRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepo_Factory implements Factory<UserRepo> {
  private final Provider<NetInterface> netProvider;

  public UserRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public UserRepo get() {
    // Resolves the provider on every call, so each returned UserRepo is a separate object.
    return newInstance(netProvider.get());
  }

  public static UserRepo_Factory create(Provider<NetInterface> netProvider) {
    return new UserRepo_Factory(netProvider);
  }

  /**
   * Builds a UserRepo directly from an existing NetInterface.
   */
  public static UserRepo newInstance(NetInterface net) {
    return new UserRepo(net);
  }
}
