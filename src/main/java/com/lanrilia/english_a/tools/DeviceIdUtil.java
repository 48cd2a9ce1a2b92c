package com.lanrilia.english_a.tools;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this device: ANDROID_ID when the system has one, otherwise a random UUID made
 * once and kept in the app's shared preferences.
 */
public class DeviceIdUtil {
    private static final String KEY = "device_id";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 9774d56d682e549c is the id many devices of one old model share, so it identifies nothing.
        if (androidId != null && androidId.length() != 0 && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        String id = (String) AppSharedUtil.get(context, KEY, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppSharedUtil.put(context, KEY, id);
        }
        return id;
    }
}
