/*
 * Runs one form that works as a login, register or forgot-password screen, chosen by the static
 * pageMode that changePage applies by showing or hiding rows and clearing the fields. The single
 * action button sends the press to clicklogin or clickRegister according to pageMode; each checks
 * the input, shows a progress mask, then sends a parameter map through Interface.requestData and
 * reacts in success and failure callbacks. A successful login stores the token in the
 * OverallSituation application object and in AppSharedUtil, then getInf fetches member info with
 * that token, copies it into the same object and closes the activity. Because pageMode is static,
 * the mode outlives this activity instance and is applied again on the next onCreate.
 */
package com.lanrilia.english_a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.tools.MaskUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Every view field is assigned in onCreate after setContentView, and the click handlers and
 * callbacks read them, so none of them may be used before onCreate has run.
 */
public class LoginActivity extends AppCompatActivity {

    private String TAG = "LoginActivity";
    /**
     * Shared application object: requests read appCode, device code, channel and token from it,
     * and the login flow writes the token and user details back into it.
     */
    private OverallSituation overallSituation;
    private Context context;
    private Activity act;
    /**
     * Reassigned each time a request starts; a callback dismisses whatever dialog the field holds
     * when that callback runs.
     */
    private ProgressDialog progressDialog;
    private Interface anInterface;
    private AppSharedUtil sharedUtil;



    /**
     * The code row and its divider line are visible only in modes 2 and 3; login mode removes them
     * with GONE.
     */
    private LinearLayout code;
    private View line;
    private LinearLayout agreement;
    /**
     * assembly is shown only in login mode; assembly2 is INVISIBLE there, so it keeps its layout
     * space, and VISIBLE in modes 2 and 3.
     */
    private LinearLayout assembly;
    private LinearLayout assembly2;
    private TextView title;
    private EditText phone;
    private EditText password;
    private EditText verPassword;
    private Button login;
    private TextView yhxy;
    private TextView ysty;
    private CheckBox agrCheckBox;
    private boolean passwordShown;                      //判断是否隐藏，默认隐藏
    /**
     * Same meaning as passwordShown, for the confirmation password field.
     */
    private boolean verPasswordShown;                   //判断是否隐藏，默认隐藏
    private ImageView controlpsw1;
    private ImageView controlpsw2;

    // 界面模式，1登录，2注册，3忘记密码
    private static int pageMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        act = LoginActivity.this;
        // The cast needs the app's application class to be OverallSituation, otherwise it throws
        // ClassCastException as soon as the screen opens.
        this.overallSituation = (OverallSituation)getApplication();
        anInterface = new Interface();
        sharedUtil = new AppSharedUtil();

