/*
 * Sends the user out of the app through intents: store pages for this app and for the paid
 * edition, a text share of the store link, and an email chooser for feedback, each one started
 * through start.
 */
package com.bellarel.bestplayermusic.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellarel.bestplayermusic.R;

/**
 * Actions that leave the app: the store pages, sharing the app and writing feedback.
 */
public class AppActions {

    /** Package of the paid edition, next to this one in the store. */
    private static String getProPackage(Context context) {
        // Example: a package named a.b gives a.b.pro.
        return context.getPackageName() + ".pro";
    }

    public static void openProVersion(Context context) {
        openStorePage(context, getProPackage(context));
    }

    /** Called from the positive button of the "get the full version" prompt. */
    public static void disableProPrompt(Context context) {
        openProVersion(context);
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n"
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser lets the user pick the target app even when a default is set.
        start(context, Intent.createChooser(intent, null));
    }

    public static void sendFeedback(Context context) {
        // The bare mailto URI limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        start(context, Intent.createChooser(intent, null));
    }

    /**
     * The market scheme needs a store app; when none handles it, the same page opens as a web link
     * instead.
     */
    private static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        start(context, intent);
    }

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
