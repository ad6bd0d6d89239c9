/*
 * Dagger module installed in the activity-retained component. It contributes
 * TLoginPwdViewModel_AssistedFactory to a string-keyed map of ViewModel factories.
 */
package com.welverio.smartcampus.teacher.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface TLoginPwdViewModel_HiltModule {
  /**
   * The key is the view model's fully qualified class name and must be edited by hand if that
   * class is renamed or moved.
   */
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.teacher.login.TLoginPwdViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(TLoginPwdViewModel_AssistedFactory factory);
}
