/*
 * Handles a pick from the language list dialog. The clicked index selects a Language. If it
 * differs from the activity's current language, the app applies it, saves its code and restarts
 * the process. The dialog is dismissed either way.
 */
package app.dialog.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.locale.LocaleManager;
import com.torrara.argovpn.ui.fragment.dialog.LanguageDialogFragment;
import com.jakewharton.processphoenix.ProcessPhoenix;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {

	public final LanguageDialogFragment fragment;

	public LanguageSelectListener(LanguageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LanguageDialogFragment fragment = this.fragment;
		// which is the tapped row index, so fragment.languages must hold languages in the same
		// order as the dialog's items.
		Language language = (Language) fragment.languages.get(which);
		FragmentActivity activity = fragment.requireActivity();
		if (LocaleManager.getCurrentLanguage(activity).equals(language)) {
			Logger.debug("LocaleManager", "The current language is the same as the requested language. Ignoring the request.", null);
		} else {
			Logger.debug("LocaleManager", "Changing language into: " + language.getEnglishName() + ", restartProcess: true", null);
			LocaleManager.applyLanguage(activity, language);
			SharedPreferences prefs = activity.getSharedPreferences("LanguagePreferences", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("appLanguage", language.getCode());
			// commit() writes synchronously, so the saved code is stored before the process is
			// killed and restarted just below.
			editor.commit();
			ProcessPhoenix.triggerRebirth(activity);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		fragment.dismiss();
	}

}