        code = findViewById(R.id.code);
        line = findViewById(R.id.code_line);
        agreement = findViewById(R.id.agreement);
        assembly = findViewById(R.id.assembly);
        assembly2 = findViewById(R.id.assembly2);
        title = findViewById(R.id.login_title);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);
        verPassword = findViewById(R.id.login_password2);
        login = findViewById(R.id.login_button);
        yhxy = findViewById(R.id.yhxy);
        ysty = findViewById(R.id.ysty);
        agrCheckBox = findViewById(R.id.agr_checkBox);
        controlpsw1 = findViewById(R.id.icon_password1);
        controlpsw2 = findViewById(R.id.icon_password2);

        // Must run after all findViewById calls, since changePage sets visibility and text on
        // those views; it also clears the phone and password fields.
        changePage(pageMode);

        // 密码显示隐藏按钮点击
        controlpsw1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The flag starts false, the Java default, so the first tap switches the field to
                // plain text and the eye icon to the display image.
                if(!passwordShown){                                         //判断是否隐藏密码
                    passwordShown = true;//重置
                    controlpsw1.setImageResource(R.mipmap.display);//替换图片
                    //显示密码
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    passwordShown = false;
                    controlpsw1.setImageResource(R.mipmap.hide);
                    //隐藏
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标跳到结尾
                password.setSelection(password.length());
            }
        });

        // 密码显示隐藏按钮点击
        controlpsw2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same toggle as above, kept separately so each password field can be shown or
                // hidden on its own.
                if(!verPasswordShown){                                      //判断是否隐藏密码
                    verPasswordShown = true;//重置
                    controlpsw2.setImageResource(R.mipmap.display);//替换图片
                    //显示密码
                    verPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    verPasswordShown = false;
                    controlpsw2.setImageResource(R.mipmap.hide);
                    //隐藏
                    verPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标跳到结尾
                verPassword.setSelection(verPassword.length());
            }
        });

        // 登录、注册按钮
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 3 no case matches, so pressing the button has no effect on the
                // forgot-password page.
                switch (pageMode) {
                    case 1:
                        clicklogin();
                        break;
                    case 2:
                        clickRegister();
                        break;
                }
            }
        });

        // 用户协议按钮
        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open MeOther; only the title extra differs between them.
                Intent intent = new Intent(context,MeOther.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        // 隐私条款按钮
        ysty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MeOther.class);
                intent.putExtra("title", "隐私条约");
                startActivity(intent);
            }
        });

    }

    /**
     * 修改界面显示
     */
    public void changePage(int i) {
        // Mode 3 clears phone and password but leaves verPassword as it is, unlike modes 1 and 2;
        // a value outside 1 to 3 changes nothing.
        switch (i) {
            case 1:     // 登录
                title.setText("登录");
                phone.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                code.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                agreement.setVisibility(View.VISIBLE);
                assembly.setVisibility(View.VISIBLE);
                assembly2.setVisibility(View.INVISIBLE);
                login.setText("登录");
                phone.setText("");
                password.setText("");
                verPassword.setText("");
                break;
            case 2:     // 注册
                title.setText("注册");
                phone.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                code.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                agreement.setVisibility(View.VISIBLE);
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即注册");
                phone.setText("");
                password.setText("");
                verPassword.setText("");
                break;
            case 3:     // 忘记密码
                title.setText("忘记密码");
                phone.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                code.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                agreement.setVisibility(View.GONE);
                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);
                login.setText("立即修改");
                phone.setText("");
                password.setText("");
                break;
        }
    }

    /**
     * 跳转登录
     */
    public void toLogin(View view) {
        // The public void method(View) signature is the form a layout's onClick attribute can
        // call; the same holds for toRegister, toPassword and closePage.
        pageMode = 1;
        changePage(pageMode);
    }

    /**
     * 跳转注册
     */
    public void toRegister(View view) {
        pageMode = 2;
        changePage(pageMode);
    }

    /**
     * 跳转忘记密码
     */
    public void toPassword(View view) {
        // Only a message is shown; pageMode stays as it was.
        Toast.makeText(LoginActivity.this, "忘记密码请联系客服",Toast.LENGTH_SHORT).show();
    }



    /**
     * 注册操作
     */
    private void clickRegister() {
        String phonenumber = phone.getText().toString();
        String password1 = password.getText().toString();
        String password2 = verPassword.getText().toString();
        // Checks run in order and only the first failure is reported; the phone check counts
        // characters only, so "1380013800" (10 chars) is refused while any 11 characters pass.
        if(phonenumber.length() != 11) {
            Toast.makeText(LoginActivity.this, "请正确填写手机号",Toast.LENGTH_SHORT).show();
        }else if(password1.length() == 0) {
            Toast.makeText(LoginActivity.this, "请填写密码",Toast.LENGTH_SHORT).show();
        }else if(!password1.equals(password2)) {
            Toast.makeText(LoginActivity.this, "再次输入密码不正确",Toast.LENGTH_SHORT).show();
        }else if(agrCheckBox.isChecked()==false) {
            Toast.makeText(LoginActivity.this, "请勾选 同意用户协议和隐私条约",Toast.LENGTH_SHORT).show();
        }else {
            // 注册中遮罩
            progressDialog = MaskUtil.showProgressDialog("注册中", act);
            // Both password and repassword are sent, along with the device and channel codes from
            // the application object.
            Map<String, String> params = new HashMap<>();
            params.put("appCode", overallSituation.getAppCode());
            params.put("phonenumber", phonenumber);
            params.put("password", password1);
            params.put("deviceUniqueCode", overallSituation.getDeviceUniqueCode());
            params.put("channelAbbreviation", overallSituation.getChannelAbbreviation());
            params.put("repassword", password2);
            anInterface.requestData("/app/sso/registered", params, new Interface.VolleyCallback() {
                @Override
                public void onSuccess(Map result) {
                    try {
                        // Dismissed first, so the mask closes even if reading the result below
                        // throws.
                        progressDialog.dismiss();
                        // Toasts and view changes must run on the UI thread, so they are posted
                        // there rather than done on this thread.
                        String msg = result.get("msg").toString();
                        runOnUiThread(() -> Toast.makeText(context, msg,Toast.LENGTH_SHORT).show());
                        // Only an accepted registration switches the page back to login; a
                        // refused one keeps the register form and its button.
                        if(result.get("code").equals("200")) {
                            pageMode = 1;
                            runOnUiThread(() -> changePage(pageMode));
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a missing msg key, is logged and swallowed,
                        // so the user gets no further message.
                        Log.e(TAG, "onSuccess: ",e );
                        e.fillInStackTrace();
                    }
                }
            }, new Interface.Failure() {
                @Override
                public void onFailure() {
                    // Every failure closes the mask and shows the same timeout text, whatever the
                    // cause.
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 登录操作
     */
    private void clicklogin() {
        String phonenumber = phone.getText().toString();
        String password1 = password.getText().toString();
        if(phonenumber.length() != 11) {
            Toast.makeText(LoginActivity.this, "请正确填写手机号",Toast.LENGTH_SHORT).show();
        }else if(password1.length() == 0) {
            Toast.makeText(LoginActivity.this, "请填写密码",Toast.LENGTH_SHORT).show();
        }else if(agrCheckBox.isChecked()==false) {
            Toast.makeText(LoginActivity.this, "请勾选 同意用户协议和隐私条约",Toast.LENGTH_SHORT).show();
        }else {
            // 登录中遮罩
            progressDialog = MaskUtil.showProgressDialog("登录中", act);
            // Login sends only appCode, phone number and password, without the device or channel
            // fields that registration sends.
            Map<String, String> params = new HashMap<>();
            params.put("appCode", overallSituation.getAppCode());
            params.put("phonenumber", phonenumber);
            params.put("password", password1);
            anInterface.requestData("/app/sso/login", params, new Interface.VolleyCallback() {
                @Override
                public void onSuccess(Map result) {
                    try {
                        progressDialog.dismiss();
                        // Writes each response field to the log except the token.
                        for (Object key : result.keySet()) {
                            // 不记录token
                            if ("app_sso_token".equals(key)) {
                                continue;
                            }
                            String val = result.get(key).toString();
                            Log.i(TAG, "登录: " + key + "   " + val);
                        }
                        if(result.get("code").equals("200")) {
                            // The token is kept in two places: the in-memory application object,
                            // which getInf reads, and AppSharedUtil under the key "token".
                            overallSituation.setToken(result.get("app_sso_token").toString());      // 临时保存token
                            sharedUtil.put(context, "token", result.get("app_sso_token").toString());
                            Log.i(TAG, "登录成功");
                            // User info is fetched only after the token is stored, because that
                            // request sends the token.
                            // Its mask is a dialog, so it starts on the UI thread.
                            runOnUiThread(() -> getInf());
                        }else {
                            // On a refused login the server's msg is shown and the form stays
                            // filled in, so the user can retry.
                            String msg = result.get("msg").toString();
                            runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess: ",e );
                        e.fillInStackTrace();
                    }
                }
            }, new Interface.Failure() {
                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 登录获取用户信息
     */
    private void getInf() {
        // 加载中遮罩
        progressDialog = MaskUtil.showProgressDialog("获取用户信息", act);
        Map<String, String> params = new HashMap<>();
        // Read from the application object, so this request depends on setToken having run first,
        // as it does in clicklogin.
        params.put("app_sso_token", overallSituation.getToken());
        anInterface.requestData("/app/member/getMemberInfo", params , new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map result) {
                try {
                    progressDialog.dismiss();
                    // On a code other than "200" the mask closes but no message is shown and the
                    // activity stays open.
                    if(result.get("code").equals("200")) {
                        // 保存用户信息
                        overallSituation.setUserName(result.get("userName").toString());
                        overallSituation.setMemberFlag(result.get("memberFlag").toString());
                        overallSituation.setVipExpirationTime(result.get("vipExpirationTime").toString());
                        overallSituation.setPhonenumber(result.get("phonenumber").toString());
                        overallSituation.setFirstLogin(true);
                        // Closing the activity only after all fields are stored means the next
                        // screen sees the new user details.
                        runOnUiThread(() -> finish());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onSuccess: ",e );
                    e.fillInStackTrace();
                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * 关闭页面
     */
    public void closePage(View view) {
        // Closes the screen without changing pageMode, so the same mode shows the next time it
        // opens.
        finish();
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        //友盟统计
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics
        // library can pair them as one visit to this screen.
        MobclickAgent.onPageStart("LoginActivity");
    }

    /**
     * 友盟统计
     */
    @Override
    public void onPause() {
        //友盟统计
        super.onPause();
        // Must match the name passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("LoginActivity");
    }
}
