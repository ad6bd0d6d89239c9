/*
 * Declares the Dagger component tree that Hilt uses for this application. ApplicationC is the
 * singleton root, with ActivityRetainedC and ServiceC as its children. ActivityC sits under
 * ActivityRetainedC, and FragmentC and ViewC sit under ActivityC, with ViewWithFragmentC under
 * FragmentC. Each parent learns of a child through a builder module installed on it, whose @Binds
 * exposes the child's Builder under Hilt's matching builder type. Entry point interfaces on the
 * parent let Hilt's component managers fetch that builder at runtime. The injector interfaces a
 * component implements decide which activities, fragments or the application it can inject, so
 * each Android class must be listed on the level that matches its lifetime.
 */
package com.welverio.smartcampus;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.welverio.smartcampus.ad.AdActivity_GeneratedInjector;
import com.welverio.smartcampus.common.dynamic.CPreviewActivity_GeneratedInjector;
import com.welverio.smartcampus.common.joinclass.CJoinClassActivity_GeneratedInjector;
import com.welverio.smartcampus.common.joinclass.CJoinClassFragment_GeneratedInjector;
import com.welverio.smartcampus.common.joinclass.CSubmitJoinClassFragment_GeneratedInjector;
import com.welverio.smartcampus.common.login.CIdentityFragment_GeneratedInjector;
import com.welverio.smartcampus.common.login.CSplashFragment_GeneratedInjector;
import com.welverio.smartcampus.common.login.CStartUpActivity_GeneratedInjector;
import com.welverio.smartcampus.common.message.CClassMsgActivity_GeneratedInjector;
import com.welverio.smartcampus.common.message.CSystemNotifyActivity_GeneratedInjector;
import com.welverio.smartcampus.common.mine.CMineChangePwdFragment_GeneratedInjector;
import com.welverio.smartcampus.common.mine.CMineChangePwdViewModel_HiltModule;
import com.welverio.smartcampus.common.mine.CMineModifyNicknameFragment_GeneratedInjector;
import com.welverio.smartcampus.common.mine.CMineSecurityFragment_GeneratedInjector;
import com.welverio.smartcampus.common.mine.CMineSettingsFragment_GeneratedInjector;
import com.welverio.smartcampus.di.HttpModule;
import com.welverio.smartcampus.parent.PClassFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.PFamilyActivity_GeneratedInjector;
import com.welverio.smartcampus.parent.PMainActivity_GeneratedInjector;
import com.welverio.smartcampus.parent.PTodoActivity_GeneratedInjector;
import com.welverio.smartcampus.parent.login.PLoginForgetFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.login.PLoginPwdFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.login.PLoginPwdViewModel_HiltModule;
import com.welverio.smartcampus.parent.login.PLoginRegisterCodeFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.login.PLoginRegisterCodeViewModel_HiltModule;
import com.welverio.smartcampus.parent.login.PLoginSetPwdFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.login.PLoginSetPwdViewModel_HiltModule;
import com.welverio.smartcampus.parent.mine.PActivationH5Fragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PAddPickupFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PAddPickupFromPhoneFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PAddPickupViewModel_HiltModule;
import com.welverio.smartcampus.parent.mine.PChoosePickupFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PChoosePickupViewModel_HiltModule;
import com.welverio.smartcampus.parent.mine.PMineFlowActivity_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PMineFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PMineUserInfoFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PScanFragment_GeneratedInjector;
import com.welverio.smartcampus.parent.mine.PScanH5Fragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.TClassFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.TMainActivity_GeneratedInjector;
import com.welverio.smartcampus.teacher.TSchoolFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.login.TLoginCodeFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.login.TLoginCodeViewModel_HiltModule;
import com.welverio.smartcampus.teacher.login.TLoginForgetFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.login.TLoginPwdFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.login.TLoginPwdViewModel_HiltModule;
import com.welverio.smartcampus.teacher.login.TLoginSetPwdFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.login.TLoginSetPwdViewModel_HiltModule;
import com.welverio.smartcampus.teacher.mine.TActivationFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.mine.TActivationViewModel_HiltModule;
import com.welverio.smartcampus.teacher.mine.TMineFlowActivity_GeneratedInjector;
import com.welverio.smartcampus.teacher.mine.TMineFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.mine.TMineUserInfoFragment_GeneratedInjector;
import com.welverio.smartcampus.teacher.mine.TScanFragment_GeneratedInjector;
import com.welverio.smartcampus.viewmodel.AttendViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.ClassViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.MineViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.PLoginViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.PickupViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.SchoolViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.SplashViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.TLoginViewModel_HiltModule;
import com.welverio.smartcampus.viewmodel.UserViewModel_HiltModule;
import com.welverio.smartcampus.web.AgentWebActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class SmartCampusApplication_HiltComponents {
  /**
   * The class only groups the nested components and modules; the private constructor keeps it from
   * being created.
   */
  private SmartCampusApplication_HiltComponents() {
  }

  /**
   * Child of FragmentC, linked through ViewWithFragmentCBuilderModule. It lists no modules or
   * injectors of its own, so it only exposes bindings inherited from its fragment, activity and
   * application ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule. It has no modules of its own, so views see
   * activity-level and higher bindings but nothing fragment-scoped.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Reached by Hilt through ViewComponentBuilderEntryPoint on ActivityC, via the alias in
     * ViewCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Hangs directly off ApplicationC through ServiceCBuilderModule, so a service sees application
   * bindings but none from the activity or fragment levels.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Reached through ServiceComponentBuilderEntryPoint on ApplicationC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through FragmentCBuilderModule. Each fragment injector interface adds an
   * inject method for one fragment type; a fragment absent from this list has no inject method
   * here. The modules supply the default ViewModel factory for fragments and install the
   * ViewWithFragmentC builder, which makes this component that one's parent.
   */
  @Subcomponent(
      modules = {
          DefaultViewModelFactories.FragmentModule.class,
          ViewWithFragmentCBuilderModule.class,
          ViewModelFactoryModules.FragmentModule.class
      }
  )
  public abstract static class FragmentC implements CJoinClassFragment_GeneratedInjector,
      CSubmitJoinClassFragment_GeneratedInjector,
      CIdentityFragment_GeneratedInjector,
      CSplashFragment_GeneratedInjector,
      CMineChangePwdFragment_GeneratedInjector,
      CMineModifyNicknameFragment_GeneratedInjector,
      CMineSecurityFragment_GeneratedInjector,
      CMineSettingsFragment_GeneratedInjector,
      PClassFragment_GeneratedInjector,
      PLoginForgetFragment_GeneratedInjector,
      PLoginPwdFragment_GeneratedInjector,
      PLoginRegisterCodeFragment_GeneratedInjector,
      PLoginSetPwdFragment_GeneratedInjector,
      PActivationH5Fragment_GeneratedInjector,
      PAddPickupFragment_GeneratedInjector,
      PAddPickupFromPhoneFragment_GeneratedInjector,
      PChoosePickupFragment_GeneratedInjector,
      PMineFragment_GeneratedInjector,
      PMineUserInfoFragment_GeneratedInjector,
      PScanFragment_GeneratedInjector,
      PScanH5Fragment_GeneratedInjector,
      TClassFragment_GeneratedInjector,
      TSchoolFragment_GeneratedInjector,
      TLoginCodeFragment_GeneratedInjector,
      TLoginForgetFragment_GeneratedInjector,
      TLoginPwdFragment_GeneratedInjector,
      TLoginSetPwdFragment_GeneratedInjector,
      TActivationFragment_GeneratedInjector,
      TMineFragment_GeneratedInjector,
      TMineUserInfoFragment_GeneratedInjector,
      TScanFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to FragmentComponentBuilder in FragmentCBuilderModule and fetched through
    // FragmentComponentBuilderEntryPoint on ActivityC.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HttpModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class ApplicationC implements SmartCampusApplication_GeneratedInjector,
      ApplicationComponent,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * Child of ApplicationC through ActivityRetainedCBuilderModule, and parent of ActivityC through
   * ActivityCBuilderModule. All of the ViewModel binding modules are installed here rather than on
   * ActivityC. A ViewModel whose module is missing from this list has no binding anywhere in the
   * tree.
   */
  @Subcomponent(
      modules = {
          AttendViewModel_HiltModule.class,
          CMineChangePwdViewModel_HiltModule.class,
          ClassViewModel_HiltModule.class,
          MineViewModel_HiltModule.class,
          PAddPickupViewModel_HiltModule.class,
          PChoosePickupViewModel_HiltModule.class,
          PLoginPwdViewModel_HiltModule.class,
          PLoginRegisterCodeViewModel_HiltModule.class,
          PLoginSetPwdViewModel_HiltModule.class,
          PLoginViewModel_HiltModule.class,
          PickupViewModel_HiltModule.class,
          SchoolViewModel_HiltModule.class,
          ActivityCBuilderModule.class,
          SplashViewModel_HiltModule.class,
          TActivationViewModel_HiltModule.class,
          TLoginCodeViewModel_HiltModule.class,
          TLoginPwdViewModel_HiltModule.class,
          TLoginSetPwdViewModel_HiltModule.class,
          TLoginViewModel_HiltModule.class,
          UserViewModel_HiltModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      GeneratedComponent {
    // Obtained through the lifecycle builder entry point on ApplicationC, using the alias in
    // ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per activity, under ActivityRetainedC. Its modules install the ViewC and
   * FragmentC builders, which makes it their parent. They also add Hilt's activity module and the
   * default ViewModel factory for activities. Only the activities whose injector interfaces appear
   * here can be injected.
   */
  @Subcomponent(
      modules = {
          ViewCBuilderModule.class,
          ViewModelFactoryModules.ActivityModule.class,
          FragmentCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          DefaultViewModelFactories.ActivityModule.class
      }
  )
  public abstract static class ActivityC implements AdActivity_GeneratedInjector,
      CPreviewActivity_GeneratedInjector,
      CJoinClassActivity_GeneratedInjector,
      CStartUpActivity_GeneratedInjector,
      CClassMsgActivity_GeneratedInjector,
      CSystemNotifyActivity_GeneratedInjector,
      PFamilyActivity_GeneratedInjector,
      PMainActivity_GeneratedInjector,
      PTodoActivity_GeneratedInjector,
      PMineFlowActivity_GeneratedInjector,
      TMainActivity_GeneratedInjector,
      TMineFlowActivity_GeneratedInjector,
      AgentWebActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Hilt reaches this builder through ActivityComponentBuilderEntryPoint on ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * The subcomponents attribute makes ActivityC a child of whichever component installs this
   * module, here ActivityRetainedC. Without it, ActivityC.Builder would have no binding to
   * satisfy.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed on ApplicationC, which makes ActivityRetainedC its child.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Aliases the concrete builder to Hilt's generic type, which the retained component manager
     * asks for.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on ActivityC, which makes FragmentC its child.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * The same alias pattern, so Hilt's fragment component manager receives FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed on ApplicationC, which makes ServiceC its child.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed on ActivityC, which makes ViewC its child.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed on FragmentC, which makes ViewWithFragmentC its child.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
