/*
 * Keeps each widget's background settings, opacity and rounded corners, as one JSON array of
 * WidgetBlur in a single preference string, reached through a lazily created singleton. saveBlur
 * reads the array, merges by widget id and writes it back; loadBlur finds an entry by id.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bellarel.bestplayermusic.object.playeritem.WidgetBlur;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetBlurStore {


    private static WidgetBlurStore instance;

    public static WidgetBlurStore getInstance() {
        if (instance == null)
            instance = new WidgetBlurStore();
        return instance;
    }

    public void saveBlur(Context context, WidgetBlur widgetBlur) {
        Gson gson = new GsonBuilder().create();
        boolean found = false;

        List<WidgetBlur> widgetBlurs = new ArrayList<>();
        try {
            // With no stored string, fromJson yields null and Arrays.asList throws. The catch
            // leaves the list empty, so the first save writes a one-entry array.
            widgetBlurs.addAll(Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.bellarel.bestplayermusicNEW_WIDGET_SELECTED2", null), WidgetBlur[].class)));
            for (WidgetBlur item : widgetBlurs) {
                // A match copies only opacity and isRound into the stored entry, and no match
                // appends the new object, so ids stay unique.
                if (item.id == widgetBlur.id) {
                    found = true;
                    item.opacity = widgetBlur.opacity;
                    item.isRound = widgetBlur.isRound;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!found)
            widgetBlurs.add(widgetBlur);

        SharedPreference.setString(context, "com.bellarel.bestplayermusicNEW_WIDGET_SELECTED2", gson.toJson(widgetBlurs));
    }

    public WidgetBlur loadBlur(Context context, int widgetId) {
        Gson gson = new GsonBuilder().create();

        try {
            List<WidgetBlur> widgetBlurs = Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.bellarel.bestplayermusicNEW_WIDGET_SELECTED2", null), WidgetBlur[].class));
            for (WidgetBlur item : widgetBlurs) {
                if (item.id == widgetId)
                    return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing, unreadable or unmatched data gives fully opaque, square-cornered defaults for
        // that id, and this default is not saved.
        return new WidgetBlur(widgetId, 1F, false);
    }
}
