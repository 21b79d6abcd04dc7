/*
 * Handles sign-in for the app, either with an email and password typed into the screen or through
 * a WeChat, Weibo or QQ account authorized via ShareSDK. Sign-in requests go out through
 * ActoySocketIO. Replies come back as Message objects on the static ActoySocketIOCallback.handler,
 * which onResume points at onHandleMessage. ShareSDK callbacks are reposted on the activity's own
 * Handler to handleMessage, which then sends an SNS login request. After a login succeeds, the
 * user profile is copied into the static UserInfo store and a cashback request follows. The
 * cashback reply sets the activity result and finishes the screen.
 */
package com.lorriria.hanguoking_aoxin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.*;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.OnLoginListener;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that its own handler delivers ShareSDK results to handleMessage.
 * Implements PlatformActionListener so that authorize can register this activity as the listener
 * on each SNS platform.
 */
public class LoginActivity extends ActionBarActivity implements Handler.Callback, PlatformActionListener{
    static final String TAG = "==> LoginActivity";
    private ACPreference m_Prefence;
    private AQuery m_Aquery;
    /**
     * Running sum of reward amounts whose status is not "accept". It is zeroed in onCreate and
     * only ever added to in case 1030, so repeated cashback replies within one activity instance
     * keep accumulating.
     */
    private double m_double_cash_total;
    private double m_double_cash_expect;
    /**
     * Created in onCreate on the main thread, so messages posted from ShareSDK callbacks are
     * handled on the main looper where views and toasts can be touched.
     */
    private Handler handler;
    /**
     * What-codes for the activity's own handler, a separate numbering from the 1001-1032 codes
     * that the socket callback handler delivers to onHandleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Platform name and platform user id from the last successful SNS authorization, which are
     * what get sent with the SNS login request.
     */
    private String m_strSNS_ID;
    private String m_strPlatform;
    /**
     * Shared guard for all three SNS buttons: once one authorization starts, further taps on any
     * of them are ignored until handleMessage clears the flag on cancel, error or completion.
     */
    private boolean m_OneClickCheck;
    private ProgressBar m_Spinner;

