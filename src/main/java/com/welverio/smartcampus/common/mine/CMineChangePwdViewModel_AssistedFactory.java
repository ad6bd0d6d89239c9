/*
 * Keeps a Dagger provider of MineRepo and turns it into a new CMineChangePwdViewModel on each
 * create call; the Hilt module binds it under the view model's class name so the view model
 * factory can find it.
 */
package com.welverio.smartcampus.common.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.MineRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds CMineChangePwdViewModel on request. The SavedStateHandle argument is ignored.
 */
public final class CMineChangePwdViewModel_AssistedFactory implements ViewModelAssistedFactory<CMineChangePwdViewModel> {
  private final Provider<MineRepo> mineRepo;

  @Inject
  CMineChangePwdViewModel_AssistedFactory(Provider<MineRepo> mineRepo) {
    this.mineRepo = mineRepo;
  }

  @Override
  public CMineChangePwdViewModel create(SavedStateHandle savedStateHandle) {
    // The repository comes from the provider here, at each create, rather than at injection.
    return new CMineChangePwdViewModel(mineRepo.get());
  }
}
