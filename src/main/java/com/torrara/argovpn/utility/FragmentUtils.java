package com.torrara.argovpn.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;

public class FragmentUtils {
    /**
     * Puts the fragment into the main container under the given tag. When addToStack is set, the
     * same tag also names the back stack entry.
     */
    public static void addFragment(FragmentManager fm, Fragment frag, String tag, boolean addToStack,
                                   int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {

        FragmentTransaction trans = fm.d();

        // The four animation values are set before the replace is recorded, so they apply to this
        // fragment.
        trans.b = enterAnim;
        trans.c = exitAnim;
        trans.d = popEnterAnim;
        trans.e = popExitAnim;
        trans.h(R.id.mainContainer, frag, tag);

        if (addToStack) {
            // Puts the transaction on the back stack under the given tag.
            if (!trans.h) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            trans.g = true;
            trans.i = tag;
            Logger.i("FragmentUtils", "Fragment added into stack: [" + tag + "]", null);
        }

        // The transaction is committed only after the back stack settings, so they are included in
        // it.
        trans.c();
    }
}