    /**
     * Builds the screen, hides the progress spinner, initializes ShareSDK and wires each button;
     * the email/password button, the three SNS buttons and the join button each lead to a
     * different flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.title_activity_login);

        m_Prefence = new ACPreference(this);
        m_Aquery = new AQuery(LoginActivity.this);
        m_double_cash_total = 0;
        m_double_cash_expect = 0;

        // Passing this as the callback routes every message on this handler to handleMessage below
        // rather than to a Handler subclass.
        handler = new Handler(this);
        m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);
        m_Spinner.setVisibility(View.GONE);
        m_OneClickCheck = false;
        // Must run before any ShareSDK.getPlatform call in the SNS button listeners; onDestroy
        // stops the SDK again.
        ShareSDK.initSDK(this);

        Button button_find_idpw = (Button) findViewById(R.id.button_find_idpw);
        Button button_login = (Button) findViewById(R.id.button_login);
        Button button_login_wechat = (Button) findViewById(R.id.button_login_wechat);
        Button button_login_weibo = (Button) findViewById(R.id.button_login_weibo);
        Button button_login_qq = (Button) findViewById(R.id.button_login_qq);

        Button button_login_join = (Button) findViewById(R.id.button_login_join);

        button_find_idpw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "아이디 및 비밀번호 찾기");
                onEvent_Find_IDPW();
            }
        });
        button_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "로그인");
                onEvent_Login();
            }
        });

        // Each SNS button looks up its platform by name and hands it to authorize. The flag is set
        // right after the call, so a second tap arriving before the callback is dropped.
        button_login_wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Wechat 로그인");
                if (m_OneClickCheck == false)
                {
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(wechat);
                    m_OneClickCheck = true;
                }
            }
        });

        button_login_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Weibo 로그인");
                if (m_OneClickCheck == false)
                {
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    authorize(weibo);
                    m_OneClickCheck = true;
                }
            }
        });

        button_login_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "QQ 로그인");
                if (m_OneClickCheck == false)
                {
                    Platform qq = ShareSDK.getPlatform(QZone.NAME);
                    authorize(qq);
                    m_OneClickCheck = true;
                }
            }
        });

        button_login_join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "회원가입");
                Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
                startActivity(intent);
            }
        });

        // 자동로그인
        CheckBox checkBox_auto_login = (CheckBox)findViewById(R.id.checkBox_auto_login);
        // Both branches store the new checked state under PREF_KEY_AUTO_LOGIN; onResume reads the
        // same key back to restore the box, and a failed login (case 1002) resets it to false.
        checkBox_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d(TAG, "체크온");
                    m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
                } else {
                    Log.d(TAG, "체크오프");
                    m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
                }
            }
        });
    }

    // 홈키 감지 리시버 등록
    private static MyReceiver mHomeKeyReceiver = null;
    /**
     * Stores the receiver in a static field so that unregisterHomeKeyReceiver can find it from a
     * later lifecycle call. Listening for ACTION_CLOSE_SYSTEM_DIALOGS is how a Home key press is
     * observed, since the key itself is not delivered to the activity.
     */
    private static void registerHomeKeyReceiver(Context context)
    {
        mHomeKeyReceiver = new MyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    // 홈키 감지 리시버 해제
    private static void unregisterHomeKeyReceiver(Context context)
    {
        // The field is not cleared after unregistering. Pairing relies on onResume registering a
        // new receiver before every onPause.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Runs every time the screen comes to front. It marks the app as foreground, records this
     * screen's name, restores the auto-login checkbox, redirects socket replies here and starts
     * listening for the Home key.
     */
    @Override
    protected void onResume()
    {
        // The shared IS_FOREGROUND flag makes the foreground event go to the server only on a
        // background-to-foreground transition, not on every resume. UserInfo.getId() may still be
        // unset at this point if no one has logged in.
        if( !CommandDefine.IS_FOREGROUND )	// 포그라운드일때
        {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }

        super.onResume();

        // getSimpleName gives "LoginActivity" here, stored in a static so other code can tell
        // which screen is current.
        String strActivityName = getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // setChecked fires the listener installed in onCreate when the state changes, which writes
        // the same value back to preferences.
        boolean bCheck_auto_login = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
        CheckBox checkBox_auto_login = (CheckBox)findViewById(R.id.checkBox_auto_login);
        checkBox_auto_login.setChecked(bCheck_auto_login);

        // 핸들러 갱신
        ActoySocketIOCallback.handler = new Handler() {
            // ActoySocketIOCallback.handler is a static field replaced on each resume. Socket
            // replies therefore reach whichever screen resumed last, and this anonymous Handler
            // forwards them to onHandleMessage.
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };

        // 홈키 감지 리시버 등록
        registerHomeKeyReceiver(this);
    }

    /**
     * Unregisters the Home key receiver before calling super, matching the registration made in
     * onResume.
     */
    @Override
    protected void onPause()
    {
        // 홈키 감지 리시버 해제
        unregisterHomeKeyReceiver(this);

        super.onPause();
    }

    /**
     * Releases ShareSDK, which onCreate initialized.
     */
    @Override
    public void onDestroy()
    {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Returns true without inflating any menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * action_settings is consumed with no effect. The Up button returns RESULT_OK with an empty
     * intent and closes the screen; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches socket replies by what-code. 1001 and 1003 carry a full user JSONObject and are
     * handled identically, except that 1001 catches any Exception and 1003 only JSONException.
     * 1002 and 1004 signal a failed login. 1020 supplies credentials to log in with. 1030 carries
     * a JSONArray of cashback rows, while 1031 and 1032 are cashback failure or empty replies; all
     * three end the activity with result code 1001.
     */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1001 : {
                try {
                    // The spinner is hidden before parsing, so it disappears even if a missing key
                    // aborts the case.
                    m_Spinner.setVisibility(View.GONE);

                    // Every field is read before any store is written. JSONObject.getString throws
                    // JSONException on a missing key, so a reply lacking, for example,
                    // "immigration_info" or "bank_name" leaves UserInfo and the username
                    // preference unchanged.
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    JSONObject jsonProfile = jsonObject.getJSONObject("profile");
                    JSONObject jsonAccountInfo = jsonObject.getJSONObject("account_info");
                    JSONObject jsonImmigrationInfo = jsonObject.getJSONObject("immigration_info");

                    String strEmail_ID = jsonObject.getString("email");
                    String strPassword = jsonObject.getString("password");
                    String strSub_ID = jsonObject.getString("subid");
                    String strWechat = jsonObject.getString("wechat");
                    String strWeibo = jsonObject.getString("weibo");
                    String strQQ = jsonObject.getString("qq");

                    String strName = jsonProfile.getString("name");
                    String strGender = jsonProfile.getString("gender");
                    String strLocation = jsonProfile.getString("location");
                    String strPicture = jsonProfile.getString("picture");
                    String strPhone = jsonProfile.getString("phone");

                    String strMember_join_date = jsonProfile.getString("member_join_date");
                    String strRecent_purchase_date = jsonProfile.getString("recent_purchase_date");
                    String strPurchase_count = jsonProfile.getString("purchase_count");
                    String strPurchase_amount = jsonProfile.getString("purchase_amount");
                    String strTotal_reward = jsonProfile.getString("total_reward");
                    String strExpect_reward = jsonProfile.getString("expect_reward");
                    String strNon_payment_reward = jsonProfile.getString("non_payment_reward");
                    String strThis_month_reward = jsonProfile.getString("this_month_reward");
                    String strBirthday = jsonProfile.getString("birthday");
                    String strCountryNumber = jsonProfile.getString("country_number");
                    String strAccount_type = jsonAccountInfo.getString("account_type");
                    String strAccount_country = jsonAccountInfo.getString("account_country");
                    String strAccount_number = jsonAccountInfo.getString("account_number");
                    String strAccount_name = jsonAccountInfo.getString("account_name");
                    String strBankname = jsonAccountInfo.getString("bank_name");
                    String strRecommend_id = jsonProfile.getString("recommend_id");

                    // 출입국정보
                    String strPassportNumber = jsonObject.getString("passport_number");
                    String strPassportName = jsonImmigrationInfo.getString("passport_name");
                    String strEntry_date = jsonImmigrationInfo.getString("entry_date");
                    String strEntry_place = jsonImmigrationInfo.getString("entry_place");
                    String strEntry_air_no = jsonImmigrationInfo.getString("entry_air_number");
                    String strDeparture_date = jsonImmigrationInfo.getString("departure_date");
                    String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
                    String strDeparture_air_no = jsonImmigrationInfo.getString("departure_air_number");

                    // Only the email is saved to preferences here. The password was saved earlier
                    // by onEvent_Login when the typed form was used.
                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);
                    UserInfo.setId(strEmail_ID);
                    UserInfo.setSubid(strSub_ID);
                    UserInfo.setPlatform_wechat_id(strWechat);
                    UserInfo.setPlatform_weibo_id(strWeibo);
                    UserInfo.setPlatform_qq_id(strQQ);
                    // 추가 : 여권번호
                    UserInfo.setPassport_number(strPassportNumber);

                    UserInfo.setUsername(strName);
                    // 추가 : 여권이름
                    UserInfo.setPassport_name(strPassportName);
                    UserInfo.setGender(strGender);
                    UserInfo.setRegion(strLocation);
                    UserInfo.setPicture(strPicture);
                    UserInfo.setPhone(strPhone);
                    // 추가 : 추천인 아이디
                    UserInfo.setRecommend_id(strRecommend_id);

                    UserInfo.setMember_join_date(strMember_join_date);
                    UserInfo.setRecent_purchase_date(strRecent_purchase_date);
                    UserInfo.setPurchase_count(strPurchase_count);
                    UserInfo.setPurchase_amount(strPurchase_amount);
                    UserInfo.setTotal_reward(strTotal_reward);
                    UserInfo.setExpect_reward(strExpect_reward);
                    UserInfo.setNon_payment_reward(strNon_payment_reward);
                    UserInfo.setThis_month_reward(strThis_month_reward);
                    UserInfo.setBirthday(strBirthday);

                    // 추가 : 국가번호
                    UserInfo.setCountry_number(strCountryNumber);
                    // 추가 : 계좌타입
                    UserInfo.setAccount_type(strAccount_type);
                    // 추가 : 계좌국가
                    UserInfo.setAccount_country(strAccount_country);
                    // 추가 : 계좌번호
                    UserInfo.setAccount_number(strAccount_number);
                    // 추가 : 계좌이름
                    UserInfo.setAccount_name(strAccount_name);
                    // 추가 : 은행이름
                    UserInfo.setBankname(strBankname);

                    // 추가 : 출입국정보
                    UserInfo.setEntry_date(strEntry_date);
                    UserInfo.setEntry_place(strEntry_place);
                    UserInfo.setEntry_air_number(strEntry_air_no);
                    UserInfo.setDeparture_date(strDeparture_date);
                    UserInfo.setDeparture_place(strDeparture_place);
                    UserInfo.setDeparture_air_number(strDeparture_air_no);

                    // The login flag is set after all profile fields, so anything reading it sees
                    // a complete profile.
                    UserInfo.setLogin_state(true);

                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginsuccess),
                            Toast.LENGTH_SHORT);
                    // Centers the toast text by reaching into the toast's default view. The cast
                    // assumes that view is a LinearLayout whose first child is a TextView, and any
                    // exception it raises is caught below.
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // After the success toast, the cashback request is sent for the new id; its
                    // reply, 1030, 1031 or 1032, is what finishes this screen.
                    toast.show();

                    // 캐쉬백 정보, 현금 보유액, 캐쉬백 예정액, 현금 보유, 현금 예정, 사용자 모든 정보 전달받고 끝낸다.
                    ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;
            // Failed login. It clears the auto-login flag and stored credentials so the next
            // resume shows the checkbox unchecked, then marks UserInfo as logged out.
            case 1002 : {
                m_Spinner.setVisibility(View.GONE);

                // 로그인 정보저장 - 해제
                m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);
                // Both credentials are blanked with empty strings rather than removed, so later
                // reads of these keys get "" instead of any supplied default.
                m_Prefence.put("PREF_KEY_USERNAME", "");
                m_Prefence.put("PREF_KEY_PASSWORD", "");

                UserInfo.setLogin_state(false);

                try {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginfaild),
                            Toast.LENGTH_LONG);
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 로직을 생각해야할 것 같은 것이, 로그인 해제하고, 화면 변경해줘야
            } break;

