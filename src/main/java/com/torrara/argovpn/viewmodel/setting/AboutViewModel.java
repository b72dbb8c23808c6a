/*
 * Builds the About screen's data once, when the view model is created. It publishes an
 * insertion-ordered set of seven link items to aboutItems and a two-line version text to
 * versionInfo. Nothing changes either value after construction, so observers only ever see these
 * two values.
 */
package com.torrara.argovpn.viewmodel.setting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AboutItem;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.utility.VersionInfoUtils;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import velvavex.Velvavex;

public class AboutViewModel extends AndroidViewModel {

    public final MutableLiveData aboutItems = new MutableLiveData<>();
    public final MutableLiveData versionInfo = new MutableLiveData<>();

    public AboutViewModel(@NonNull Application application) {
        super(application);

        // A LinkedHashSet keeps the order the items are added, so the screen lists them in the
        // order below.
        Set local = new LinkedHashSet<>();
        local.add(new AboutItem(AboutItem.AboutId.ARGOVPN_WEBSITE, StringUtils.getString(R.string.about_argovpn_website), true));
        local.add(new AboutItem(AboutItem.AboutId.TERM_OF_USE, StringUtils.getString(R.string.about_term_of_use), true));
        local.add(new AboutItem(AboutItem.AboutId.ARGOVPN_TELEGRAM_CHANNEL, StringUtils.getString(R.string.about_argovpn_telegram_channel), true));

        local.add(new AboutItem(AboutItem.AboutId.ARGOVPN_ON_X, StringUtils.getString(R.string.about_argovpn_on_x), true));
        local.add(new AboutItem(AboutItem.AboutId.TORRARA_TELEGRAM_CHANNEL, StringUtils.getString(R.string.about_torrara_telegram_channel), true));
        local.add(new AboutItem(AboutItem.AboutId.TORRARA_ON_X, StringUtils.getString(R.string.about_torrara_on_x), true));
        // Only this last item passes false for the third argument; the six before it pass true.
        local.add(new AboutItem(AboutItem.AboutId.THIRD_PARTY_LICENSES, StringUtils.getString(R.string.about_third_party_licenses), false));
        aboutItems.setValue(local);

        Locale ENGLISH = Locale.ENGLISH;
        // With version name 2.1 and build 45 this gives "v2.1 (Build 45)".
        String s = "v" + VersionInfoUtils.getVersionName(getApplication()) + " (Build " + VersionInfoUtils.getBuildNumber(getApplication()) + ")";
        String libVersion = "VelvaVex: v" + Velvavex.checkLibVersion() + " - Core: v" + Velvavex.checkCoreVersion();
        // The newline puts the app version on the first line and the VelvaVex and core versions on
        // the second.
        versionInfo.setValue(s + '\n' + libVersion);
    }
}
