/*
 * Adds TActivationViewModel_AssistedFactory to a Dagger map of view model factories in the
 * activity-retained component. The map key is the view model's fully qualified class name.
 */
package com.welverio.smartcampus.teacher.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface TActivationViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.teacher.mine.TActivationViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(TActivationViewModel_AssistedFactory factory);
}
