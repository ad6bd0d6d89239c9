/*
 * Binds PChoosePickupViewModel_AssistedFactory into a Dagger map keyed by the view model's class
 * name, installed in the activity-retained component where Hilt's ViewModel factory looks it up.
 */
package com.welverio.smartcampus.parent.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface PChoosePickupViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.parent.mine.PChoosePickupViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PChoosePickupViewModel_AssistedFactory factory);
}
