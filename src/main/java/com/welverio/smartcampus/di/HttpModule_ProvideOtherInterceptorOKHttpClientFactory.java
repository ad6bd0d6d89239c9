/*
 * Supplies an OkHttpClient configured with an OtherInterceptor, in the same way the
 * auth-interceptor factory does. get() resolves the interceptor from its provider on every call
 * and passes it through the static provide method to the HttpModule instance.
 */
package com.welverio.smartcampus.di;

import com.welverio.smartcampus.net.OtherInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideOtherInterceptorOKHttpClientFactory implements Factory<OkHttpClient> {
  // get() calls this provider every time, so whether clients share one interceptor depends on how
  // the provider is scoped.
  private final Provider<OtherInterceptor> otherInterceptorProvider;

  public HttpModule_ProvideOtherInterceptorOKHttpClientFactory(
      Provider<OtherInterceptor> otherInterceptorProvider) {
    this.otherInterceptorProvider = otherInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOtherInterceptorOKHttpClient(otherInterceptorProvider.get());
  }

  public static HttpModule_ProvideOtherInterceptorOKHttpClientFactory create(
      Provider<OtherInterceptor> otherInterceptorProvider) {
    return new HttpModule_ProvideOtherInterceptorOKHttpClientFactory(otherInterceptorProvider);
  }

  public static OkHttpClient provideOtherInterceptorOKHttpClient(
      OtherInterceptor otherInterceptor) {
    // A null client from the module fails here with a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNull(
        HttpModule.INSTANCE.provideOtherInterceptorOKHttpClient(otherInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
