/*
 * Receives WeChat payment results: onCreate builds the SDK's API object and passes it the
 * launching intent, with this activity as handler, and the SDK reports back through onResp.
 */
package com.lanrilia.english_a.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Reads the intent that started the activity and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信支付后的回调，在这里结束支付
     * @param baseResp 微信的返回参数
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("ContentValues", "onResp: " + baseResp.errCode);
        // Only responses of type 5 are acted on. Codes 0, -1 and -2 show success, request-failed
        // or cancelled toasts and close the screen; any other code or type leaves it open without
        // a message.
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -1:
                    Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -2:
                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

}
