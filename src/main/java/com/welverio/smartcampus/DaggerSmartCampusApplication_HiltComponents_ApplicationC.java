/*
 * Wires the app's object graph. An application-level container lazily creates one OkHttpClient and
 * one NetInterface and hands them out, while nested activity, fragment, view and service
 * containers are built on demand through small builder classes. Creation runs builder() →
 * applicationContextModule(...) → build(), then retainedComponentBuilder() →
 * activityComponentBuilder() → fragmentComponentBuilder() for the nested levels. Activity and
 * fragment containers each expose one ViewModelProvider.Factory backed by a map from 19 view model
 * class names to providers of assisted factories. Those providers create a fresh repository on
 * each get(), and each repository is built around the shared NetInterface, so the HTTP client and
 * NetInterface are the state every screen shares.
 */
package com.welverio.smartcampus;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.welverio.smartcampus.ad.AdActivity;
import com.welverio.smartcampus.common.dynamic.CPreviewActivity;
import com.welverio.smartcampus.common.joinclass.CJoinClassActivity;
import com.welverio.smartcampus.common.joinclass.CJoinClassFragment;
import com.welverio.smartcampus.common.joinclass.CSubmitJoinClassFragment;
import com.welverio.smartcampus.common.login.CIdentityFragment;
import com.welverio.smartcampus.common.login.CSplashFragment;
import com.welverio.smartcampus.common.login.CStartUpActivity;
import com.welverio.smartcampus.common.message.CClassMsgActivity;
import com.welverio.smartcampus.common.message.CSystemNotifyActivity;
import com.welverio.smartcampus.common.mine.CMineChangePwdFragment;
import com.welverio.smartcampus.common.mine.CMineChangePwdViewModel_AssistedFactory;
import com.welverio.smartcampus.common.mine.CMineChangePwdViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.common.mine.CMineModifyNicknameFragment;
import com.welverio.smartcampus.common.mine.CMineSecurityFragment;
import com.welverio.smartcampus.common.mine.CMineSettingsFragment;
import com.welverio.smartcampus.di.HttpModule;
import com.welverio.smartcampus.di.HttpModule_ProvideAuthInterceptorOKHttpClientFactory;
import com.welverio.smartcampus.di.HttpModule_ProvideUserServiceFactory;
import com.welverio.smartcampus.net.AuthInterceptor;
import com.welverio.smartcampus.net.NetInterface;
import com.welverio.smartcampus.parent.PClassFragment;
import com.welverio.smartcampus.parent.PFamilyActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.parent.PTodoActivity;
import com.welverio.smartcampus.parent.login.PLoginForgetFragment;
import com.welverio.smartcampus.parent.login.PLoginPwdFragment;
import com.welverio.smartcampus.parent.login.PLoginPwdViewModel_AssistedFactory;
import com.welverio.smartcampus.parent.login.PLoginPwdViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.parent.login.PLoginRegisterCodeFragment;
import com.welverio.smartcampus.parent.login.PLoginRegisterCodeViewModel_AssistedFactory;
import com.welverio.smartcampus.parent.login.PLoginRegisterCodeViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.parent.login.PLoginSetPwdFragment;
import com.welverio.smartcampus.parent.login.PLoginSetPwdViewModel_AssistedFactory;
import com.welverio.smartcampus.parent.login.PLoginSetPwdViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.parent.mine.PActivationH5Fragment;
import com.welverio.smartcampus.parent.mine.PAddPickupFragment;
import com.welverio.smartcampus.parent.mine.PAddPickupFromPhoneFragment;
import com.welverio.smartcampus.parent.mine.PAddPickupViewModel_AssistedFactory;
import com.welverio.smartcampus.parent.mine.PAddPickupViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.parent.mine.PChoosePickupFragment;
import com.welverio.smartcampus.parent.mine.PChoosePickupViewModel_AssistedFactory;
import com.welverio.smartcampus.parent.mine.PChoosePickupViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.parent.mine.PMineFlowActivity;
import com.welverio.smartcampus.parent.mine.PMineFragment;
import com.welverio.smartcampus.parent.mine.PMineUserInfoFragment;
import com.welverio.smartcampus.parent.mine.PScanFragment;
import com.welverio.smartcampus.parent.mine.PScanH5Fragment;
import com.welverio.smartcampus.repo.AttendRepo;
import com.welverio.smartcampus.repo.ClassRepo;
import com.welverio.smartcampus.repo.MineRepo;
import com.welverio.smartcampus.repo.PLoginRepo;
import com.welverio.smartcampus.repo.PickupRepo;
import com.welverio.smartcampus.repo.SchoolRepo;
import com.welverio.smartcampus.repo.SplashRepo;
import com.welverio.smartcampus.repo.TLoginRepo;
import com.welverio.smartcampus.repo.UserRepo;
import com.welverio.smartcampus.teacher.TClassFragment;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.welverio.smartcampus.teacher.TSchoolFragment;
import com.welverio.smartcampus.teacher.login.TLoginCodeFragment;
import com.welverio.smartcampus.teacher.login.TLoginCodeViewModel_AssistedFactory;
import com.welverio.smartcampus.teacher.login.TLoginCodeViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.teacher.login.TLoginForgetFragment;
import com.welverio.smartcampus.teacher.login.TLoginPwdFragment;
import com.welverio.smartcampus.teacher.login.TLoginPwdViewModel_AssistedFactory;
import com.welverio.smartcampus.teacher.login.TLoginPwdViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.teacher.login.TLoginSetPwdFragment;
import com.welverio.smartcampus.teacher.login.TLoginSetPwdViewModel_AssistedFactory;
import com.welverio.smartcampus.teacher.login.TLoginSetPwdViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.teacher.mine.TActivationFragment;
import com.welverio.smartcampus.teacher.mine.TActivationViewModel_AssistedFactory;
import com.welverio.smartcampus.teacher.mine.TActivationViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.teacher.mine.TMineFlowActivity;
import com.welverio.smartcampus.teacher.mine.TMineFragment;
import com.welverio.smartcampus.teacher.mine.TMineUserInfoFragment;
import com.welverio.smartcampus.teacher.mine.TScanFragment;
import com.welverio.smartcampus.viewmodel.AttendViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.AttendViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.ClassViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.ClassViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.MineViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.MineViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.PLoginViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.PLoginViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.PickupViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.PickupViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.SchoolViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.SchoolViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.SplashViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.SplashViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.TLoginViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.TLoginViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.viewmodel.UserViewModel_AssistedFactory;
import com.welverio.smartcampus.viewmodel.UserViewModel_AssistedFactory_Factory;
import com.welverio.smartcampus.web.AgentWebActivity;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Each instance keeps its own lazily made OkHttpClient and NetInterface, so two containers built
 * through the Builder would not share them. The only constructor input is the
 * ApplicationContextModule. The HttpModule provider methods are reached through static factory
 * calls instead of a stored module.
 */
