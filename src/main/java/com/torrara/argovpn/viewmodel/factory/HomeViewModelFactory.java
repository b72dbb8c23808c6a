/*
 * Creates HomeViewModel instances from the Application and RemoteConfigViewModel given to the
 * factory, for use by a ViewModelProvider. Both create overloads end in the same path.
 */
package com.torrara.argovpn.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.torrara.argovpn.viewmodel.HomeViewModel;
import com.torrara.argovpn.viewmodel.RemoteConfigViewModel;

public class HomeViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final RemoteConfigViewModel remoteConfigViewModel;

    public HomeViewModelFactory(Application app, RemoteConfigViewModel rcvm) {
        this.application = app;
        this.remoteConfigViewModel = rcvm;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself yields a
        // HomeViewModel; any other class throws.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            RemoteConfigViewModel rcvm = this.remoteConfigViewModel;
            Application app = this.application;
            return new HomeViewModel(app, rcvm);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras mce) {
        // The CreationExtras are ignored, and all dependencies come from the constructor.
        return create(modelClass);
    }
}
