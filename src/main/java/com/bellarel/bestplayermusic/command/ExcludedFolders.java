/*
 * Keeps excluded folder paths as a JSON array string in shared preferences under one key, with
 * "[]" when nothing is stored. Each call reads, changes and writes back the whole array. Adding a
 * path twice therefore stores it twice.
 */
package com.bellarel.bestplayermusic.command;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {
	
	public static void addExcludedFolder(Context context, String folderPath) {
		if (context == null || folderPath == null) {
			return;
		}
		String excludedFolders = SharedPreference.getString(context, "com.bellarel.bestplayermusicEXCLUDE_FOLDERS","[]");
		try {
			JSONArray folders = new JSONArray(excludedFolders);
			folders.put(folderPath);
			SharedPreference.setString(context, "com.bellarel.bestplayermusicEXCLUDE_FOLDERS",folders.toString());
		} catch (JSONException e) {
			DebugLog.loge(e);
		}
	}
	
	public static void removeExcludedFolder(Context context, String folderPath) {
		if (context == null || folderPath == null) {
			return;
		}
		String excludedFolders = SharedPreference.getString(context, "com.bellarel.bestplayermusicEXCLUDE_FOLDERS","[]");
		try {
			JSONArray folders = new JSONArray(excludedFolders);
			JSONArray filteredFolders = new JSONArray();
			for (int i = 0; i < folders.length(); i++) {
				// Every copy of the path is dropped, because the array is rebuilt from all the
				// entries that do not match.
				if (!folders.get(i).equals(folderPath)) {
					filteredFolders.put(folders.get(i));
				}
			}
			SharedPreference.setString(context, "com.bellarel.bestplayermusicEXCLUDE_FOLDERS",filteredFolders.toString());
		} catch (JSONException e) {
			DebugLog.loge(e);
		}
	}

	/**
	 * Returns an empty list for a null context. If parsing fails, the entries added before the
	 * error are returned.
	 */
	public static List<String> getExcludedFolders(Context context) {
		List<String> excludedFolders = new ArrayList<String>();
		if (context == null) {
			return excludedFolders;
		}
		String storedFolders = SharedPreference.getString(context, "com.bellarel.bestplayermusicEXCLUDE_FOLDERS","[]");
		try {
			JSONArray folders = new JSONArray(storedFolders);
			for (int i = 0; i < folders.length(); i++) {
				DebugLog.loge("folder: " +folders.getString(i));
				excludedFolders.add(folders.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return excludedFolders;
	}
}
