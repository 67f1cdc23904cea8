/*
 * Static helpers used across the app: toasts that work from any thread, duration and progress
 * formatting, gradient backgrounds, Glide image loading that treats audio file paths as their
 * embedded cover, and per-kind ad timers kept in the default shared preferences. Many public
 * methods only forward to one shared implementation under another name, so a change to showToast,
 * formatDuration, getProgressPercent, createGradientDrawable or loadImage reaches every alias. The
 * remaining helpers wrap intents for sharing, ringtones and the write-settings permission.
 */
package com.bellarel.bestplayermusic.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.media.RingtoneManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.myview.glide.SongFileModel;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.utility.UtilsLib;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public final class CommonUtils {

    /** Least time between two loads of the same kind of ad after the previous one was used. */
    private static final long AD_INTERVAL = 5 * 60 * 1000L;

    private CommonUtils() {
    }

    // ---- messages

    public static void showToast(Context context, int resId) {
        // The string is resolved on the calling thread, before any post.
        showToast(context, context.getString(resId));
    }

    /** Safe from any thread: off the main thread the toast is posted to the main looper. */
    public static void showToast(final Context context, final String message) {
        // A Toast must be created on the main thread; off it, the call is posted to the main
        // looper and re-enters this method there. A null message shows an empty toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, message));
        }
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    // ---- formatting

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        // Negative input is clamped to zero and any part below a second is dropped. Examples:
        // 65000 gives 1:05, and 3725000 gives 3725 s, that is 1 hour, 2 minutes and 5 seconds,
        // printed as 1:02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps Western digits whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /** Position as a percentage 0..100 of the duration; 0 when the duration is unknown. */
    public static int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        // Integer division truncates: 30000 of 120000 gives 25, and 59999 of 60000 gives 99. A
        // position past the duration is capped at 100, and a negative one is raised to 0.
        long percent = position * 100 / duration;
        return (int) Math.max(0, Math.min(100, percent));
    }

    public static int getProgress(long position, long duration) {
        return getProgressPercent(position, duration);
    }

    public static int toProgress(long position, long duration) {
        return getProgressPercent(position, duration);
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character changes, upper-cased with the device locale; null and empty
        // strings come back as they are.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * The supported language key spoken in the given country: a "language-COUNTRY" key of that
     * country first, else a language key used with that country by the device's locales; "en"
     * when none is found.
     */
    public static String getLanguageFromCountry(Context context, String countryCode) {
        // A null country returns the English fallback at once.
        if (countryCode == null) {
            return "en";
        }
        String[] keys = context.getResources().getStringArray(R.array.key_language_support);
        // First pass: a key's country part after the hyphen is compared case-insensitively; if the
        // array held pt-BR, country br would return it. Keys without a hyphen never match here.
        for (String key : keys) {
            String[] parts = key.split("-");
            if (parts.length > 1 && parts[1].equalsIgnoreCase(countryCode)) {
                return key;
            }
        }
        // Second pass: for each locale of that country, a key equal to its language code wins, and
        // the first hit in locale order is returned.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.getCountry().equalsIgnoreCase(countryCode)) {
                continue;
            }
            for (String key : keys) {
                if (key.equalsIgnoreCase(locale.getLanguage())) {
                    return key;
                }
            }
        }
        return "en";
    }

    // ---- keyboard

    public static void setKeyboardVisible(Activity activity, boolean show) {
        // Every keyboard method below ends here.
        UtilsLib.showOrHideKeyboard(activity, show);
    }

    public static void showOrHideKeyboard(Activity activity, boolean show) {
        setKeyboardVisible(activity, show);
    }

    public static void setSearchMode(Activity activity, boolean show) {
        setKeyboardVisible(activity, show);
    }

    // ---- gradients (two colour resources, left to right)

    public static GradientDrawable createGradientDrawable(Context context, int startColorRes, int endColorRes) {
        // The two resources are resolved to colour ints for the gradient's start and end.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes)});
    }

    /** context may be null (a fragment outside a ParentActivity); the application's is used then. */
    public static Drawable createBackground(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context != null ? context : MyApplication.appContext, startColorRes, endColorRes);
    }

    public static Drawable createBackgroundDrawable(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context, startColorRes, endColorRes);
    }

    public static Drawable createGradient(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context, startColorRes, endColorRes);
    }

    public static Drawable createThemeBackground(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context, startColorRes, endColorRes);
    }

    // ---- images (an audio file path shows the cover embedded in the file)

    public static void loadImage(Context context, Object model, int placeholder, ImageView imageView) {
        // The placeholder shows while loading and stays in place if the load fails.
        request(context, model).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(Context context, Object model, ImageView imageView) {
        request(context, model).into(imageView);
    }

    public static void loadArtwork(Context context, String audioPath, ImageView imageView) {
        loadImage(context, audioPath, imageView);
    }

    public static void loadSongArt(Context context, String audioPath, ImageView imageView) {
        loadImage(context, audioPath, imageView);
    }

    public static void loadSongCover(Context context, String audioPath, int placeholder, ImageView imageView) {
        loadImage(context, audioPath, placeholder, imageView);
    }

    public static void loadArtworkWithDefault(Context context, String audioPath, int placeholder, ImageView imageView) {
        loadImage(context, audioPath, placeholder, imageView);
    }

    public static void loadResourceImage(Context context, int drawableRes, ImageView imageView) {
        loadImage(context, drawableRes, imageView);
    }

    public static void loadBackground(Context context, String imagePath, ImageView imageView) {
        loadImage(context, imagePath, imageView);
    }

    private static DrawableRequestBuilder<?> request(Context context, Object model) {
        // An audio path is wrapped in SongFileModel, so Glide gets that model instead of the raw
        // path; other strings, resource ids and objects pass through unchanged.
        if (model instanceof String && HiddenFileChecker.isAudioFile((String) model)) {
            model = new SongFileModel((String) model);
        }
        // dontAnimate turns off Glide's fade-in, so the new image replaces the old one without a
        // cross-fade.
        return Glide.with(context).load(model).dontAnimate();
    }

    // ---- ad intervals

    public static boolean canShowAd(Context context) {
        return intervalPassed(context, "com.bellarel.bestplayermusicAD_PLAYER_TIME");
    }

    /**
     * canShowAd measures the interval from the time saved here.
     */
    public static void saveAdTime(Context context, long time) {
        saveTime(context, "com.bellarel.bestplayermusicAD_PLAYER_TIME", time);
    }

    public static boolean canShowMediumBanner(Context context) {
        return intervalPassed(context, "com.bellarel.bestplayermusicAD_MEDIUM_BANNER_TIME");
    }

    public static void saveMediumBannerTime(Context context, long time) {
        saveTime(context, "com.bellarel.bestplayermusicAD_MEDIUM_BANNER_TIME", time);
    }

    public static boolean canShowExitBanner(Context context) {
        return intervalPassed(context, "com.bellarel.bestplayermusicAD_EXIT_BANNER_TIME");
    }

    public static void saveExitBannerTime(Context context, long time) {
        saveTime(context, "com.bellarel.bestplayermusicAD_EXIT_BANNER_TIME", time);
    }

    public static boolean canShowInterstitial(Context context) {
        return intervalPassed(context, "com.bellarel.bestplayermusicAD_INTERSTITIAL_TIME");
    }

    public static void saveInterstitialTime(Context context, long time) {
        saveTime(context, "com.bellarel.bestplayermusicAD_INTERSTITIAL_TIME", time);
    }

    public static boolean canShowBottomBanner(Context context) {
        return intervalPassed(context, "com.bellarel.bestplayermusicAD_BOTTOM_BANNER_TIME");
    }

    public static void saveBottomBannerTime(Context context, long time) {
        saveTime(context, "com.bellarel.bestplayermusicAD_BOTTOM_BANNER_TIME", time);
    }

    /**
     * A key never saved reads as 0, so the first check passes. Example: with 1000000 saved, a
     * check at 1200000 fails (200000 < 300000) and one at 1300000 passes.
     */
    private static boolean intervalPassed(Context context, String key) {
        long last = prefs(context).getLong(key, 0L);
        return System.currentTimeMillis() - last >= AD_INTERVAL;
    }

    private static void saveTime(Context context, String key, long time) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a check right after sees the new value.
        prefs(context).edit().putLong(key, time).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives every caller the same default preferences
        // file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ---- miscellaneous

    public static void showStorageDeniedAlert(Context context, int messageRes) {
        // The dialog has only an OK button, and dismissing it does nothing further.
        new MaterialDialog.Builder(context)
                .content(messageRes)
                .positiveText(android.R.string.ok)
                .show();
    }

    public static void shareSong(Context context, Song song) {
        // A null song is ignored; otherwise the song's media store URI is shared, not its file
        // path.
        if (song == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getSongUri(song));
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // The chooser needs FLAG_ACTIVITY_NEW_TASK when started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** PopupWindow.setTouchModal is hidden, so it is reached by reflection; failures are ignored. */
    public static void setPopupTouchModal(PopupWindow popupWindow, boolean touchModal) {
        try {
            // getDeclaredMethod and setAccessible reach the non-public method; where it is missing
            // or blocked, the popup keeps its default touch behaviour.
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception ignored) {
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Below Android M this permission is granted at install, so the runtime check applies only
        // on M and later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** Asks for the write-settings permission; the answer comes back with request code 10. */
    public static void requestWriteSettings(Context context) {
        // Before M there is nothing to request, matching canWriteSettings returning true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Only an Activity can receive the result; from any other context the screen opens in a
        // new task and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void setRingtone(Context context, Song song) {
        // Sets the system default ringtone to the song's media store URI; on M and later this
        // needs the permission that canWriteSettings checks, and the toast appears only if the
        // call returns without throwing.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(song));
        showToast(context, R.string.bestplayer_default_ringtone_success_message);
    }

    /** Gives the song the id of the folder in the list with this path; false when there is none. */
    public static boolean assignExistingFolder(String folderPath, List<Folder> folders, Song song) {
        // The first folder whose path equals the given one wins; the comparison is exact, so a
        // trailing slash makes two paths differ.
        for (Folder folder : folders) {
            if (folder.getPath().equals(folderPath)) {
                song.setFolderId(folder.getId());
                return true;
            }
        }
        return false;
    }

    public static void setTranslucentStatusBar(Activity activity) {
        // Translucent status bars exist from KitKat on; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // True when some installed activity can take the intent, so callers can avoid starting one
        // that nothing handles.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void applyLanguage(Context context) {
        LanguagePrefs.wrapWithSavedLocale(context);
    }

    private static Uri getSongUri(Song song) {
        // Song URIs come from the media store id held in cursorId, not from the file path; sharing
        // and the ringtone both use this form.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId);
    }
}
