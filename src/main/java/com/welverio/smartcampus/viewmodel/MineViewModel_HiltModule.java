/*
 * Adds MineViewModel_AssistedFactory to the activity-retained map of view model factories, keyed
 * by the full class name of MineViewModel.
 */
package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface MineViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.viewmodel.MineViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(MineViewModel_AssistedFactory factory);
}
