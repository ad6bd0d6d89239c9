/*
 * Dagger module installed in the activity-retained component. It adds
 * TLoginCodeViewModel_AssistedFactory to a map of ViewModel factories keyed by string.
 */
package com.welverio.smartcampus.teacher.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface TLoginCodeViewModel_HiltModule {
  /**
   * The key is the view model's fully qualified class name. If that class is renamed or moved,
   * this string does not follow it.
   */
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.teacher.login.TLoginCodeViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(TLoginCodeViewModel_AssistedFactory factory);
}
