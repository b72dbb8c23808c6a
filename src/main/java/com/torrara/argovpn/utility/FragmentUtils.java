/*
 * Swaps the fragment shown in the main container. One transaction sets the four given animations,
 * replaces whatever fills the container with the new fragment under the tag, and, if asked,
 * records the change on the back stack and logs it. It then commits.
 */
package com.torrara.argovpn.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;

public class FragmentUtils {
    public static void addFragment(FragmentManager fm, Fragment frag, String tag, boolean addToStack,
                                   int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {

        FragmentTransaction trans = fm.beginTransaction();

        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        trans.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        trans.replace(R.id.main_fragmentContainerView, frag, tag);

        if (addToStack) {
            // Puts the transaction on the back stack under the given tag.
            trans.addToBackStack(tag);
            Logger.info("FragmentUtils", "Fragment added into stack: [" + tag + "]", null);
        }

        // commit() schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if called after the host has saved its state.
        trans.commit();
    }
}
