// Stand-in for DialogX's DialogX entry class (not served as a jar): init(Context) registers activity
// lifecycle callbacks so that dialogs find the current top activity by themselves, as DialogX does.
package com.kongzue.dialogx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DialogX {
    private static Application application;
    // Live activities, the most recently created or resumed last.
    private static final List<Activity> activities = new ArrayList<>();
    private static Handler mainHandler;

    public static void init(Context context) {
        Application app = context instanceof Application
                ? (Application) context : (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        application = app;
        synchronized (activities) {
            activities.clear();
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    private static void moveToTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /** The most recently resumed activity that is not finishing, or null. Used by the dialogs and AppUpdateUtils. */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (!a.isFinishing() && !a.isDestroyed()) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Dismisses the dialog when its activity is destroyed, as a dialog drawn in that activity would go. */
    public static void dismissWithActivity(Activity activity, Dialog dialog) {
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityPreDestroyed(Activity a) {
                a.unregisterActivityLifecycleCallbacks(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public static Context getApplicationContext() {
        return application;
    }

    /** Runs the task later on the main thread (dialogs are shown on the next loop, as DialogX does). */
    public static void post(Runnable task) {
        synchronized (DialogX.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    /** Runs the task now when on the main thread, otherwise posts it there. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
