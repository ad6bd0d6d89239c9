/*
 * Builds LoginViewModel instances from three use-case providers. get() resolves the ActiveUser,
 * VerifyAccount and Login providers in that order on every call and passes the results to
 * newInstance. Each call therefore yields a new view model, and whether its use cases are shared
 * depends on how the providers are scoped.
 */
package com.welverio.smartcampus.features.login.feature.login;

import com.welverio.smartcampus.features.login.usecase.ActiveUser;
import com.welverio.smartcampus.features.login.usecase.Login;
import com.welverio.smartcampus.features.login.usecase.VerifyAccount;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<ActiveUser> activeUserProvider;

  private final Provider<VerifyAccount> verifyAccountProvider;

  private final Provider<Login> loginProvider;

  public LoginViewModel_Factory(
      Provider<ActiveUser> activeUserProvider,
      Provider<VerifyAccount> verifyAccountProvider,
      Provider<Login> loginProvider) {
    this.activeUserProvider = activeUserProvider;
    this.verifyAccountProvider = verifyAccountProvider;
    this.loginProvider = loginProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(activeUserProvider.get(), verifyAccountProvider.get(), loginProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<ActiveUser> activeUserProvider,
      Provider<VerifyAccount> verifyAccountProvider, Provider<Login> loginProvider) {
    return new LoginViewModel_Factory(activeUserProvider, verifyAccountProvider, loginProvider);
  }

  // A plain constructor call with no null checks. It can be used when the three use cases are
  // already in hand and no providers are involved.
  public static LoginViewModel newInstance(ActiveUser activeUser, VerifyAccount verifyAccount,
      Login login) {
    return new LoginViewModel(activeUser, verifyAccount, login);
  }
}
