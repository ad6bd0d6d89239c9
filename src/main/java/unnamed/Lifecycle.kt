package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.welverio.smartcampus.common.center
import com.welverio.smartcampus.common.exception.Failure

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(this, Observer<T> { body(it) })
}

fun <L : Failure> LifecycleOwner.failure(liveData: LiveData<L>, body: (L?) -> Unit) {
    liveData.observe(this, Observer<L> { body(it) })
}

/**
 * Same as [LifecycleOwner.observe] with the owner passed first; the JVM name differs because both
 * compile to the same static signature.
 */
@JvmName("observeWith")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) {
    owner.observe(liveData, body)
}

/**
 * A fragment that is not attached to a context shows nothing.
 */
infix fun Fragment.toastShort(content: String?) {
    val context = context ?: return
    Toast.makeText(context, content, Toast.LENGTH_SHORT)
        .center()
        .show()
}

fun Context.getNetworkInfo(): NetworkInfo? {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return manager?.activeNetworkInfo
}
