package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.MineRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds MineViewModel instances on demand. It keeps a MineRepo provider and calls it inside
 * create, so each new view model triggers its own repo lookup.
 */
public final class MineViewModel_AssistedFactory implements ViewModelAssistedFactory<MineViewModel> {
  private final Provider<MineRepo> mineRepo;

  @Inject
  MineViewModel_AssistedFactory(Provider<MineRepo> mineRepo) {
    this.mineRepo = mineRepo;
  }

  @Override
  public MineViewModel create(SavedStateHandle savedStateHandle) {
    // The saved-state handle is dropped; the view model gets the repo alone.
    return new MineViewModel(mineRepo.get());
  }
}
