// Stand-in for Sq (prototypez.github.io.sq, JitPack only), which the Maven registry here does not serve.
// Written only from the app's call sites.
package prototypez.github.io.sq;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Activity results as an Observable: startActivityForResult goes through a headless fragment added to the
 * activity, and obtainActivityResult emits every result that fragment receives. Call both on the main thread.
 */
public final class Sq {
    private static final String TAG = "prototypez.github.io.sq.Sq";

    private Sq() {
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        resultFragment(activity).startActivityForResult(intent, requestCode);
    }

    /** The results delivered to the activity's Sq fragment from now on (hot: earlier results are not replayed). */
    public static Observable<ActivityResult> obtainActivityResult(FragmentActivity activity) {
        return resultFragment(activity).results;
    }

    /** The fragment with this tag in the activity, or a new instance of clazz (not added) when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findOrCreateFragment(Class<T> clazz, AppCompatActivity activity, String tag) {
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (clazz.isInstance(found)) return (T) found;
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName() + ": it needs a public no-argument constructor", e);
        }
    }

    private static ResultFragment resultFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(TAG);
        if (f instanceof ResultFragment) return (ResultFragment) f;
        ResultFragment created = new ResultFragment();
        fm.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }

    /** The headless fragment that receives the results (public only so the system can recreate it). */
    public static final class ResultFragment extends Fragment {
        final PublishSubject<ActivityResult> results = PublishSubject.create();

        public ResultFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            results.onNext(new ActivityResult(requestCode, resultCode, data));
        }
    }
}
