// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel 1.0.0-alpha (androidx.hilt.lifecycle.ViewModelAssistedFactory).
// Why: the Maven registry here serves androidx.hilt only at 1.3.0, which no longer has this type; the app's
// processor output (*_AssistedFactory, *_HiltModule, the Dagger component) is written against it.
// Written from those call sites only: each *_AssistedFactory implements create(SavedStateHandle).
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Builds one kind of view model; the handle is the SavedStateHandle of the view model's owner.
 */
public interface ViewModelAssistedFactory<T extends ViewModel> {
  T create(SavedStateHandle handle);
}
