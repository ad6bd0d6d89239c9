/*
 * Tracks whether the device is on Wi-Fi, mobile data or offline, and publishes the state as a
 * NET_STATE_* Int through a shared PublishSubject. register creates a fresh subject, records the
 * current state and attaches a connectivity receiver. That receiver rewrites the shared type and
 * pushes it into the subject. subscribe debounces the subject and reposts values to the handler,
 * so it must follow register, which replaces the subject.
 */
package cc.core.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object RxNetworkObserver {

    /**
     * This is replaced on every register call, and a subscriber only receives events from the
     * subject that was current when it subscribed.
     */
    var subject = PublishSubject.create<Int>()
    private var context: Context? = null
    private var handler = Handler()
    private var receiver: NetWorkReceiver? = null
    //网络类型
    private  var type = NET_STATE__MOBILE



    @Deprecated(message = "deprecated", replaceWith = ReplaceWith(expression = "register(context:Context)"))
    private fun init(context: Context){
        subject = PublishSubject.create()
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val receiver = NetWorkReceiver(conn)
        this.receiver = receiver
        this.context = context
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, filter)
        type = getNetWorkType(context)
    }


    fun register(context: Context){
       init(context)
    }


    fun unregister(){
        subject.onComplete()
        context?.unregisterReceiver(receiver)
        //注销掉 Context ，防止内存泄漏
        context = null
    }

    /**
     * 订阅事件。
     * 可用于监听网络变化。onNext 里面的值与 NET_STATE_* 常量一致
     */
    fun subscribe(onNext: (Int) -> Unit): Disposable{
        val disposable = subject.debounce(1,TimeUnit.SECONDS).subscribe({
            handler.post {
                onNext.invoke(it)
            }
        })
        // This pushes the stored state into the shared subject, so every subscriber receives it
        // after the one-second debounce, not only the new one. A change that arrives within that
        // second replaces it.
        subject.onNext(type)
        return disposable
    }



    class NetWorkReceiver(private val conn:ConnectivityManager):BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
            val networkInfo = conn.activeNetworkInfo
            // Network types other than Wi-Fi and mobile match no branch, so type keeps its
            // previous value and that value is emitted again.
            when{
                networkInfo == null -> type = NET_STATE_DISCONNECT
                networkInfo.type == ConnectivityManager.TYPE_WIFI -> type = NET_STATE_WIFI
                networkInfo.type == ConnectivityManager.TYPE_MOBILE -> type = NET_STATE__MOBILE
            }
            subject.onNext(type)

        }
    }

    fun getNetWorkType(context: Context):Int{
        val connectivity: ConnectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo: NetworkInfo? = connectivity.activeNetworkInfo
        var type = NET_STATE_DISCONNECT
        // Unlike the receiver, this check also requires isConnected, so a network that exists but
        // is not connected counts as disconnected.
        if (activeNetInfo != null && activeNetInfo.isConnected){
            val typeName = activeNetInfo.typeName
            when{
                typeName.equals("WIFI",true) -> type = NET_STATE_WIFI
                typeName.equals("MOBILE",true) -> type = NET_STATE__MOBILE
            }
        }
        return type
    }
}
