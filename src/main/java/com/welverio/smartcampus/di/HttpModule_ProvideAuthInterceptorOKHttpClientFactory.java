/*
 * Supplies an OkHttpClient built around an AuthInterceptor. Each get() call asks the stored
 * provider for an interceptor and passes it to the static provide method. That method delegates to
 * the shared HttpModule instance and rejects a null client.
 */
package com.welverio.smartcampus.di;

import com.welverio.smartcampus.net.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideAuthInterceptorOKHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  public HttpModule_ProvideAuthInterceptorOKHttpClientFactory(
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideAuthInterceptorOKHttpClient(authInterceptorProvider.get());
  }

  public static HttpModule_ProvideAuthInterceptorOKHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new HttpModule_ProvideAuthInterceptorOKHttpClientFactory(authInterceptorProvider);
  }

  public static OkHttpClient provideAuthInterceptorOKHttpClient(
      AuthInterceptor authInterceptor) {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null,
    // so callers of get() never receive a null client.
    return Preconditions.checkNotNull(
        HttpModule.INSTANCE.provideAuthInterceptorOKHttpClient(authInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
