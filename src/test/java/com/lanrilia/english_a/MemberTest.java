/*
 * Drives MemberActivity and WXPayEntryActivity under Robolectric against BackendServer, and checks
 * its recorded requests and order state. Each member-page test may first log in with logIn, then
 * waits until the price label shows the first plan's amount before it taps plan and pay views. The
 * pay flow is followed through the order request and a full lifecycle round trip. The result page
 * receives PayResp bundles through the WeChat SDK's own message path.
 */
package com.lanrilia.english_a;

import static com.lanrilia.english_a.MeTabTest.logIn;
import static com.lanrilia.english_a.MeTabTest.row;
import static com.lanrilia.english_a.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.backend.BackendServer;

public class MemberTest extends AppTest {
    @Test
    public void membershipShowsPrivilegesAndPlansWithTheFirstChosen() {
        logIn("13932000001", "会员页用户");
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        RecyclerView privileges = page.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter appears with the privileges, while "18.00" in
        // the money label shows that the plans have loaded and the first plan is selected.
        await(() -> privileges.getAdapter() != null && "18.00".equals(text(root, R.id.money)));
        assertEquals(4, privileges.getAdapter().getItemCount());
        assertEquals("全部视频课程", text(row(privileges, 0), R.id.text));
        assertEquals("月度会员", text(root, R.id.planName_1));
        assertEquals("¥128.00", text(root, R.id.planPrice_3));
        assertEquals("会员页用户", text(root, R.id.user_name));
        // Choosing the third plan replaces the amount, so the label follows the current selection
        // rather than keeping the first plan's price.
        page.findViewById(R.id.Plan3).performClick();
        assertEquals("128.00", text(root, R.id.money));
    }

    @Test
    public void withoutLoginOnlyThePrivilegesLoad() {
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        assertEquals("请检查登录状态!", ShadowToast.getTextOfLatestToast());
        RecyclerView privileges = page.findViewById(R.id.recyclerView);
        await(() -> privileges.getAdapter() != null);
        // settle lets any late reply land first, so the empty plan name shows that the plans were
        // never filled in, not merely that they were slow to arrive.
        settle();
        assertEquals("", text(page.getWindow().getDecorView(), R.id.planName_1));
    }

    @Test
    public void payingOrdersTheChosenPlanButMakesNoMember() {
        String token = logIn("13932000002", "付款用户");
        // WeChat looks installed; it pays nothing here, and only the backend makes a member.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wx);
        ActivityController<MemberActivity> c = Robolectric.buildActivity(MemberActivity.class).setup();
        MemberActivity page = c.get();
        await(() -> "18.00".equals(text(page.getWindow().getDecorView(), R.id.money)));
        page.findViewById(R.id.Plan2).performClick();
        page.findViewById(R.id.member_buymode_wx).performClick();
        page.findViewById(R.id.pay).performClick();
        await(() -> BackendServer.requests().stream().anyMatch(r -> r.path.equals("/pay/wxPay/appPay") && token.equals(r.params.get("app_sso_token"))));
        // Leaving and re-entering the page must cause a member-info request for this token, and
        // the await below waits until exactly one such request has been counted.
        c.pause().stop().restart().start().resume();
        await(() -> BackendServer.requests().stream().filter(r -> r.path.equals("/app/member/getMemberInfo") && token.equals(r.params.get("app_sso_token"))).count() == 1);
        settle();
        List<Map<String, String>> orders = BackendServer.state().orders().stream().filter(o -> o.get("phonenumber").equals("13932000002")).collect(Collectors.toList());
        assertEquals(1, orders.size());
        // The order keeps plan 2 and stays unpaid, because nothing in this flow completes a
        // payment.
        for (Map<String, String> o : orders) assertEquals("2 unpaid", o.get("planId") + " " + o.get("state"));
        assertEquals("0", app().getMemberFlag());
        assertFalse(page.isFinishing());
    }

    @Test
    public void weChatPayResultShowsItsMessageAndCloses() {
        String[] messages = {"支付成功", "请求失败", "支付取消"};
        // Codes 0, -1 and -2 pick their message by negation: code -1 gives index 1, the
        // request-failed text, and code -2 gives index 2.
        for (int code = 0; code >= -2; code--) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app().getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.bundle = bundle;
            // send starts the entry activity by intent, but Robolectric only records that start,
            // so nextStarted takes the intent and the activity is launched here with one extra
            // added.
            MMessageActV2.send(app(), args);
            Intent fromWeChat = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
            assertEquals(messages[-code], ShadowToast.getTextOfLatestToast());
            assertTrue(result.isFinishing());
        }
        // None of the three results sets the member flag, the success code included.
        assertEquals("0", app().getMemberFlag());
    }
}