            // Same parsing and storing steps as case 1001. Because only JSONException is caught
            // here, a ClassCastException from msg.obj or the toast view cast would propagate out
            // of the handler.
            case 1003 : {
                try {
                    m_Spinner.setVisibility(View.GONE);

                    JSONObject jsonObject = (JSONObject)msg.obj;
                    JSONObject jsonProfile = jsonObject.getJSONObject("profile");
                    JSONObject jsonAccountInfo = jsonObject.getJSONObject("account_info");
                    JSONObject jsonImmigrationInfo = jsonObject.getJSONObject("immigration_info");

                    String strEmail_ID = jsonObject.getString("email");
                    String strPassword = jsonObject.getString("password");
                    String strSub_ID = jsonObject.getString("subid");
                    String strWechat = jsonObject.getString("wechat");
                    String strWeibo = jsonObject.getString("weibo");
                    String strQQ = jsonObject.getString("qq");

                    String strName = jsonProfile.getString("name");
                    String strGender = jsonProfile.getString("gender");
                    String strLocation = jsonProfile.getString("location");
                    String strPicture = jsonProfile.getString("picture");
                    String strPhone = jsonProfile.getString("phone");

                    String strMember_join_date = jsonProfile.getString("member_join_date");
                    String strRecent_purchase_date = jsonProfile.getString("recent_purchase_date");
                    String strPurchase_count = jsonProfile.getString("purchase_count");
                    String strPurchase_amount = jsonProfile.getString("purchase_amount");
                    String strTotal_reward = jsonProfile.getString("total_reward");
                    String strExpect_reward = jsonProfile.getString("expect_reward");
                    String strNon_payment_reward = jsonProfile.getString("non_payment_reward");
                    String strThis_month_reward = jsonProfile.getString("this_month_reward");
                    String strBirthday = jsonProfile.getString("birthday");
                    String strCountryNumber = jsonProfile.getString("country_number");
                    String strAccount_type = jsonAccountInfo.getString("account_type");
                    String strAccount_country = jsonAccountInfo.getString("account_country");
                    String strAccount_number = jsonAccountInfo.getString("account_number");
                    String strAccount_name = jsonAccountInfo.getString("account_name");
                    String strBankname = jsonAccountInfo.getString("bank_name");
                    String strRecommend_id = jsonProfile.getString("recommend_id");

                    // 출입국정보
                    String strPassportNumber = jsonObject.getString("passport_number");
                    String strPassportName = jsonImmigrationInfo.getString("passport_name");
                    String strEntry_date = jsonImmigrationInfo.getString("entry_date");
                    String strEntry_place = jsonImmigrationInfo.getString("entry_place");
                    String strEntry_air_no = jsonImmigrationInfo.getString("entry_air_number");
                    String strDeparture_date = jsonImmigrationInfo.getString("departure_date");
                    String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
                    String strDeparture_air_no = jsonImmigrationInfo.getString("departure_air_number");

                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);
                    UserInfo.setId(strEmail_ID);
                    UserInfo.setSubid(strSub_ID);
                    UserInfo.setPlatform_wechat_id(strWechat);
                    UserInfo.setPlatform_weibo_id(strWeibo);
                    UserInfo.setPlatform_qq_id(strQQ);
                    // 추가 : 여권번호
                    UserInfo.setPassport_number(strPassportNumber);

                    UserInfo.setUsername(strName);
                    // 추가 : 여권이름
                    UserInfo.setPassport_name(strPassportName);
                    UserInfo.setGender(strGender);
                    UserInfo.setRegion(strLocation);
                    UserInfo.setPicture(strPicture);
                    UserInfo.setPhone(strPhone);
                    // 추가 : 추천인 아이디
                    UserInfo.setRecommend_id(strRecommend_id);

                    UserInfo.setMember_join_date(strMember_join_date);
                    UserInfo.setRecent_purchase_date(strRecent_purchase_date);
                    UserInfo.setPurchase_count(strPurchase_count);
                    UserInfo.setPurchase_amount(strPurchase_amount);
                    UserInfo.setTotal_reward(strTotal_reward);
                    UserInfo.setExpect_reward(strExpect_reward);
                    UserInfo.setNon_payment_reward(strNon_payment_reward);
                    UserInfo.setThis_month_reward(strThis_month_reward);
                    UserInfo.setBirthday(strBirthday);

                    // 추가 : 국가번호
                    UserInfo.setCountry_number(strCountryNumber);
                    // 추가 : 계좌타입
                    UserInfo.setAccount_type(strAccount_type);
                    // 추가 : 계좌국가
                    UserInfo.setAccount_country(strAccount_country);
                    // 추가 : 계좌번호
                    UserInfo.setAccount_number(strAccount_number);
                    // 추가 : 계좌이름
                    UserInfo.setAccount_name(strAccount_name);
                    // 추가 : 은행이름
                    UserInfo.setBankname(strBankname);

                    // 추가 : 출입국정보
                    UserInfo.setEntry_date(strEntry_date);
                    UserInfo.setEntry_place(strEntry_place);
                    UserInfo.setEntry_air_number(strEntry_air_no);
                    UserInfo.setDeparture_date(strDeparture_date);
                    UserInfo.setDeparture_place(strDeparture_place);
                    UserInfo.setDeparture_air_number(strDeparture_air_no);

                    UserInfo.setLogin_state(true);

                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginsuccess),
                            Toast.LENGTH_SHORT);
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // 캐쉬백 정보, 현금 보유액, 캐쉬백 예정액, 현금 보유, 현금 예정, 사용자 모든 정보 전달받고 끝낸다.
                    ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // Shows the failure toast but, unlike 1002, keeps the stored preferences and login
            // state.
            case 1004 : {
                try {
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginfaild),
                            Toast.LENGTH_LONG);
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // 전달받은 계정으로 언어 설정 후 로그인
            case 1020 : {
                // Both keys must be present; a JSONException skips setting the id and sending any
                // request.
                try {
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    String strEmail_ID = jsonObject.getString("email");
                    String strPassword = jsonObject.getString("password");

                    UserInfo.setId(strEmail_ID);
                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

                    // The saved language code defaults to "kr" when none has been stored.
                    String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
                    ActoySocketIO.onEvent_Mobile_Language(strEmail_ID, strLang);
                    // The language event is sent before the login event, in that order, for the
                    // same email; the password is used only in this request and is not stored
                    // here.
                    ActoySocketIO.onEvent_Login(strEmail_ID, strPassword, "8005");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;

            // 상태가 accept 인 액수는 예정액, 나머지는 보유액에 더한다
            case 1030 : {
                // Splits each row's reward_amount by status. For example, rows {"10.5","accept"}
                // and {"4","paid"} add 10.5 to m_double_cash_expect and 4 to m_double_cash_total;
                // an empty array adds nothing and still finishes the screen.
                try {
                    JSONArray jsonArray = (JSONArray)msg.obj;
                    int nArraySize = jsonArray.length();
                    // Each row must hold both keys as values readable by getString, and
                    // reward_amount must parse with Double.parseDouble.
                    for (int i = 0; i < nArraySize; i++) {
                        String strReward_Amount = jsonArray.getJSONObject(i).getString("reward_amount");
                        String strStatus = jsonArray.getJSONObject(i).getString("status");

                        // The comparison is exact and case-sensitive, so "Accept" or "accept " is
                        // counted toward the total instead of the expected amount.
                        if (strStatus.equals("accept"))
                        {
                            m_double_cash_expect += Double.parseDouble(strReward_Amount);
                        }
                        else
                        {
                            m_double_cash_total += Double.parseDouble(strReward_Amount);
                        }
                    }

                    // Formats the accumulated expected amount; with the 10.5 example it becomes
                    // "10$" after rounding, and it is stored in UserInfo for other screens.
                    String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
                    UserInfo.setCashback_expect(strCash_Expect);
                    m_Aquery.id(R.id.textView_main_cashback_expect).text(strCash_Expect);

                    // Result code 1001 is returned on every cashback outcome (1030, 1031, 1032),
                    // so the caller cannot tell from the code alone whether cashback data arrived.
                    Intent intent = new Intent();
                    setResult(1001, intent);

                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // Cashback request failed. The login itself already succeeded in 1001 or 1003, so the
            // screen still closes with result 1001.
            case 1031 : {
                try {
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_cashback_info_faild),
                            Toast.LENGTH_SHORT);
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent();
                    setResult(1001, intent);

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } break;

            // No cashback rows came back. This shows a different message from 1031 but returns the
            // same result and closes the screen.
            case 1032 : {
                try {
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_cashback_info_empty),
                            Toast.LENGTH_SHORT);
                    LinearLayout toastlayout = (LinearLayout) toast.getView();
                    if (toastlayout.getChildCount() > 0 ) {
                        TextView tv = (TextView) toastlayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent();
                    setResult(1001, intent);

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } break;
            default: break;

        }
    }

    /**
     * Reads both fields; an empty email or password shows a toast and sends nothing. Otherwise the
     * credentials go to UserInfo and preferences before the server replies, and case 1002 clears
     * them again if login fails.
     */
    protected void onEvent_Login()
    {
        EditText editText_ID = (EditText)findViewById(R.id.editText_login_email);
        EditText editText_PW = (EditText)findViewById(R.id.editText_login_pw);

        String strID = editText_ID.getText().toString();
        String strPW = editText_PW.getText().toString();

        // Only emptiness is checked. Whitespace-only input passes, and there is no check of email
        // format.
        if( strID.length() == 0 || strPW.length() == 0 )
        {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.string_toast_idpw),
                    Toast.LENGTH_LONG);
            LinearLayout toastlayout = (LinearLayout) toast.getView();
            if (toastlayout.getChildCount() > 0 ) {
                TextView tv = (TextView) toastlayout.getChildAt(0);
                tv.setGravity(Gravity.CENTER);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else
        {
            // The password is stored in UserInfo and preferences as typed, before the server
            // confirms it.
            UserInfo.setId(strID);
            UserInfo.setPassword(strPW);

            // 로그인 정보저장
            m_Prefence.put("PREF_KEY_USERNAME", strID);
            m_Prefence.put("PREF_KEY_PASSWORD", strPW);

            // The spinner is shown after the request is sent; onHandleMessage hides it on the
            // 1001, 1002, 1003 or 1004 reply.
            ActoySocketIO.onEvent_Login(strID, strPW, "8005");
            m_Spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void onEvent_Find_IDPW()
    {

    }

    /**
     * Holds a listener supplied from outside through setOnLoginListener.
     */
    private OnLoginListener m_SignupListener;
    public void setOnLoginListener(OnLoginListener loginlistener) {
        m_SignupListener = loginlistener;
    }

    /**
     * Starts an SNS authorization. The spinner appears here and is hidden by handleMessage on
     * cancel or error. This activity becomes the platform's listener so that onComplete, onError
     * and onCancel are delivered here.
     */
    private void authorize(Platform plat)
    {
        m_Spinner.setVisibility(View.VISIBLE);

        if (plat.isValid()) {
        }
        plat.setPlatformActionListener(this);

        // true不使用SSO授权方式登录，false使用SSO授权方式登录
        plat.SSOSetting(true);
        // showUser with null asks for the authorized account's own profile; the SDK then reports
        // the result through this activity with action ACTION_USER_INFOR.
        plat.showUser(null);
    }

    /**
     * Callbacks for other actions are ignored. The platform name and result map are packed into
     * one Object[] because Message.obj holds a single object, and handleMessage unpacks them in
     * the same order.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {

            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    /**
     * Only a user-info failure is reported to the handler; the throwable's stack trace is printed
     * for every action.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    /**
     * A user-info cancel becomes MSG_AUTH_CANCEL, which clears the one-click guard so another SNS
     * button can be tried.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Runs on the main thread for messages posted by the ShareSDK callbacks. Returning false lets
     * Handler.handleMessage run afterwards, which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what) {
            case MSG_USERID_FOUND :
            {
                Log.d(TAG, "MSG_USERID_FOUND");
                // Every handled case resets m_OneClickCheck, re-enabling the SNS buttons after an
                // attempt ends.
                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);

            } break;
            case MSG_AUTH_CANCEL : {
                Log.d(TAG, "MSG_AUTH_CANCEL");
                Toast.makeText(getApplicationContext(), R.string.string_cancel, Toast.LENGTH_SHORT).show();
                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);

            } break;
            case MSG_AUTH_ERROR : {
                Log.d(TAG, "MSG_AUTH_ERROR");
                Toast.makeText(getApplicationContext(), R.string.string_toast_loginfaild, Toast.LENGTH_SHORT).show();
                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);

            } break;
            // Unlike cancel and error, this case leaves the spinner visible, because the SNS login
            // request it sends will produce a socket reply that hides it in onHandleMessage.
            case MSG_AUTH_COMPLETE : {
                Log.d(TAG, "MSG_AUTH_COMPLETE");
                Toast.makeText(getApplicationContext(), R.string.string_toast_loginsuccess, Toast.LENGTH_SHORT).show();

                // objects[0] is the platform name and objects[1] the result map, as packed in
                // onComplete.
                Object[] objects = (Object[])msg.obj;
                String strPlatform = (String)objects[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>)objects[1];
                // Fetches the platform again by name and reads the authorized profile from its
                // local database rather than from the result map.
                Platform platform = ShareSDK.getPlatform(strPlatform);
                if(platform.isValid() && platform != null) {

                    String strUserGender = platform.getDb().getUserGender();
                    String strUserIcon = platform.getDb().getUserIcon();
                    String strUserName = platform.getDb().getUserName();
                    String strUserId = platform.getDb().getUserId();

                    Log.d(TAG, "Gender : " + strUserGender);
                    Log.d(TAG, "Icon : " + strUserIcon);
                    Log.d(TAG, "Name : " + strUserName);
                    Log.d(TAG, "ID : " + strUserId);

                    // Both values are stored in fields and then sent together with the platform
                    // name.
                    m_strPlatform = strPlatform;
                    m_strSNS_ID = strUserId;

                    ActoySocketIO.onEvent_Login_SNS(m_strPlatform, m_strSNS_ID, "8005");
                }
                m_OneClickCheck = false;

            } break;
        }
        // The activity's own handler has no further processing after this callback.
        return false;
    }

    /**
     * Formats an amount as whole units with comma grouping, followed by a dollar sign.
     */
    protected String onCommaNumberDouble(double dw)
    {
        // The pattern has no fraction digits, so DecimalFormat rounds half-even. For example,
        // 1234567.6 becomes "1,234,568" and 2500.5 becomes "2,500".
        DecimalFormat dformat = new DecimalFormat("###,###");
        String dString = dformat.format(dw);
        // The sign is appended after the number, so "1,234,568" becomes "1,234,568$".
        dString = dString + "$";
        return dString;
    }
}
