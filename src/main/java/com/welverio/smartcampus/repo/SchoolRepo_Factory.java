/*
 * Builds SchoolRepo instances for Dagger. Each request takes a NetInterface from the held provider
 * and passes it to the SchoolRepo constructor.
 */
package com.welverio.smartcampus.repo;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchoolRepo_Factory implements Factory<SchoolRepo> {
  private final Provider<NetInterface> netProvider;

  public SchoolRepo_Factory(Provider<NetInterface> netProvider) {
    this.netProvider = netProvider;
  }

  @Override
  public SchoolRepo get() {
    // Each call resolves the provider afresh and constructs a new SchoolRepo around the result.
    return newInstance(netProvider.get());
  }

  public static SchoolRepo_Factory create(Provider<NetInterface> netProvider) {
    return new SchoolRepo_Factory(netProvider);
  }

  /**
   * Direct construction path for callers that already hold a NetInterface instead of a provider.
   */
  public static SchoolRepo newInstance(NetInterface net) {
    return new SchoolRepo(net);
  }
}
