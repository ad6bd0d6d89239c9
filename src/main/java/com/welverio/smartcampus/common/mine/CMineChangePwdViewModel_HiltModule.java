package com.welverio.smartcampus.common.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface CMineChangePwdViewModel_HiltModule {
  /**
   * The key must equal CMineChangePwdViewModel's fully qualified name. Update it on rename or move.
   */
  @Binds
  @IntoMap
  @StringKey("com.welverio.smartcampus.common.mine.CMineChangePwdViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(CMineChangePwdViewModel_AssistedFactory factory);
}
