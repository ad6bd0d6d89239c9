/*
 * Screen that gets Bluetooth turned on before moving to the device scan screen registered as
 * "blue_scan". Tapping the button calls enable() on the adapter taken in onCreate. On success it
 * shows a loading dialog, waits 3 s, then routes on and finishes; on failure it offers the system
 * Bluetooth settings. Returning from those settings with request code 2 retries enable() in
 * onActivityResult and, if it succeeds, routes on at once. Both routes forward the "model"
 * parcelable this activity was started with, and pressing back asks for confirmation before
 * closing.
 */
package com.obvetro.atendance.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvetro.atendance.R;
import com.wellarel.code.base.LoadingDialog;
import com.wellarel.code.router.RouterHelper;
import com.wellarel.code.ui.IOSDialog;
import com.wellarel.code.ui.IOSDialogBuilder;
import com.wellarel.code.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BluetoothOpenActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the system Bluetooth service and used by both the button handler and
     * onActivityResult to turn the adapter on.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private Button openBlueTooth;
    private TextView toolbarTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_open);
        initView();
        // API level 18 is Android 4.3, the version the toast asks the user to reach; below it the
        // adapter field is left unassigned.
        if (Build.VERSION.SDK_INT >= 18) {
            this.mBluetoothAdapter = ((BluetoothManager) getSystemService("bluetooth")).getAdapter();
        } else {
            ToastUtils.INSTANCE.showToast("请将手机api版本升级到4.3以上");
        }
        TextView textView = this.toolbarTitleTv;
        // Toolbar title reads "configure device".
        textView.setText("配置设备");
        Button button = this.openBlueTooth;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enable() returns true when the adapter is already on or switching on has
                // started, and false when the request fails at once, which is the case that leads
                // to the settings dialog.
                if (!BluetoothOpenActivity.this.mBluetoothAdapter.enable()) {
                    // Bluetooth could not be enabled directly: ask the user to open the system settings
                    new IOSDialogBuilder(BluetoothOpenActivity.this).leftClick(new Function1<IOSDialog, Unit>() {
                        @Override
                        public Unit invoke(IOSDialog iosDialog) {
                            // The left ("forbid") button only closes the dialog, leaving the user
                            // on this screen.
                            iosDialog.dismiss();
                            return null;
                        }
                    }).rightClick(new Function1<IOSDialog, Unit>() {
                        @Override
                        public Unit invoke(IOSDialog iosDialog) {
                            // Opens the system Bluetooth settings; request code 2 is the value
                            // onActivityResult matches to resume the flow when the user comes
                            // back.
                            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                            BluetoothOpenActivity.this.startActivityForResult(intent, 2);
                            return null;
                        }
                    }).message("“示例应用”想要打开蓝牙\n\n可在“设置-权限隐私”修改配置。")
                            .rightText("允许").leftText("禁止").create().show();
                } else {
                    // Posting on the decor view runs the Runnable on the UI thread after 3000 ms,
                    // with the loading dialog shown for the whole wait.
                    final LoadingDialog loadingDialog = new LoadingDialog(BluetoothOpenActivity.this);
                    loadingDialog.show();
                    BluetoothOpenActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            // The "model" parcelable this activity received is passed on unchanged
                            // under the same key.
                            bundle.putParcelable("model",
                                    BluetoothOpenActivity.this.getIntent().getParcelableExtra("model"));
                            RouterHelper.INSTANCE.startActivity(BluetoothOpenActivity.this, "blue_scan", bundle);
                            loadingDialog.dismiss();
                            // Finishing removes this screen, so going back from the scan screen
                            // does not return here.
                            BluetoothOpenActivity.this.finish();
                        }
                    }, 3000L);
                }
            }
        });
    }

    private void initView() {
        View findViewById = findViewById(R.id.openBlueTooth);
        this.openBlueTooth = (Button) findViewById;
        View findViewById2 = findViewById(R.id.toolbarTitleTv);
        this.toolbarTitleTv = (TextView) findViewById2;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; only the left button of this "confirm
        // cancelling device configuration" dialog finishes the activity.
        new IOSDialogBuilder(this).leftClick(new Function1<IOSDialog, Unit>() {
            @Override
            public Unit invoke(IOSDialog iosDialog) {
                BluetoothOpenActivity.this.finish();
                return null;
            }
        }).message("确认取消配置设备").create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: whether Bluetooth is on is decided by calling enable()
        // again, and if that returns false the user stays here. Unlike the button path, this one
        // routes without the 3 s wait.
        if (2 == requestCode) {
            if (this.mBluetoothAdapter.enable()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", getIntent().getParcelableExtra("model"));
                RouterHelper.INSTANCE.startActivity(this, "blue_scan", bundle);
                finish();
            }
        }
    }
}
