/*
 * Saves a language tag in shared preferences and builds a context whose resources use the matching
 * locale. wrapWithSavedLocale reads the saved tag, and wrapWithLocale saves a new tag first. Both
 * then call updateLocale, which turns the tag into a Locale, makes it the JVM default and applies
 * it to the context's configuration. Because of that default, the fallback in getSavedLanguage
 * reflects the last locale applied in this process, not only the device setting.
 */
package com.bellarel.bestplayermusic.player.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * Wraps a context so that it uses the saved or the given language.
 */
public class LanguagePrefs extends ContextWrapper {


  public LanguagePrefs(Context base) {
    super(base);
  }

  /**
   * use if the language has not been changed and you need to get the updated Context
   */
  public static Context wrapWithSavedLocale(Context context) {
    final String language = getSavedLanguage(context);
    return updateLocale(context, language);
  }

  /**
   * use if the language has been changed
   */
  public static Context wrapWithLocale(Context context, String lng) {

    saveLanguage(context, lng);
    return updateLocale(context, lng);
  }

  /**
   * With nothing saved, the fallback is built from the default locale: language "en" with country
   * "US" gives "en-US", and an empty country gives just "en".
   */
  public static String getSavedLanguage(Context context) {
    return SharedPreference.getString(context,
        "com.bellarel.bestplayermusicLANGUAGE_SELECTED",
        Locale.getDefault().getLanguage() + (TextUtils.isEmpty(Locale.getDefault().getCountry())
            ? "" : ("-" + Locale.getDefault().getCountry())));
  }

  @SuppressLint("ApplySharedPref")
  public static void saveLanguage(Context context, String lang) {
    SharedPreference.setString(context, "com.bellarel.bestplayermusicLANGUAGE_SELECTED", lang);
  }

  private static ContextWrapper updateLocale(Context context, String lng) {
    final Locale locale;
    // "auto" takes the system resources' locale, which Locale.setDefault below does not change.
    if (lng.equals("auto")) {
      locale = Resources.getSystem().getConfiguration().locale;
    } else if (lng.equals("zh-rCN") || lng
        .equals("zh")) {
      locale = Locale.SIMPLIFIED_CHINESE;
    } else if (lng.equals("zh-rTW")) {
      locale = Locale.TRADITIONAL_CHINESE;
    } else {
      // Other tags split on "-": "pt-BR" gives new Locale("pt", "BR") and "fr" gives new
      // Locale("fr"). Only "zh-rCN", "zh" and "zh-rTW" are mapped specially, so a tag such as
      // "zh-rHK" would get the country "rHK".
      String[] lang = lng.split("-");
      locale = lang.length > 1 ? new Locale(lang[0], lang[1]) : new Locale(lang[0]);
    }
    // The default locale is process-wide, so this also affects later Locale.getDefault() calls
    // outside the returned context.
    Locale.setDefault(locale);
    final Configuration configuration = context.getResources().getConfiguration();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      configuration.setLocale(locale);
    } else {
      configuration.locale = locale;
    }
    // From API 17, a separate configuration context is created. Before that, the context's own
    // resources are updated in place, and the returned wrapper wraps the original context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      context = context.createConfigurationContext(configuration);
    } else {
      context.getResources().updateConfiguration(configuration,
          context.getResources().getDisplayMetrics());
    }

    return new LanguagePrefs(context);
  }
}