public final class DaggerSmartCampusApplication_HiltComponents_ApplicationC extends SmartCampusApplication_HiltComponents.ApplicationC {
  /**
   * Source of the Application object passed to every view model factory. It is set once by the
   * constructor and read by ActivityCImpl and FragmentCImpl.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Holds a MemoizedSentinel until the first call to the getter below replaces it with the
   * OkHttpClient. The sentinel object is also the lock for that first creation. The field is
   * volatile so a thread reading outside the lock sees either the sentinel or the fully built
   * client.
   */
  private volatile Object authInterceptorOkHttpClientOkHttpClient = new MemoizedSentinel();

  /**
   * Same scheme for NetInterface: it holds the sentinel until the first getNetInterface() call,
   * then the service built on top of the shared client.
   */
  private volatile Object netInterface = new MemoizedSentinel();

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * module.
   */
  private DaggerSmartCampusApplication_HiltComponents_ApplicationC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
  }

  /**
   * Starts the only construction path, builder().applicationContextModule(module).build(). Calling
   * build() without the module throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Lazily created application-wide singleton (double-checked).
  private OkHttpClient getAuthInterceptorOkHttpClientOkHttpClient() {
    // Reads the volatile field once into a local, so after initialization each call costs a single
    // volatile read and no lock.
    Object local = authInterceptorOkHttpClientOkHttpClient;
    // Once the client is stored, the field no longer holds a MemoizedSentinel, so later calls skip
    // the synchronized block entirely.
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel itself, so threads racing on first use block here. Each field has
      // its own sentinel, so the client and NetInterface initializations use different locks.
      synchronized (local) {
        // Re-read under the lock. A thread that waited may find another thread has already stored
        // the client, and must return that one instead of building a second.
        local = authInterceptorOkHttpClientOkHttpClient;
        if (local instanceof MemoizedSentinel) {
          // A new AuthInterceptor is made only on this line, and this line runs once per
          // container, so there is one interceptor inside the single client.
          local = HttpModule_ProvideAuthInterceptorOKHttpClientFactory.provideAuthInterceptorOKHttpClient(new AuthInterceptor());
          // DoubleCheck.reentrantCheck returns the new value while the field still holds the
          // sentinel. If the provider call had recursively stored a different object first, it
          // throws IllegalStateException rather than keeping two clients.
          authInterceptorOkHttpClientOkHttpClient = DoubleCheck.reentrantCheck(authInterceptorOkHttpClientOkHttpClient, local);
        }
      }
    }
    // The cast holds because at this point local is either the value read outside the lock or the
    // one just created, and neither is the sentinel.
    return (OkHttpClient) local;
  }

  /**
   * Uses the same double-checked scheme as the client getter. The first call here may also create
   * the client, so the two locks are taken nested, NetInterface's sentinel first and then the
   * client's. The client getter never calls back into this method, so the reverse order never
   * happens.
   */
  private NetInterface getNetInterface() {
    Object local = netInterface;
    // Fast path: after the first success the stored NetInterface is returned without locking.
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = netInterface;
        if (local instanceof MemoizedSentinel) {
          // Example: the first repository request on a fresh container calls getNetInterface(),
          // which finds the sentinel. getAuthInterceptorOkHttpClientOkHttpClient() builds the
          // client, provideUserService wraps it, and every later repository reuses that
          // NetInterface.
          local = HttpModule_ProvideUserServiceFactory.provideUserService(getAuthInterceptorOkHttpClientOkHttpClient());
          // Replaces the sentinel once. reentrantCheck throws if the provider call had already
          // stored a different NetInterface.
          netInterface = DoubleCheck.reentrantCheck(netInterface, local);
        }
      }
    }
    return (NetInterface) local;
  }

  /**
   * Entry point for the Application object. It delegates to a private method that performs the
   * injection and returns the instance.
   */
  @Override
  public void injectSmartCampusApplication(SmartCampusApplication smartCampusApplication) {
    injectSmartCampusApplication2(smartCampusApplication);
  }

  /**
   * Returns a new builder on each call. The retained container it builds holds no fields of its
   * own.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  /**
   * Returns a fresh builder on each call; a Service must be supplied before build().
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * Hands the application the same memoized client that backs NetInterface, so requests made
   * through either pass through the one AuthInterceptor.
   */
  private SmartCampusApplication injectSmartCampusApplication2(SmartCampusApplication instance) {
    // If this runs before any repository is requested, this is the call that creates the client.
    // Later getNetInterface() calls then reuse it.
    SmartCampusApplication_MembersInjector.injectOkHttpClient(instance, getAuthInterceptorOkHttpClientOkHttpClient());
    return instance;
  }

  /**
   * Fluent builder whose only required input is the ApplicationContextModule.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException. Never calling this method is caught
     * later, in build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The argument is checked for null and then dropped. Nothing stores it, because the HttpModule
     * provider methods used above are called statically.
     */
    @Deprecated
    public Builder httpModule(HttpModule httpModule) {
      Preconditions.checkNotNull(httpModule);
      return this;
    }

    /**
     * Each call constructs a new container. Calling build() twice yields two containers with
     * separate clients and NetInterfaces.
     */
    public SmartCampusApplication_HiltComponents.ApplicationC build() {
      // Throws IllegalStateException if applicationContextModule(...) was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerSmartCampusApplication_HiltComponents_ApplicationC(applicationContextModule);
    }
  }

  /**
   * Has no state; each build() returns a new retained container.
   */
  private final class ActivityRetainedCBuilder implements SmartCampusApplication_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public SmartCampusApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * Carries no state; its only job is handing out activity builders.
   */
  private final class ActivityRetainedCImpl extends SmartCampusApplication_HiltComponents.ActivityRetainedC {
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }
  }

  /**
   * Requires an Activity before build(). As an inner class it reaches the enclosing container's
   * NetInterface and context module.
   */
  private final class ActivityCBuilder implements SmartCampusApplication_HiltComponents.ActivityC.Builder {
    private Activity activity;

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity is rejected here with NullPointerException. A later call replaces the
      // stored activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public SmartCampusApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity(...) was not called first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(activity);
    }
  }

  /**
   * Per-activity container. Its provider fields start null and are filled lazily by the
   * getXProvider methods. The providers cache nothing, so every get() builds a new assisted
   * factory or repository; only the NetInterface beneath them is shared.
   */
  private final class ActivityCImpl extends SmartCampusApplication_HiltComponents.ActivityC {
    /**
     * Owner passed to the activity-level view model factory in getProvideFactory().
     */
    private final Activity activity;

    /**
     * Each of the 28 provider fields below is created on first use and then reused for the life of
     * this container. They are volatile but set without a lock, so concurrent first use may create
     * two providers with the same id. Those behave identically, because a SwitchingProvider holds
     * only its id.
     */
    private volatile Provider<AttendViewModel_AssistedFactory> attendViewModel_AssistedFactoryProvider;

    private volatile Provider<AttendRepo> attendRepoProvider;

    private volatile Provider<CMineChangePwdViewModel_AssistedFactory> cMineChangePwdViewModel_AssistedFactoryProvider;

    private volatile Provider<MineRepo> mineRepoProvider;

    private volatile Provider<ClassViewModel_AssistedFactory> classViewModel_AssistedFactoryProvider;

    private volatile Provider<ClassRepo> classRepoProvider;

    private volatile Provider<MineViewModel_AssistedFactory> mineViewModel_AssistedFactoryProvider;

    private volatile Provider<PAddPickupViewModel_AssistedFactory> pAddPickupViewModel_AssistedFactoryProvider;

    private volatile Provider<PickupRepo> pickupRepoProvider;

    private volatile Provider<PChoosePickupViewModel_AssistedFactory> pChoosePickupViewModel_AssistedFactoryProvider;

    private volatile Provider<PLoginPwdViewModel_AssistedFactory> pLoginPwdViewModel_AssistedFactoryProvider;

    private volatile Provider<PLoginRepo> pLoginRepoProvider;

    private volatile Provider<PLoginRegisterCodeViewModel_AssistedFactory> pLoginRegisterCodeViewModel_AssistedFactoryProvider;

    private volatile Provider<PLoginSetPwdViewModel_AssistedFactory> pLoginSetPwdViewModel_AssistedFactoryProvider;

    private volatile Provider<PLoginViewModel_AssistedFactory> pLoginViewModel_AssistedFactoryProvider;

    private volatile Provider<PickupViewModel_AssistedFactory> pickupViewModel_AssistedFactoryProvider;

    private volatile Provider<SchoolViewModel_AssistedFactory> schoolViewModel_AssistedFactoryProvider;

    private volatile Provider<SchoolRepo> schoolRepoProvider;

    private volatile Provider<SplashViewModel_AssistedFactory> splashViewModel_AssistedFactoryProvider;

    private volatile Provider<SplashRepo> splashRepoProvider;

    private volatile Provider<TActivationViewModel_AssistedFactory> tActivationViewModel_AssistedFactoryProvider;

    private volatile Provider<TLoginCodeViewModel_AssistedFactory> tLoginCodeViewModel_AssistedFactoryProvider;

    private volatile Provider<TLoginRepo> tLoginRepoProvider;

    private volatile Provider<TLoginPwdViewModel_AssistedFactory> tLoginPwdViewModel_AssistedFactoryProvider;

    private volatile Provider<TLoginSetPwdViewModel_AssistedFactory> tLoginSetPwdViewModel_AssistedFactoryProvider;

    private volatile Provider<TLoginViewModel_AssistedFactory> tLoginViewModel_AssistedFactoryProvider;

    private volatile Provider<UserViewModel_AssistedFactory> userViewModel_AssistedFactoryProvider;

    private volatile Provider<UserRepo> userRepoProvider;

    /**
     * Stores the activity. Nothing else is built until a factory or builder is requested.
     */
    private ActivityCImpl(Activity activityParam) {
      this.activity = activityParam;

    }

    /**
     * Empty body: injecting an AdActivity sets no fields. The same holds for every activity inject
     * method in this class.
     */
    @Override
    public void injectAdActivity(AdActivity adActivity) {
    }

    @Override
    public void injectPMainActivity(PMainActivity pMainActivity) {
    }

    @Override
    public void injectCSystemNotifyActivity(CSystemNotifyActivity cSystemNotifyActivity) {
    }

    @Override
    public void injectPFamilyActivity(PFamilyActivity pFamilyActivity) {
    }

    @Override
    public void injectCStartUpActivity(CStartUpActivity cStartUpActivity) {
    }

    @Override
    public void injectTMineFlowActivity(TMineFlowActivity tMineFlowActivity) {
    }

    @Override
    public void injectPTodoActivity(PTodoActivity pTodoActivity) {
    }

    @Override
    public void injectCPreviewActivity(CPreviewActivity cPreviewActivity) {
    }

    @Override
    public void injectTMainActivity(TMainActivity tMainActivity) {
    }

    @Override
    public void injectPMineFlowActivity(PMineFlowActivity pMineFlowActivity) {
    }

    @Override
    public void injectAgentWebActivity(AgentWebActivity agentWebActivity) {
    }

    @Override
    public void injectCClassMsgActivity(CClassMsgActivity cClassMsgActivity) {
    }

    @Override
    public void injectCJoinClassActivity(CJoinClassActivity cJoinClassActivity) {
    }

    /**
     * Returns a one-element set. Each call rebuilds the name map and requests a factory again
     * rather than reusing an earlier one.
     */
    @Override
    public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
      return ImmutableSet.<ViewModelProvider.Factory>of(getProvideFactory());
    }

    /**
     * Assisted factories receive the repository provider, not a repository. When a repository
     * appears depends on when the factory calls get(), and each get() yields a new AttendRepo.
     */
    private AttendViewModel_AssistedFactory getAttendViewModel_AssistedFactory() {
      return AttendViewModel_AssistedFactory_Factory.newInstance(getAttendRepoProvider());
    }

    /**
     * The CMineChangePwd and Mine view model factories share the MineRepo provider (id 3). It
     * caches nothing, so each get() still produces its own repository.
     */
    private CMineChangePwdViewModel_AssistedFactory getCMineChangePwdViewModel_AssistedFactory() {
      return CMineChangePwdViewModel_AssistedFactory_Factory.newInstance(getMineRepoProvider());
    }

    /**
     * The ClassViewModel factory gets the ClassRepo provider, id 5, which no other factory uses.
     */
    private ClassViewModel_AssistedFactory getClassViewModel_AssistedFactory() {
      return ClassViewModel_AssistedFactory_Factory.newInstance(getClassRepoProvider());
    }

    private MineViewModel_AssistedFactory getMineViewModel_AssistedFactory() {
      return MineViewModel_AssistedFactory_Factory.newInstance(getMineRepoProvider());
    }

    private PAddPickupViewModel_AssistedFactory getPAddPickupViewModel_AssistedFactory() {
      return PAddPickupViewModel_AssistedFactory_Factory.newInstance(getPickupRepoProvider());
    }

    private PChoosePickupViewModel_AssistedFactory getPChoosePickupViewModel_AssistedFactory() {
      return PChoosePickupViewModel_AssistedFactory_Factory.newInstance(getPickupRepoProvider());
    }

    /**
     * The four PLogin factories (ids 10, 12, 13 and 14) all draw from the PLoginRepo provider, id
     * 11.
     */
    private PLoginPwdViewModel_AssistedFactory getPLoginPwdViewModel_AssistedFactory() {
      return PLoginPwdViewModel_AssistedFactory_Factory.newInstance(getPLoginRepoProvider());
    }

    private PLoginRegisterCodeViewModel_AssistedFactory getPLoginRegisterCodeViewModel_AssistedFactory(
        ) {
      return PLoginRegisterCodeViewModel_AssistedFactory_Factory.newInstance(getPLoginRepoProvider());
    }

    private PLoginSetPwdViewModel_AssistedFactory getPLoginSetPwdViewModel_AssistedFactory() {
      return PLoginSetPwdViewModel_AssistedFactory_Factory.newInstance(getPLoginRepoProvider());
    }

    private PLoginViewModel_AssistedFactory getPLoginViewModel_AssistedFactory() {
      return PLoginViewModel_AssistedFactory_Factory.newInstance(getPLoginRepoProvider());
    }

    private PickupViewModel_AssistedFactory getPickupViewModel_AssistedFactory() {
      return PickupViewModel_AssistedFactory_Factory.newInstance(getPickupRepoProvider());
    }

    private SchoolViewModel_AssistedFactory getSchoolViewModel_AssistedFactory() {
      // The School factory uses the SchoolRepo provider (id 17) and the Splash factory uses the
      // SplashRepo provider (id 19). Neither provider is shared with another factory.
      return SchoolViewModel_AssistedFactory_Factory.newInstance(getSchoolRepoProvider());
    }

    private SplashViewModel_AssistedFactory getSplashViewModel_AssistedFactory() {
      return SplashViewModel_AssistedFactory_Factory.newInstance(getSplashRepoProvider());
    }

    /**
     * The TActivation factory is wired to the PickupRepo provider (id 8), the same one the
     * PAddPickup, PChoosePickup and Pickup factories use.
     */
    private TActivationViewModel_AssistedFactory getTActivationViewModel_AssistedFactory() {
      return TActivationViewModel_AssistedFactory_Factory.newInstance(getPickupRepoProvider());
    }

    /**
     * The four TLogin factories (ids 21, 23, 24 and 25) share the TLoginRepo provider, id 22.
     */
    private TLoginCodeViewModel_AssistedFactory getTLoginCodeViewModel_AssistedFactory() {
      return TLoginCodeViewModel_AssistedFactory_Factory.newInstance(getTLoginRepoProvider());
    }

    private TLoginPwdViewModel_AssistedFactory getTLoginPwdViewModel_AssistedFactory() {
      return TLoginPwdViewModel_AssistedFactory_Factory.newInstance(getTLoginRepoProvider());
    }

    private TLoginSetPwdViewModel_AssistedFactory getTLoginSetPwdViewModel_AssistedFactory() {
      return TLoginSetPwdViewModel_AssistedFactory_Factory.newInstance(getTLoginRepoProvider());
    }

    private TLoginViewModel_AssistedFactory getTLoginViewModel_AssistedFactory() {
      return TLoginViewModel_AssistedFactory_Factory.newInstance(getTLoginRepoProvider());
    }

    /**
     * The UserViewModel factory receives the UserRepo provider, id 27, which is the last binding
     * id.
     */
    private UserViewModel_AssistedFactory getUserViewModel_AssistedFactory() {
      return UserViewModel_AssistedFactory_Factory.newInstance(getUserRepoProvider());
    }

    /**
     * Each repository getter makes a new instance around the container-wide NetInterface. The
     * outer-class qualifier reaches the application container's memoized field, so repositories
     * from different activities still share one NetInterface.
     */
    private AttendRepo getAttendRepo() {
      return new AttendRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private MineRepo getMineRepo() {
      return new MineRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private ClassRepo getClassRepo() {
      return new ClassRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private PickupRepo getPickupRepo() {
      return new PickupRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private PLoginRepo getPLoginRepo() {
      return new PLoginRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private SchoolRepo getSchoolRepo() {
      return new SchoolRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private SplashRepo getSplashRepo() {
      return new SplashRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private TLoginRepo getTLoginRepo() {
      return new TLoginRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    private UserRepo getUserRepo() {
      return new UserRepo(DaggerSmartCampusApplication_HiltComponents_ApplicationC.this.getNetInterface());
    }

    /**
     * Rebuilt on every call, with 19 entries matching the expected size given to the builder. Keys
     * are fully qualified view model class names. Guava's build() throws IllegalArgumentException
     * on a duplicate key, so adding an entry whose name is already present fails on first use.
     */
    private Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> getMapOfStringAndProviderOfViewModelAssistedFactoryOf(
        ) {
      // The raw Provider casts widen each typed provider to Provider<ViewModelAssistedFactory<?
      // extends ViewModel>>, which compiles only through erasure. Each provider must therefore
      // really produce the assisted factory for the view model named by its key, or the mismatch
      // surfaces only at runtime.
      return ImmutableMap.<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>>builderWithExpectedSize(19).put("com.welverio.smartcampus.viewmodel.AttendViewModel", (Provider) getAttendViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.common.mine.CMineChangePwdViewModel", (Provider) getCMineChangePwdViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.ClassViewModel", (Provider) getClassViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.MineViewModel", (Provider) getMineViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.parent.mine.PAddPickupViewModel", (Provider) getPAddPickupViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.parent.mine.PChoosePickupViewModel", (Provider) getPChoosePickupViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.parent.login.PLoginPwdViewModel", (Provider) getPLoginPwdViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.parent.login.PLoginRegisterCodeViewModel", (Provider) getPLoginRegisterCodeViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.parent.login.PLoginSetPwdViewModel", (Provider) getPLoginSetPwdViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.PLoginViewModel", (Provider) getPLoginViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.PickupViewModel", (Provider) getPickupViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.SchoolViewModel", (Provider) getSchoolViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.SplashViewModel", (Provider) getSplashViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.teacher.mine.TActivationViewModel", (Provider) getTActivationViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.teacher.login.TLoginCodeViewModel", (Provider) getTLoginCodeViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.teacher.login.TLoginPwdViewModel", (Provider) getTLoginPwdViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.teacher.login.TLoginSetPwdViewModel", (Provider) getTLoginSetPwdViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.TLoginViewModel", (Provider) getTLoginViewModel_AssistedFactoryProvider()).put("com.welverio.smartcampus.viewmodel.UserViewModel", (Provider) getUserViewModel_AssistedFactoryProvider()).build();
    }

    /**
     * Combines the activity, the Application taken from the context module, and the
     * name-to-provider map into the factory returned by getActivityViewModelFactory().
     */
    private ViewModelProvider.Factory getProvideFactory() {
      return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), getMapOfStringAndProviderOfViewModelAssistedFactoryOf());
    }

    /**
     * Returns a new builder per call. The view containers it produces hold nothing.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder();
    }

    /**
     * Fragment containers built from here reuse this activity container's provider fields and view
     * model map.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder();
    }

    /**
     * Every getXProvider method works the same way. It reads the volatile field, and if the field
     * is null it creates a SwitchingProvider with this binding's id, stores it and returns it. For
     * example, the first call here stores SwitchingProvider(0), whose get() routes to case 0 and
     * returns a new AttendViewModel_AssistedFactory.
     */
    private Provider<AttendViewModel_AssistedFactory> getAttendViewModel_AssistedFactoryProvider() {
      Object local = attendViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(0);
        attendViewModel_AssistedFactoryProvider = (Provider<AttendViewModel_AssistedFactory>) local;
      }
      return (Provider<AttendViewModel_AssistedFactory>) local;
    }

    /**
     * Id 1 routes to getAttendRepo(). This is the provider that
     * getAttendViewModel_AssistedFactory() passes down.
     */
    private Provider<AttendRepo> getAttendRepoProvider() {
      Object local = attendRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(1);
        attendRepoProvider = (Provider<AttendRepo>) local;
      }
      return (Provider<AttendRepo>) local;
    }

    private Provider<CMineChangePwdViewModel_AssistedFactory> getCMineChangePwdViewModel_AssistedFactoryProvider(
        ) {
      Object local = cMineChangePwdViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(2);
        cMineChangePwdViewModel_AssistedFactoryProvider = (Provider<CMineChangePwdViewModel_AssistedFactory>) local;
      }
      return (Provider<CMineChangePwdViewModel_AssistedFactory>) local;
    }

    /**
     * Id 3. The same provider object goes to both the CMineChangePwd and Mine view model factories
     * of this activity container.
     */
    private Provider<MineRepo> getMineRepoProvider() {
      Object local = mineRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(3);
        mineRepoProvider = (Provider<MineRepo>) local;
      }
      return (Provider<MineRepo>) local;
    }

    private Provider<ClassViewModel_AssistedFactory> getClassViewModel_AssistedFactoryProvider() {
      Object local = classViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(4);
        classViewModel_AssistedFactoryProvider = (Provider<ClassViewModel_AssistedFactory>) local;
      }
      return (Provider<ClassViewModel_AssistedFactory>) local;
    }

    private Provider<ClassRepo> getClassRepoProvider() {
      Object local = classRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(5);
        classRepoProvider = (Provider<ClassRepo>) local;
      }
      return (Provider<ClassRepo>) local;
    }

    private Provider<MineViewModel_AssistedFactory> getMineViewModel_AssistedFactoryProvider() {
      Object local = mineViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(6);
        mineViewModel_AssistedFactoryProvider = (Provider<MineViewModel_AssistedFactory>) local;
      }
      return (Provider<MineViewModel_AssistedFactory>) local;
    }

    private Provider<PAddPickupViewModel_AssistedFactory> getPAddPickupViewModel_AssistedFactoryProvider(
        ) {
      Object local = pAddPickupViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(7);
        pAddPickupViewModel_AssistedFactoryProvider = (Provider<PAddPickupViewModel_AssistedFactory>) local;
      }
      return (Provider<PAddPickupViewModel_AssistedFactory>) local;
    }

    /**
     * Id 8 is shared by the PAddPickup, PChoosePickup, Pickup and TActivation factories, which all
     * receive this one provider object.
     */
    private Provider<PickupRepo> getPickupRepoProvider() {
      Object local = pickupRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(8);
        pickupRepoProvider = (Provider<PickupRepo>) local;
      }
      return (Provider<PickupRepo>) local;
    }

    private Provider<PChoosePickupViewModel_AssistedFactory> getPChoosePickupViewModel_AssistedFactoryProvider(
        ) {
      Object local = pChoosePickupViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(9);
        pChoosePickupViewModel_AssistedFactoryProvider = (Provider<PChoosePickupViewModel_AssistedFactory>) local;
      }
      return (Provider<PChoosePickupViewModel_AssistedFactory>) local;
    }

    private Provider<PLoginPwdViewModel_AssistedFactory> getPLoginPwdViewModel_AssistedFactoryProvider(
        ) {
      Object local = pLoginPwdViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(10);
        pLoginPwdViewModel_AssistedFactoryProvider = (Provider<PLoginPwdViewModel_AssistedFactory>) local;
      }
      return (Provider<PLoginPwdViewModel_AssistedFactory>) local;
    }

    /**
     * Id 11, handed to the four PLogin factories.
     */
    private Provider<PLoginRepo> getPLoginRepoProvider() {
      Object local = pLoginRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(11);
        pLoginRepoProvider = (Provider<PLoginRepo>) local;
      }
      return (Provider<PLoginRepo>) local;
    }

    private Provider<PLoginRegisterCodeViewModel_AssistedFactory> getPLoginRegisterCodeViewModel_AssistedFactoryProvider(
        ) {
      Object local = pLoginRegisterCodeViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(12);
        pLoginRegisterCodeViewModel_AssistedFactoryProvider = (Provider<PLoginRegisterCodeViewModel_AssistedFactory>) local;
      }
      return (Provider<PLoginRegisterCodeViewModel_AssistedFactory>) local;
    }

    private Provider<PLoginSetPwdViewModel_AssistedFactory> getPLoginSetPwdViewModel_AssistedFactoryProvider(
        ) {
      Object local = pLoginSetPwdViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(13);
        pLoginSetPwdViewModel_AssistedFactoryProvider = (Provider<PLoginSetPwdViewModel_AssistedFactory>) local;
      }
      return (Provider<PLoginSetPwdViewModel_AssistedFactory>) local;
    }

    private Provider<PLoginViewModel_AssistedFactory> getPLoginViewModel_AssistedFactoryProvider() {
      Object local = pLoginViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(14);
        pLoginViewModel_AssistedFactoryProvider = (Provider<PLoginViewModel_AssistedFactory>) local;
      }
      return (Provider<PLoginViewModel_AssistedFactory>) local;
    }

    private Provider<PickupViewModel_AssistedFactory> getPickupViewModel_AssistedFactoryProvider() {
      Object local = pickupViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(15);
        pickupViewModel_AssistedFactoryProvider = (Provider<PickupViewModel_AssistedFactory>) local;
      }
      return (Provider<PickupViewModel_AssistedFactory>) local;
    }

    private Provider<SchoolViewModel_AssistedFactory> getSchoolViewModel_AssistedFactoryProvider() {
      Object local = schoolViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(16);
        schoolViewModel_AssistedFactoryProvider = (Provider<SchoolViewModel_AssistedFactory>) local;
      }
      return (Provider<SchoolViewModel_AssistedFactory>) local;
    }

    private Provider<SchoolRepo> getSchoolRepoProvider() {
      Object local = schoolRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(17);
        schoolRepoProvider = (Provider<SchoolRepo>) local;
      }
      return (Provider<SchoolRepo>) local;
    }

    private Provider<SplashViewModel_AssistedFactory> getSplashViewModel_AssistedFactoryProvider() {
      Object local = splashViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(18);
        splashViewModel_AssistedFactoryProvider = (Provider<SplashViewModel_AssistedFactory>) local;
      }
      return (Provider<SplashViewModel_AssistedFactory>) local;
    }

    private Provider<SplashRepo> getSplashRepoProvider() {
      Object local = splashRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(19);
        splashRepoProvider = (Provider<SplashRepo>) local;
      }
      return (Provider<SplashRepo>) local;
    }

    private Provider<TActivationViewModel_AssistedFactory> getTActivationViewModel_AssistedFactoryProvider(
        ) {
      Object local = tActivationViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(20);
        tActivationViewModel_AssistedFactoryProvider = (Provider<TActivationViewModel_AssistedFactory>) local;
      }
      return (Provider<TActivationViewModel_AssistedFactory>) local;
    }

    private Provider<TLoginCodeViewModel_AssistedFactory> getTLoginCodeViewModel_AssistedFactoryProvider(
        ) {
      Object local = tLoginCodeViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(21);
        tLoginCodeViewModel_AssistedFactoryProvider = (Provider<TLoginCodeViewModel_AssistedFactory>) local;
      }
      return (Provider<TLoginCodeViewModel_AssistedFactory>) local;
    }

    /**
     * Id 22, handed to the four TLogin factories.
     */
    private Provider<TLoginRepo> getTLoginRepoProvider() {
      Object local = tLoginRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(22);
        tLoginRepoProvider = (Provider<TLoginRepo>) local;
      }
      return (Provider<TLoginRepo>) local;
    }

    private Provider<TLoginPwdViewModel_AssistedFactory> getTLoginPwdViewModel_AssistedFactoryProvider(
        ) {
      Object local = tLoginPwdViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(23);
        tLoginPwdViewModel_AssistedFactoryProvider = (Provider<TLoginPwdViewModel_AssistedFactory>) local;
      }
      return (Provider<TLoginPwdViewModel_AssistedFactory>) local;
    }

    private Provider<TLoginSetPwdViewModel_AssistedFactory> getTLoginSetPwdViewModel_AssistedFactoryProvider(
        ) {
      Object local = tLoginSetPwdViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(24);
        tLoginSetPwdViewModel_AssistedFactoryProvider = (Provider<TLoginSetPwdViewModel_AssistedFactory>) local;
      }
      return (Provider<TLoginSetPwdViewModel_AssistedFactory>) local;
    }

    private Provider<TLoginViewModel_AssistedFactory> getTLoginViewModel_AssistedFactoryProvider() {
      Object local = tLoginViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(25);
        tLoginViewModel_AssistedFactoryProvider = (Provider<TLoginViewModel_AssistedFactory>) local;
      }
      return (Provider<TLoginViewModel_AssistedFactory>) local;
    }

    private Provider<UserViewModel_AssistedFactory> getUserViewModel_AssistedFactoryProvider() {
      Object local = userViewModel_AssistedFactoryProvider;
      if (local == null) {
        local = new SwitchingProvider<>(26);
        userViewModel_AssistedFactoryProvider = (Provider<UserViewModel_AssistedFactory>) local;
      }
      return (Provider<UserViewModel_AssistedFactory>) local;
    }

    /**
     * Highest id. Ids run from 0 to 27 with no gaps, and each must match a case in
     * SwitchingProvider.get().
     */
    private Provider<UserRepo> getUserRepoProvider() {
      Object local = userRepoProvider;
      if (local == null) {
        local = new SwitchingProvider<>(27);
        userRepoProvider = (Provider<UserRepo>) local;
      }
      return (Provider<UserRepo>) local;
    }

    // Resolves each binding by its numeric id on every get().
    private final class SwitchingProvider<T> implements Provider<T> {
      /**
       * Selects which case of get() runs and is fixed at construction. An id outside 0–27 makes
       * get() throw AssertionError.
       */
      private final int id;

      /**
       * Only the lazy accessors above create these, each passing a fixed literal id.
       */
      SwitchingProvider(int id) {
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Nothing is cached. Calling get() twice on id 1 returns two distinct AttendRepo objects,
        // both wrapping the same NetInterface. For factory ids, the result is a new assisted
        // factory holding the matching repository provider.
        switch (id) {
          case 0: // com.welverio.smartcampus.viewmodel.AttendViewModel_AssistedFactory 
          return (T) getAttendViewModel_AssistedFactory();

          case 1: // com.welverio.smartcampus.repo.AttendRepo 
          return (T) getAttendRepo();

          case 2: // com.welverio.smartcampus.common.mine.CMineChangePwdViewModel_AssistedFactory 
          return (T) getCMineChangePwdViewModel_AssistedFactory();

          case 3: // com.welverio.smartcampus.repo.MineRepo 
          return (T) getMineRepo();

          case 4: // com.welverio.smartcampus.viewmodel.ClassViewModel_AssistedFactory 
          return (T) getClassViewModel_AssistedFactory();

          case 5: // com.welverio.smartcampus.repo.ClassRepo 
          return (T) getClassRepo();

          case 6: // com.welverio.smartcampus.viewmodel.MineViewModel_AssistedFactory 
          return (T) getMineViewModel_AssistedFactory();

          case 7: // com.welverio.smartcampus.parent.mine.PAddPickupViewModel_AssistedFactory 
          return (T) getPAddPickupViewModel_AssistedFactory();

          case 8: // com.welverio.smartcampus.repo.PickupRepo 
          return (T) getPickupRepo();

          case 9: // com.welverio.smartcampus.parent.mine.PChoosePickupViewModel_AssistedFactory 
          return (T) getPChoosePickupViewModel_AssistedFactory();

          case 10: // com.welverio.smartcampus.parent.login.PLoginPwdViewModel_AssistedFactory 
          return (T) getPLoginPwdViewModel_AssistedFactory();

          case 11: // com.welverio.smartcampus.repo.PLoginRepo 
          return (T) getPLoginRepo();

          case 12: // com.welverio.smartcampus.parent.login.PLoginRegisterCodeViewModel_AssistedFactory 
          return (T) getPLoginRegisterCodeViewModel_AssistedFactory();

          case 13: // com.welverio.smartcampus.parent.login.PLoginSetPwdViewModel_AssistedFactory 
          return (T) getPLoginSetPwdViewModel_AssistedFactory();

          case 14: // com.welverio.smartcampus.viewmodel.PLoginViewModel_AssistedFactory 
          return (T) getPLoginViewModel_AssistedFactory();

          case 15: // com.welverio.smartcampus.viewmodel.PickupViewModel_AssistedFactory 
          return (T) getPickupViewModel_AssistedFactory();

          case 16: // com.welverio.smartcampus.viewmodel.SchoolViewModel_AssistedFactory 
          return (T) getSchoolViewModel_AssistedFactory();

          case 17: // com.welverio.smartcampus.repo.SchoolRepo 
          return (T) getSchoolRepo();

          case 18: // com.welverio.smartcampus.viewmodel.SplashViewModel_AssistedFactory 
          return (T) getSplashViewModel_AssistedFactory();

          case 19: // com.welverio.smartcampus.repo.SplashRepo 
          return (T) getSplashRepo();

          case 20: // com.welverio.smartcampus.teacher.mine.TActivationViewModel_AssistedFactory 
          return (T) getTActivationViewModel_AssistedFactory();

          case 21: // com.welverio.smartcampus.teacher.login.TLoginCodeViewModel_AssistedFactory 
          return (T) getTLoginCodeViewModel_AssistedFactory();

          case 22: // com.welverio.smartcampus.repo.TLoginRepo 
          return (T) getTLoginRepo();

          case 23: // com.welverio.smartcampus.teacher.login.TLoginPwdViewModel_AssistedFactory 
          return (T) getTLoginPwdViewModel_AssistedFactory();

          case 24: // com.welverio.smartcampus.teacher.login.TLoginSetPwdViewModel_AssistedFactory 
          return (T) getTLoginSetPwdViewModel_AssistedFactory();

          case 25: // com.welverio.smartcampus.viewmodel.TLoginViewModel_AssistedFactory 
          return (T) getTLoginViewModel_AssistedFactory();

          case 26: // com.welverio.smartcampus.viewmodel.UserViewModel_AssistedFactory 
          return (T) getUserViewModel_AssistedFactory();

          case 27: // com.welverio.smartcampus.repo.UserRepo 
          return (T) getUserRepo();

          // Reached only by a provider built with an id that has no case. A new binding needs both
          // a case here and an accessor that passes its id.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Requires a non-null View before build(). The resulting container holds no fields.
     */
    private final class ViewCBuilder implements SmartCampusApplication_HiltComponents.ViewC.Builder {
      private View view;

      @Override
      public ViewCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      @Override
      public SmartCampusApplication_HiltComponents.ViewC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewCImpl(view);
      }
    }

    private final class ViewCImpl extends SmartCampusApplication_HiltComponents.ViewC {
      private ViewCImpl(View view) {

      }
    }

    /**
     * Same contract as the activity builder: fragment(...) rejects null, and build() throws
     * IllegalStateException if no fragment was set.
     */
    private final class FragmentCBuilder implements SmartCampusApplication_HiltComponents.FragmentC.Builder {
      private Fragment fragment;

      @Override
      public FragmentCBuilder fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
      }

      @Override
      public SmartCampusApplication_HiltComponents.FragmentC build() {
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentCImpl(fragment);
      }
    }

    /**
     * Per-fragment container. As an inner class of ActivityCImpl it reaches the activity's
     * providers and name map, so an activity and its fragments resolve view models through the
     * same provider objects.
     */
    private final class FragmentCImpl extends SmartCampusApplication_HiltComponents.FragmentC {
      /**
       * Owner passed to the fragment-level view model factory.
       */
      private final Fragment fragment;

      private FragmentCImpl(Fragment fragmentParam) {
        this.fragment = fragmentParam;

      }

      /**
       * Every fragment inject method in this class has an empty body and sets no fields on the
       * fragment.
       */
      @Override
      public void injectCMineModifyNicknameFragment(
          CMineModifyNicknameFragment cMineModifyNicknameFragment) {
      }

      @Override
      public void injectCMineSecurityFragment(CMineSecurityFragment cMineSecurityFragment) {
      }

      @Override
      public void injectCIdentityFragment(CIdentityFragment cIdentityFragment) {
      }

      @Override
      public void injectPLoginForgetFragment(PLoginForgetFragment pLoginForgetFragment) {
      }

      @Override
      public void injectTScanFragment(TScanFragment tScanFragment) {
      }

      @Override
      public void injectPLoginPwdFragment(PLoginPwdFragment pLoginPwdFragment) {
      }

      @Override
      public void injectPMineUserInfoFragment(PMineUserInfoFragment pMineUserInfoFragment) {
      }

      @Override
      public void injectTClassFragment(TClassFragment tClassFragment) {
      }

      @Override
      public void injectTActivationFragment(TActivationFragment tActivationFragment) {
      }

      @Override
      public void injectPScanFragment(PScanFragment pScanFragment) {
      }

      @Override
      public void injectCMineChangePwdFragment(CMineChangePwdFragment cMineChangePwdFragment) {
      }

      @Override
      public void injectPChoosePickupFragment(PChoosePickupFragment pChoosePickupFragment) {
      }

      @Override
      public void injectTLoginForgetFragment(TLoginForgetFragment tLoginForgetFragment) {
      }

      @Override
      public void injectCSubmitJoinClassFragment(CSubmitJoinClassFragment cSubmitJoinClassFragment) {
      }

      @Override
      public void injectCJoinClassFragment(CJoinClassFragment cJoinClassFragment) {
      }

      @Override
      public void injectCMineSettingsFragment(CMineSettingsFragment cMineSettingsFragment) {
      }

      @Override
      public void injectPLoginRegisterCodeFragment(
          PLoginRegisterCodeFragment pLoginRegisterCodeFragment) {
      }

      @Override
      public void injectPAddPickupFragment(PAddPickupFragment pAddPickupFragment) {
      }

      @Override
      public void injectPClassFragment(PClassFragment pClassFragment) {
      }

      @Override
      public void injectTLoginPwdFragment(TLoginPwdFragment tLoginPwdFragment) {
      }

      @Override
      public void injectPScanH5Fragment(PScanH5Fragment pScanH5Fragment) {
      }

      @Override
      public void injectPAddPickupFromPhoneFragment(
          PAddPickupFromPhoneFragment pAddPickupFromPhoneFragment) {
      }

      @Override
      public void injectTMineUserInfoFragment(TMineUserInfoFragment tMineUserInfoFragment) {
      }

      @Override
      public void injectPMineFragment(PMineFragment pMineFragment) {
      }

      @Override
      public void injectTLoginCodeFragment(TLoginCodeFragment tLoginCodeFragment) {
      }

      @Override
      public void injectTSchoolFragment(TSchoolFragment tSchoolFragment) {
      }

      @Override
      public void injectCSplashFragment(CSplashFragment cSplashFragment) {
      }

      @Override
      public void injectPLoginSetPwdFragment(PLoginSetPwdFragment pLoginSetPwdFragment) {
      }

      @Override
      public void injectTMineFragment(TMineFragment tMineFragment) {
      }

      @Override
      public void injectPActivationH5Fragment(PActivationH5Fragment pActivationH5Fragment) {
      }

      @Override
      public void injectTLoginSetPwdFragment(TLoginSetPwdFragment tLoginSetPwdFragment) {
      }

      /**
       * Like the activity version, a one-element set rebuilt on every call.
       */
      @Override
      public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
        return ImmutableSet.<ViewModelProvider.Factory>of(getProvideFactory());
      }

      private ViewModelProvider.Factory getProvideFactory() {
        // Uses the fragment as owner but the enclosing activity's map, so the same 19 keys resolve
        // to the same provider objects at both levels.
        return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment, ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), ActivityCImpl.this.getMapOfStringAndProviderOfViewModelAssistedFactoryOf());
      }

      /**
       * Returns a new builder per call, for views attached to this fragment.
       */
      @Override
      public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        return new ViewWithFragmentCBuilder();
      }

      /**
       * Needs a non-null View before build(); otherwise build() throws IllegalStateException.
       */
      private final class ViewWithFragmentCBuilder implements SmartCampusApplication_HiltComponents.ViewWithFragmentC.Builder {
        private View view;

        @Override
        public ViewWithFragmentCBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public SmartCampusApplication_HiltComponents.ViewWithFragmentC build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewWithFragmentCImpl(view);
        }
      }

      private final class ViewWithFragmentCImpl extends SmartCampusApplication_HiltComponents.ViewWithFragmentC {
        private ViewWithFragmentCImpl(View view) {

        }
      }
    }
  }

  /**
   * Builder for service containers: service(...) rejects null, and build() requires that it was
   * called.
   */
  private final class ServiceCBuilder implements SmartCampusApplication_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public SmartCampusApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  private final class ServiceCImpl extends SmartCampusApplication_HiltComponents.ServiceC {
    private ServiceCImpl(Service service) {

    }
  }
}
