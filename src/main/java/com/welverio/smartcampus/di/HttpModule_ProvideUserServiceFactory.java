/*
 * Supplies the NetInterface service. get() takes an OkHttpClient from its provider and hands it to
 * HttpModule.provideUserService, so the service is built on whichever client that provider binding
 * yields.
 */
package com.welverio.smartcampus.di;

import com.welverio.smartcampus.net.NetInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideUserServiceFactory implements Factory<NetInterface> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpModule_ProvideUserServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public NetInterface get() {
    return provideUserService(okHttpClientProvider.get());
  }

  public static HttpModule_ProvideUserServiceFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpModule_ProvideUserServiceFactory(okHttpClientProvider);
  }

  public static NetInterface provideUserService(OkHttpClient okHttpClient) {
    // A null result from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(HttpModule.INSTANCE.provideUserService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
