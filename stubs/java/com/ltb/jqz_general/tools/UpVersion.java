/*
 * Stand-in for UpVersion in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. Asks the backend for this app's newest version.
 */
package com.ltb.jqz_general.tools;

import android.content.Context;
import android.widget.Toast;

import com.lanrilia.english_a.OpenActivity;
import com.lanrilia.english_a.OverallSituation;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.lzy.okgo.OkGo;

public class UpVersion {
    private static final String URL = "https://api.backend.example/app/version/getNewVersion";

    /**
     * Tells the user (a toast) when the backend's newest versionCode is above the installed one.
     * An equal or older version, an error reply or a failed request says nothing.
     */
    public void getAppVersionInfo() {
        OkGo.<VersionEntity>post(URL)
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<VersionEntity>(VersionEntity.class) {
                    @Override
                    public void onDataSuccess(VersionEntity entity) {
                        Context context = OverallSituation.getContext();
                        VersionEntity.Data data = entity.data;
                        if (data == null || data.versionCode <= OpenActivity.getVersionCode(context)) {
                            return;
                        }
                        String text = "发现新版本 V" + data.versionName
                                + (data.description == null ? "" : "\n" + data.description);
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    /** {"code":200,"msg":"...","data":{"versionCode":2,"versionName":"1.1.0","description":"..."}} */
    static class VersionEntity extends Entity {
        Data data;

        static class Data {
            int versionCode;
            String versionName;
            String description;
        }
    }
}
