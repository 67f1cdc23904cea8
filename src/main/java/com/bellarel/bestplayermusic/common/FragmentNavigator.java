package com.bellarel.bestplayermusic.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts a fragment into a container; with addToBackStack a back press takes it away again.
 */
public class FragmentNavigator {

    /** Adds the fragment on top of what the container already shows. */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
        commit(transaction, addToBackStack, tag);
    }

    /** Replaces what the container shows with the fragment. */
    public static void showFragment(Fragment fragment, boolean addToBackStack, String tag,
                                    FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
        commit(transaction, addToBackStack, tag);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack, String tag) {
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
