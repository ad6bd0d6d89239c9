/*
 * Installs a process-wide uncaught exception handler that writes a crash report to a text file on
 * external storage and then passes the exception on to the default handler that was in place
 * before it. The single instance comes from getInstance(). init must run before a crash can be
 * handled, because it records the earlier handler and the application context that the report
 * writer needs for package details. On a crash, uncaughtException calls writeToSDcard, prints the
 * stack trace, and forwards to the saved handler if there is one.
 */
package com.welverio.smartcampus.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.wellarel.code.utils.GlobalConstants;
import com.wellarel.code.utils.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕获器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final boolean DEBUG = true;
    private static final String PATH = GlobalConstants.INSTANCE.getAPP_CRASH_LOG_PATH();
    private static final String FILE_NAME = "crash_log_";
    private static final String FILE_NAME_SUFEIX = ".txt";
    /**
     * Static, so it is shared by the single instance; it stays null when no default handler
     * existed, and then a crash ends after logging here.
     */
    private static Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;
    private static CrashHandler mCrashHandler = new CrashHandler();

    private CrashHandler() { }

    public static CrashHandler getInstance() {
        return mCrashHandler;
    }

    /**
     * Call early. A later call keeps the handler that was there before the first one, so a crash
     * is never forwarded back to this handler.
     */
    public void init(Context context) {

        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(this);

        mContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only the two checked failures of writing are caught, so the original exception is still
        // printed and forwarded even if no report was written.
        try {
            writeToSDcard(ex);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ex.printStackTrace();
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        }
    }

    private void writeToSDcard(Throwable ex) throws IOException, PackageManager.NameNotFoundException {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage no file is written, but uncaughtException still
        // forwards the crash.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long mTimeMillis = System.currentTimeMillis();
        String mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mTimeMillis));
        // Colons in the time become dashes to form the file name, so a crash at 12:05:30 gives a
        // name ending in 12-05-30.txt.
        File mFile = new File(PATH + File.separator + FILE_NAME + mTime.replace(':', '-') + FILE_NAME_SUFEIX);
        PrintWriter mPrintWriter = new PrintWriter(new BufferedWriter(new FileWriter(mFile)));
        if (DEBUG) {
            LogUtil.INSTANCE.e("错误日志文件路径", mFile.getAbsolutePath() + "");
        }
        mPrintWriter.println(mTime);

        PackageManager mPackageManager                        = mContext.getPackageManager();
        // A NameNotFoundException here leaves the report unfinished; it is caught in
        // uncaughtException.
        PackageInfo    mPackageInfo                            = mPackageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        mPrintWriter.println("App Version:" + mPackageInfo.versionName + "_" + mPackageInfo.versionCode);
        mPrintWriter.println("OS version:" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        mPrintWriter.println("Vendor:" + Build.MANUFACTURER);
        mPrintWriter.println("Model:" + Build.MODEL);
        // The stack trace follows the header lines, and close flushes the buffered writer so the
        // text reaches the file.
        ex.printStackTrace(mPrintWriter);
        mPrintWriter.close();
    }
}
