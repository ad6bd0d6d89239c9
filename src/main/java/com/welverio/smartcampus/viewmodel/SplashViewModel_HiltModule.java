/*
 * Adds SplashViewModel_AssistedFactory to the activity-retained component's map of view model
 * factories. The factory is keyed by SplashViewModel's fully qualified class name, and lookups
 * must use that exact string.
 */
package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface SplashViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.viewmodel.SplashViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(SplashViewModel_AssistedFactory factory);
}
