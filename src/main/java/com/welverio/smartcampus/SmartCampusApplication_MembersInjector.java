/*
 * Fills the application's okHttpClient field. The create method wraps a provider, injectMembers
 * pulls one client from it, and injectOkHttpClient writes that client into the instance.
 */
package com.welverio.smartcampus;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SmartCampusApplication_MembersInjector implements MembersInjector<SmartCampusApplication> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public SmartCampusApplication_MembersInjector(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MembersInjector<SmartCampusApplication> create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new SmartCampusApplication_MembersInjector(okHttpClientProvider);
  }

  @Override
  public void injectMembers(SmartCampusApplication instance) {
    // get() is called on every injection, so the provider's scope decides whether the injected
    // client is shared.
    injectOkHttpClient(instance, okHttpClientProvider.get());
  }

  public static void injectOkHttpClient(SmartCampusApplication instance,
      OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }
}
