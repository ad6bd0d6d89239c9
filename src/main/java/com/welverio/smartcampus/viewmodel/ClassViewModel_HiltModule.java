/*
 * Adds ClassViewModel_AssistedFactory to the activity-retained map of view model factories. The
 * entry is keyed by ClassViewModel's fully qualified class name.
 */
package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface ClassViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.viewmodel.ClassViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(ClassViewModel_AssistedFactory factory);
}
