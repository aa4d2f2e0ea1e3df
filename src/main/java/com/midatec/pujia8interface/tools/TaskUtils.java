/*
 * Small static helpers: one runs an AsyncTask on the shared thread pool so that tasks run in
 * parallel rather than one at a time, and one reads the app's display label.
 */
package com.midatec.pujia8interface.tools;

import android.content.Context;
import android.os.AsyncTask;

public class TaskUtils {

    public static void executeAsyncTask(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static String getAppName(Context context) {
        // Resolves the label through the package manager, so localized labels come back as text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
