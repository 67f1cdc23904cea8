/*
 * Keeps one shared ThemeManager that holds a fixed list of ten themes and the theme currently in
 * use. getCurrentTheme reads the stored choice from shared preferences as JSON on its first call
 * and caches it; setCurrentTheme replaces the cache and writes its argument back under the same
 * key. The special id "theme_random" is not in the list: both methods turn it into a randomly
 * picked list entry, while the stored value keeps the random marker.
 */
package com.bellarel.bestplayermusic.player.theme;

import com.google.gson.GsonBuilder;
import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the fixed list of selectable themes and the current choice, which is persisted as JSON in
 * shared preferences under the key "com.bellarel.bestplayermusicTHEME_NEWSELECTED".
 */
public class ThemeManager {

    /**
     * Created lazily by getInstance; every later call returns this same object, so the cached
     * theme is shared by all callers.
     */
    private static ThemeManager instance;
    private ThemeColors currentTheme;

    /**
     * Order matters: index 0 (theme_0) is the default when nothing is stored, and random picks
     * index into this list. Each entry passes the theme's _right colour as both its second and
     * third colour.
     */
    private List<ThemeColors> themes = new ArrayList<ThemeColors>() {
        {
            add(new ThemeColors("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
            add(new ThemeColors("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
            add(new ThemeColors("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
            add(new ThemeColors("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
            add(new ThemeColors("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
            add(new ThemeColors("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
            add(new ThemeColors("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
            add(new ThemeColors("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
            add(new ThemeColors("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
            add(new ThemeColors("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));

        }

    };

    /**
     * Creates the instance on the first call only.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public List<ThemeColors> getThemes() {
        return themes;
    }

    public ThemeColors getCurrentTheme() {
        // The stored JSON is parsed only while nothing is cached; later calls return the cached
        // object without reading preferences again.
        if (currentTheme == null) {
            // When the key is absent, the default string is theme_0 serialised to JSON, so parsing
            // always yields a theme.
            GsonBuilder gsonBuilder = new GsonBuilder();
            // current theme
            currentTheme = gsonBuilder.create()
                    .fromJson(SharedPreference.getString(LanguagePrefs.wrapWithSavedLocale(MyApplication.appContext), "com.bellarel.bestplayermusicTHEME_NEWSELECTED",
                            new GsonBuilder()
                                    .create()
                                    .toJson(themes.get(0))), ThemeColors.class);

            // A stored "theme_random" is resolved once per cached instance, so each new process
            // can pick a different theme. nextInt(themes.size()) with ten themes gives an index
            // from 0 to 9.
            if (currentTheme.id.equals("theme_random")) {
                // Seeded with the current time in milliseconds; the result is cached, so it stays
                // fixed for this instance.
                currentTheme = themes.get(new Random(System.currentTimeMillis()).nextInt(themes.size()));
            }
        }

        return currentTheme;
    }

    /**
     * theme must not be null, because its id is read first.
     */
    public void setCurrentTheme(ThemeColors theme) {

        if (theme.id.equals("theme_random")) {
            // A random choice is made at once for this session, using an unseeded Random.
            this.currentTheme = themes.get(new Random().nextInt(themes.size()));
        } else {
            this.currentTheme = theme;
        }

        // The argument is stored, not the resolved theme, so a "theme_random" choice is stored as
        // random and is resolved again on the next uncached load.
        SharedPreference.setString(LanguagePrefs.wrapWithSavedLocale(MyApplication.appContext), "com.bellarel.bestplayermusicTHEME_NEWSELECTED", new GsonBuilder().create().toJson(theme));
    }
}
