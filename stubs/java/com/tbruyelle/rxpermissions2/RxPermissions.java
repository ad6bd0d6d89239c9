// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, package com.tbruyelle.rxpermissions2), which the
// Maven registry here does not serve (it is published on JitPack only). Written from the app's call sites only
// (grep RxPermissions / Permission in src/main/java; notes/deps.md "Small ones"). It does the real work: checks
// with ContextCompat.checkSelfPermission and asks the system through a headless fragment of the caller.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Permission checks and requests for an activity or a fragment.
 *
 * <p>The request observables are cold: the system is asked when one is subscribed to (on the main
 * thread; a subscription elsewhere is moved there), only for the permissions not yet held. The
 * results are emitted on the main thread once the system answers, in the order asked, and the
 * observable then completes. While the user has not answered, nothing is emitted.
 */
public class RxPermissions {
  private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.RxPermissions";

  private final FragmentActivity activity;
  private final Fragment fragment;
  private RequestFragment requestFragment;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
    this.fragment = null;
  }

  public RxPermissions(Fragment fragment) {
    this.activity = null;
    this.fragment = fragment;
  }

  public boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(context(), permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** One Permission per name asked, in the order asked. */
  public Observable<Permission> requestEach(String... permissions) {
    return request(permissions)
        .concatMap(results -> Observable.fromIterable(results));
  }

  /** One Permission for all the names asked together (see {@link Permission}). */
  public Observable<Permission> requestEachCombined(String... permissions) {
    return request(permissions)
        .filter(results -> !results.isEmpty())
        .map(RxPermissions::combine);
  }

  private static Permission combine(List<Permission> results) {
    List<String> names = new ArrayList<>();
    boolean allGranted = true;
    boolean anyRationale = false;
    for (Permission p : results) {
      names.add(p.name);
      if (!p.granted) {
        allGranted = false;
        anyRationale |= p.shouldShowRequestPermissionRationale;
      }
    }
    return new Permission(String.join(", ", names), allGranted, anyRationale);
  }

  private Observable<List<Permission>> request(String... permissions) {
    final String[] names = permissions == null ? new String[0] : permissions.clone();
    return Observable.create(new ObservableOnSubscribe<List<Permission>>() {
      @Override
      public void subscribe(final ObservableEmitter<List<Permission>> emitter) {
        Runnable start = new Runnable() {
          @Override
          public void run() {
            try {
              startRequest(names, emitter);
            } catch (RuntimeException e) {
              emitter.tryOnError(e);
            }
          }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
          start.run();
        } else {
          new Handler(Looper.getMainLooper()).post(start);
        }
      }
    });
  }

  private void startRequest(final String[] names, final ObservableEmitter<List<Permission>> emitter) {
    if (emitter.isDisposed()) {
      return;
    }
    Set<String> missing = new LinkedHashSet<>();
    for (String name : names) {
      if (!isGranted(name)) {
        missing.add(name);
      }
    }
    if (missing.isEmpty()) {
      emit(names, Collections.<String, Boolean>emptyMap(), null, emitter);
      return;
    }
    requestFragment().request(missing.toArray(new String[0]), new ResultCallback() {
      @Override
      public void onResult(Map<String, Boolean> answered, Activity host) {
        emit(names, answered, host, emitter);
      }
    });
  }

  private void emit(String[] names, Map<String, Boolean> answered, Activity host,
      ObservableEmitter<List<Permission>> emitter) {
    if (emitter.isDisposed()) {
      return;
    }
    List<Permission> results = new ArrayList<>(names.length);
    for (String name : names) {
      Boolean answer = answered.get(name);
      boolean granted = answer != null ? answer : isGranted(name);
      boolean rationale = !granted && host != null
          && ActivityCompat.shouldShowRequestPermissionRationale(host, name);
      results.add(new Permission(name, granted, rationale));
    }
    emitter.onNext(results);
    emitter.onComplete();
  }

  private Context context() {
    return fragment != null ? fragment.requireContext() : activity;
  }

  /**
   * The headless fragment that asks the system. It sits in the caller fragment's child fragment
   * manager, or in the activity's, so it lives and dies with the caller.
   */
  private RequestFragment requestFragment() {
    if (requestFragment != null && !requestFragment.finished) {
      return requestFragment;
    }
    FragmentManager fm =
        fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
    Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
    if (existing instanceof RequestFragment && !((RequestFragment) existing).finished) {
      requestFragment = (RequestFragment) existing;
    } else {
      requestFragment = new RequestFragment();
      // Added asynchronously: a synchronous commit fails when the caller runs inside a fragment
      // transaction (e.g. from a lifecycle callback). Requests made before it is created are
      // queued and asked in onCreate.
      fm.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }
    return requestFragment;
  }

  interface ResultCallback {
    /** answered: the system's grant result for each permission asked; host: the activity. */
    void onResult(Map<String, Boolean> answered, Activity host);
  }

  /** Public with a no-argument constructor so a fragment manager can re-create it. */
  public static final class RequestFragment extends Fragment {
    private final SparseArray<ResultCallback> pending = new SparseArray<>();
    private final List<Runnable> queued = new ArrayList<>();
    private int nextRequestCode = 1;
    boolean finished;

    public RequestFragment() {
    }

    void request(final String[] permissions, final ResultCallback callback) {
      Runnable ask = new Runnable() {
        @Override
        public void run() {
          int requestCode = nextRequestCode;
          // Fragment request codes must fit in the lower 16 bits.
          nextRequestCode = nextRequestCode >= 0xffff ? 1 : nextRequestCode + 1;
          pending.put(requestCode, callback);
          requestPermissions(permissions, requestCode);
        }
      };
      if (isAdded()) {
        ask.run();
      } else {
        queued.add(ask);
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      List<Runnable> toAsk = new ArrayList<>(queued);
      queued.clear();
      for (Runnable ask : toAsk) {
        ask.run();
      }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      ResultCallback callback = pending.get(requestCode);
      if (callback == null) {
        return;
      }
      pending.remove(requestCode);
      Map<String, Boolean> answered = new HashMap<>();
      // An interrupted request comes back with empty arrays; emit then falls back to
      // checkSelfPermission for every permission left without an answer.
      for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
        answered.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
      }
      callback.onResult(answered, getActivity());
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      finished = true;
      pending.clear();
      queued.clear();
    }
  }
}
