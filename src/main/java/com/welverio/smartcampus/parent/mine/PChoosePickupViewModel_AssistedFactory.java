/*
 * Builds PChoosePickupViewModel for Hilt's ViewModel factory, taking a PickupRepo from the stored
 * provider each time create runs.
 */
package com.welverio.smartcampus.parent.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PickupRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PChoosePickupViewModel_AssistedFactory implements ViewModelAssistedFactory<PChoosePickupViewModel> {
  private final Provider<PickupRepo> pickupRepo;

  @Inject
  PChoosePickupViewModel_AssistedFactory(Provider<PickupRepo> pickupRepo) {
    this.pickupRepo = pickupRepo;
  }

  @Override
  public PChoosePickupViewModel create(SavedStateHandle arg0) {
    // The SavedStateHandle goes unused, and the repo is fetched per call, so the provider's
    // scoping decides whether view models share one repo.
    return new PChoosePickupViewModel(pickupRepo.get());
  }
}
