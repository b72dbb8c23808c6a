package com.torrara.argovpn.update;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Play store is not on this machine: AppUpdateManagerFactory.create hands the app the test's FakeAppUpdateManager
 * (the library's own fake) instead of the manager that talks to the store.
 */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {

    static FakeAppUpdateManager fake;
    /** The request code of each update flow the app started on the fake. */
    static final List<Integer> requestCodes = new CopyOnWriteArrayList<>();

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return fake;
    }

    /** Notes the request code the app passes (the fake keeps none), then runs the fake's own method. */
    @Implements(FakeAppUpdateManager.class)
    public static class ShadowFakeAppUpdateManager {
        @RealObject
        private FakeAppUpdateManager real;

        @Implementation
        protected boolean startUpdateFlowForResult(AppUpdateInfo info, Activity activity, AppUpdateOptions options,
                int requestCode) {
            requestCodes.add(requestCode);
            return reflector(FakeReflector.class, real).startUpdateFlowForResult(info, activity, options, requestCode);
        }
    }

    @ForType(FakeAppUpdateManager.class)
    interface FakeReflector {
        @Direct
        boolean startUpdateFlowForResult(AppUpdateInfo info, Activity activity, AppUpdateOptions options, int requestCode);
    }
}
