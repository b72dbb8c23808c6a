/*
 * Turns stored announcement JSON into models and tracks which announcement GUIDs the user has
 * read. The announcements are stored as a JSON array of JSON strings, each parsed into an
 * AnnouncementModel, while the read list is a plain JSON string array under its own key.
 * processAnnouncements joins the two by GUID, and saveMarkedAsReadAnnouncements replaces the whole
 * read list at once.
 */
package com.torrara.argopref.preference.remoteconfig;

import androidx.annotation.NonNull;

import com.torrara.argocommon.model.AnnouncementModel;
import com.torrara.argopref.provider.KeyValueManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class AnnouncementHelper {
    protected static final Gson GSON = new Gson();

    @NonNull
    public static List<AnnouncementModel> getAnnouncementsList(@NonNull String data) {
        return JsonHelper.parseJsonArrayToSpecifiedList(data, AnnouncementModel.class);
    }

    @NonNull
    public static List<String> getMarkedAsReadAnnouncements(KeyValueManager preferences) {
        String readJson = preferences.getString(RemoteConfigPrefKeys.KEY_MARKED_AS_READ_ANNOUNCEMENTS, null);
        // A missing or empty value means nothing has been read yet, so callers get a new list they
        // can add GUIDs to.
        if (readJson == null || readJson.isEmpty()) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<List<String>>() {}.getType();
        return GSON.fromJson(readJson, listType);
    }

    public static List<AnnouncementModel> processAnnouncements(List<AnnouncementModel> announcements, List<String> readAnnouncements) {
        List<AnnouncementModel> processedAnnouncements = new ArrayList<>();
        for (AnnouncementModel announcement : announcements) {
            // Matching uses List.contains, so a GUID must equal a stored entry exactly; models are
            // changed in place, and the same objects are returned.
            if (readAnnouncements.contains(announcement.getGuid())) {
                // Mark announcements as read if they are in the read list
                announcement.markAsRead();
            }
            processedAnnouncements.add(announcement);
        }
        return processedAnnouncements;
    }

    public static void saveMarkedAsReadAnnouncements(KeyValueManager preferences, List<String> readAnnouncements) {
        preferences.putString(RemoteConfigPrefKeys.KEY_MARKED_AS_READ_ANNOUNCEMENTS,
                GSON.toJson(readAnnouncements));
    }
}
