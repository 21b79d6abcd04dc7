/*
 * Runs the app's home screen, which switches between logged-out and logged-in states, each with
 * its own photo, buttons and cashback text. onCreate opens the socket connection and points
 * ActoySocketIOCallback.handler at a main-thread Handler, so socket replies reach onHandleMessage.
 * That method fills the static UserInfo from the login reply, sums cashback entries and shows or
 * hides widgets. Menu rows and buttons start other activities, and the login and account screens
 * return result codes that onActivityResult uses to swap states. ACPreference holds saved
 * credentials and the auto-login flag read after the connection succeeds.
 */
package com.lorriria.hanguoking_aoxin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.*;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
    //==============================================================================================
    static final String TAG = "==> MainActivity";
    /**
     * Public and static so other classes can read it without an instance; the shown code sets it
     * to true only in onResume.
     */
    public static boolean isForeground = false;
    /**
     * MessageReceiver is registered for this exact action and checks it again in onReceive, so a
     * sender must use this string unchanged.
     */
    public static final String MESSAGE_RECEIVED_ACTION ="com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE ="title";
    /**
     * KEY_MESSAGE and KEY_EXTRAS are both the intent extra names read in onReceive and the labels
     * written into the text built there.
     */
    public static final String KEY_MESSAGE ="message";
    public static final String KEY_EXTRAS ="extras";
    //==============================================================================================
    private Context                      ctx;
    /**
     * Persists PREF_KEY_USERNAME, PREF_KEY_PASSWORD, PREF_KEY_AUTO_LOGIN and PREF_KEY_LANGUAGE
     * across launches.
     */
    private ACPreference                 m_Prefence;
    AQuery                               m_Aquery;
    // 메인메뉴 영역
    private ListView                     m_listView_MainMenu;
    /**
     * Adapts m_mainmenu_list, so a row's position equals its index in that list, and that index is
     * the value the click switch tests.
     */
    private ArrayAdapter<listitem_main_menu> m_Apdater = null;
    private List<listitem_main_menu>     m_mainmenu_list = new ArrayList<listitem_main_menu>();
    //==============================================================================================
    private double                       m_double_cash_total;
    private double                       m_double_cash_expect;

    //==============================================================================================
    private static MyReceiver mHomeKeyReceiver = null;
    /**
     * Registers a new receiver for the system-dialog close broadcast on each call, so calls must
     * alternate with unregisterHomeKeyReceiver, as onResume and onPause do.
     */
    private static void registerHomeKeyReceiver(Context context)
    {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }
    private static void unregisterHomeKeyReceiver(Context context)
    {
        // The null check covers onPause running before any registerHomeKeyReceiver call has
        // created a receiver.
        if (null != mHomeKeyReceiver)
        {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    //==============================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 타이틀 숨기기
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content is set.
        setContentView(R.layout.activity_main);
        ctx = this;

        // 스크린 자동 어둡게 되는거 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_Aquery    = new AQuery(this);
        m_Prefence  = new ACPreference(this);


        // Starts both cashback sums at zero until the first cashback array reply arrives.
        m_double_cash_total  = 0.0;
        m_double_cash_expect = 0.0;

        // 사용자 사진
        final ImageView mImageView     = (ImageView) findViewById(R.id.imageView_photo);
        // Masks the default photo: the source is scaled to the mask's size so the two line up
        // pixel for pixel, and the result is ARGB_8888 so it can hold transparency.
        Bitmap src  = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
        src = Bitmap.createScaledBitmap(src, mask.getWidth(), mask.getHeight(), true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo already drawn only where the mask has alpha: a mask pixel with
        // alpha 0 leaves a transparent pixel, and one with alpha 255 leaves the photo pixel
        // unchanged.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Order matters: the photo goes down first as the destination, then the mask is drawn over
        // it with the DST_IN paint.
        mCanvas.drawBitmap(src, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, mPaint);
        mPaint.setXfermode(null); // Do not forget to do this!!!
        mImageView.setImageBitmap(result);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The frame image sits as the view background behind the masked bitmap, so it shows
        // wherever the masked photo is transparent.
        mImageView.setBackgroundResource(R.mipmap.main_photo_t);

        // 첫 화면은 로그인 상태를 false 로 만든다.
        UserInfo.onClear();
        UserInfo.setLogin_state(false);

        mImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Acts only when logged in. onActivityResult tests the result code and not this
                // request code, so AccountActivity has to return 1005 for the logout UI to run.
                if(UserInfo.getLogin_State())
                {
                    Log.d(TAG, "유저 정보");
                    Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                    startActivityForResult(intent, 1005);
                }
            }
        });

        // Hides the cashback and username widgets until onMainUI_Login_Update shows them.
        m_Aquery.id(R.id.textView_main_username).gone();
        m_Aquery.id(R.id.button_main_cashback).gone();
        m_Aquery.id(R.id.imageView_arrow_cash).gone();
        m_Aquery.id(R.id.textView_main_cashback_expect).gone();

        // 메인 메뉴
        m_mainmenu_list.add( new listitem_main_menu(0, getString(R.string.title_activity_sale)));
        m_mainmenu_list.add( new listitem_main_menu(1, getString(R.string.title_activity_sns)));
        m_mainmenu_list.add( new listitem_main_menu(2, getString(R.string.title_activity_info)));
        m_mainmenu_list.add( new listitem_main_menu(3, getString(R.string.title_activity_notification)));

        m_listView_MainMenu = (ListView)findViewById(R.id.listView_main_menu);
        m_Apdater = new listitem_main_menu_adapter(ctx, R.layout.listitem_main_menu, m_mainmenu_list);
        m_listView_MainMenu.setAdapter(m_Apdater);

        m_listView_MainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.d(TAG, "Position : " + position);
                // Only positions 0 to 3 start an activity; any other position falls through the
                // switch and does nothing.
                switch(position)
                {
                    case 0: // 판매
                    {
                        Intent intent = new Intent(getApplicationContext(), SaleActivity.class);
                        startActivity(intent);
                    }
                        break;
                    case 1: // SNS
                    {
                        Intent intent = new Intent(getApplicationContext(), SNSActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: // 정보
                    {
                        Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                        startActivity(intent);
                    }
                        break;
                    case 3: // 공지사항
                    {
                        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                        startActivity(intent);
                    }
                        break;
                }
            }
        });
        // 메인메뉴 끝
        ImageButton button_help = (ImageButton) findViewById(R.id.imageButton_help);
        Button button_emergency01 = (Button) findViewById(R.id.button_emergency01);
        Button button_emergency02 = (Button) findViewById(R.id.button_emergency02);
        Button button_emergency03 = (Button) findViewById(R.id.button_emergency03);
        Button button_setting = (Button) findViewById(R.id.button_setting);
        Button button_main_login = (Button) findViewById(R.id.button_main_login);
        final Button button_main_cashback = (Button) findViewById(R.id.button_main_cashback);

        button_main_cashback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), CashBackActivity.class);
                startActivity(intent);
            }
        });


        button_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "도움창");
                // Help only shows a centred long toast with the "while ready" string and opens no
                // screen.
                onMessageToast(getResources().getString(R.string.string_toast_while_ready));
            }
        });

        button_emergency01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "긴급");
                Intent intent = new Intent(getApplicationContext(), UrgencyActivity.class);
                startActivity(intent);
            }
        });
        button_emergency02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "긴급");
                Intent intent = new Intent(getApplicationContext(), Urgency02Activity.class);
                startActivity(intent);
            }
        });
        button_emergency03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "긴급");
                Intent intent = new Intent(getApplicationContext(), Urgency01Activity.class);
                startActivity(intent);
            }
        });

        button_setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "설정");
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        button_main_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "로그인 해주세요");
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // A LoginActivity result code of 1001 makes onActivityResult run
                // onMainUI_Login_Update.
                startActivityForResult(intent, 1001);
            }
        });


        // 소켓 접속부분
        if(ActoySocketIO.getSocket() != null)
            ActoySocketIO.onDisconnect();
        if(ActoySocketIO.getSocket() == null || ActoySocketIO.getSocket().connected() == false)
            ActoySocketIO.onConnection();

        Intent intent = getIntent();
        if(intent != null)
        {
            // After sign-up the new id and password are saved to preferences and sent as a login,
            // so the user is not asked to log in again.
            if (intent.getBooleanExtra("join_success", false) == true)
            {
                Log.d(TAG,"회원가입성공하였음.....");
                String strID = intent.getStringExtra("id");
                String strPW = intent.getStringExtra("pw");
                m_Prefence.put("PREF_KEY_USERNAME", strID);
                m_Prefence.put("PREF_KEY_PASSWORD", strPW);
                ActoySocketIO.onEvent_Login(strID, strPW, "8005");
            }
        }


        // A Handler built with no arguments binds to the current thread's looper, here the main
        // thread, so onHandleMessage can touch views. Because the field is static, the most
        // recently created MainActivity receives all replies.
        ActoySocketIOCallback.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                onHandleMessage(msg);
            }
        };

        // Registered once per onCreate and unregistered in onDestroy.
        registerMessageReceiver();
    }

    //============================================================================================
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The FinishSelf extra is set by onBackPressed. That path delivers an intent to this
        // existing instance, which then finishes.
        boolean bFinish = intent.getBooleanExtra("FinishSelf", false);
        if (bFinish)
            finish();
    }

    //============================================================================================
    @Override
    public void onBackPressed()
    {
        Log.d(TAG, "back button");

        // Back does not just pop the screen: it disconnects the socket and clears UserInfo, then
        // restarts this activity with CLEAR_TOP and SINGLE_TOP. Those flags send the intent to the
        // existing instance through onNewIntent, where FinishSelf makes it finish.
        ActoySocketIO.onDisconnect();
        UserInfo.onClear();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("FinishSelf", true);
        startActivity(intent);
    }

    //============================================================================================
    @Override
    protected void onResume()
    {
        isForeground = true;
        // The server is told about the move to the foreground only when the global flag is false,
        // so resuming repeatedly while the flag stays true sends nothing.
        if(CommandDefine.IS_FOREGROUND == false)
        {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        String strActivityName = getClass().getSimpleName();
        // Records this activity's simple class name in the global
        // CommandDefine.SELECT_ACTIVITY_NAME as the screen last resumed.
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;


        // When logged in, the cashback text, photo and name are refreshed on every resume.
        if(UserInfo.getLogin_State() == true)
        {
            m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(UserInfo.getCashback_expect());
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
            // The photo URL is built from the server host, port 9192 and the user id with a .png
            // suffix.
            String url ="http://" + CommandDefine.getServer() + ":9192/photos/" + UserInfo.getId() + ".png";
            // AQuery's image call runs with memory and file caching both off, so every resume
            // downloads the photo again; the callback replaces AQuery's default handling of the
            // result.
            m_Aquery.id(R.id.imageView_photo).image(url, false, false, 0, 0, new BitmapAjaxCallback()
            {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
                    Bitmap result = null;
                    // A null bitmap, as when the download fails, falls back to the bundled default
                    // photo, so the masked result is always drawn.
                    if (bm == null)
                    {
                        src = Bitmap.createScaledBitmap(src, mask.getWidth(), mask.getHeight(), true);
                    } else {
                        src = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);
                    }

                    result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(result);
                    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    mCanvas.drawBitmap(src, 0, 0, null);
                    mCanvas.drawBitmap(mask, 0, 0, mPaint);
                    mPaint.setXfermode(null);
                    iv.setImageBitmap(result);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setBackgroundResource(R.mipmap.main_photo_t);
                    iv.invalidate();
                }
            });

            // An empty username shows the literal "no name" text instead.
            if (UserInfo.getUsername().length() > 0)
            {
                m_Aquery.id(R.id.textView_main_username).text(UserInfo.getUsername()).visible();
            }else {
                m_Aquery.id(R.id.textView_main_username).text("no name").visible();
            }
        }


        // Paired with the unregister in onPause, so the receiver is only registered while this
        // screen is resumed.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause()
    {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registerMessageReceiver call in onCreate.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    //==============================================================================================
    protected void onHandleMessage(Message msg)
    {
        // Message codes not listed below are ignored.
        switch(msg.what)
        {
            // Connection success: when auto-login is enabled, the saved credentials are sent as a
            // login. The fallback values apply only when those preference keys are absent.
            case 1000: // 모바일 접속성공
            {
                try
                {
                    Log.d(TAG, "서버연결 성공하였습니다.");
                    boolean bAutoLogin = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
                    if (bAutoLogin == true)
                    {
                        String strID = m_Prefence.get("PREF_KEY_USERNAME", "default");
                        String strPW = m_Prefence.get("PREF_KEY_PASSWORD", "1234");
                        ActoySocketIO.onEvent_Login(strID, strPW, "8005");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1001: // 로그인 하라면 결과 받은 부분
            {
                try
                {
                    // getJSONObject and getString throw JSONException when a key is missing, so
                    // one absent field skips the whole case: UserInfo stays partly filled, login
                    // state is not set and the UI does not change.
                    JSONObject jsonObject              = (JSONObject)msg.obj;
                    JSONObject jsonProfile             = jsonObject.getJSONObject("profile");
                    JSONObject jsonAccountInfo         = jsonObject.getJSONObject("account_info");
                    JSONObject jsonImmigrationInfo     = jsonObject.getJSONObject("immigration_info");

                    String strEmail_ID    = jsonObject.getString("email");
                    // The value is discarded, but the key must still be present, because getString
                    // throws when it is absent.
                    jsonObject.getString("password");
                    String strSub_ID      = jsonObject.getString("subid");
                    String strWechat      = jsonObject.getString("wechat");
                    String strWeibo       = jsonObject.getString("weibo");
                    String strQQ          = jsonObject.getString("qq");


                    String strName                  = jsonProfile.getString("name");
                    String strGender                = jsonProfile.getString("gender");
                    String strLocation              = jsonProfile.getString("location");
                    String strPicture               = jsonProfile.getString("picture");
                    String strPhone                 = jsonProfile.getString("phone");
                    String strMember_join_date      = jsonProfile.getString("member_join_date");
                    String strRecent_purchase_date  = jsonProfile.getString("recent_purchase_date");
                    String strPurchase_count        = jsonProfile.getString("purchase_count");
                    String strPurchase_amount       = jsonProfile.getString("purchase_amount");
                    String strTotal_reward          = jsonProfile.getString("total_reward");
                    String strExpect_reward         = jsonProfile.getString("expect_reward");
                    String strNon_payment_reward    = jsonProfile.getString("non_payment_reward");
                    String strThis_month_reward     = jsonProfile.getString("this_month_reward");
                    String strBirthday              = jsonProfile.getString("birthday");
                    String strCountryNumber         = jsonProfile.getString("country_number");

                    String strAccount_type          = jsonAccountInfo.getString("account_type");
                    String strAccount_country       = jsonAccountInfo.getString("account_country");
                    String strAccount_number        = jsonAccountInfo.getString("account_number");
                    String strAccount_name          = jsonAccountInfo.getString("account_name");
                    String strBankname              = jsonAccountInfo.getString("bank_name");

                    // recommend_id comes from the profile object, and passport_number comes from
                    // the top-level object and not from immigration_info.
                    String strRecommend_id          = jsonProfile.getString("recommend_id");

                    String strPassportNumber  = jsonObject.getString("passport_number");
                    String strPassportName    = jsonImmigrationInfo.getString("passport_name");
                    String strEntry_date      = jsonImmigrationInfo.getString("entry_date");
                    String strEntry_place     = jsonImmigrationInfo.getString("entry_place");
                    String strEntry_air_no    = jsonImmigrationInfo.getString("entry_air_number");
                    String strDeparture_date  = jsonImmigrationInfo.getString("departure_date");
                    String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
                    String strDeparture_air_no= jsonImmigrationInfo.getString("departure_air_number");

                    // Only the username preference is written here; the saved password preference
                    // is left as it was.
                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

                    UserInfo.setId(strEmail_ID);
                    UserInfo.setSubid(strSub_ID);
                    UserInfo.setPlatform_wechat_id(strWechat);
                    UserInfo.setPlatform_weibo_id(strWeibo);
                    UserInfo.setPlatform_qq_id(strQQ);

                    UserInfo.setPassport_number(strPassportNumber);
                    UserInfo.setUsername(strName);
                    UserInfo.setPassport_name(strPassportName);

                    UserInfo.setGender(strGender);
                    UserInfo.setRegion(strLocation);
                    UserInfo.setPicture(strPicture);
                    UserInfo.setPhone(strPhone);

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
                    UserInfo.setCountry_number(strCountryNumber);
                    UserInfo.setAccount_type(strAccount_type);
                    UserInfo.setAccount_country(strAccount_country);
                    UserInfo.setAccount_number(strAccount_number);
                    UserInfo.setAccount_name(strAccount_name);
                    UserInfo.setBankname(strBankname);

                    UserInfo.setEntry_date(strEntry_date);
                    UserInfo.setEntry_place(strEntry_place);
                    UserInfo.setEntry_air_number(strEntry_air_no);
                    UserInfo.setDeparture_date(strDeparture_date);
                    UserInfo.setDeparture_place(strDeparture_place);
                    UserInfo.setDeparture_air_number(strDeparture_air_no);

                    // 유저 로그인 되었음
                    UserInfo.setLogin_state(true);
                    // Must run after the setters above, because it reads UserInfo.getId for the
                    // push alias and getUsername for the label.
                    onMainUI_Login_Update();

                    // 토스트를 출력한다.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginsuccess),Toast.LENGTH_SHORT);
                    // Centres the message text by reaching into the first child of the toast's
                    // view, then centres the toast itself on screen.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0)
                    {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // 언어 세팅
                    String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
                    ActoySocketIO.onEvent_Mobile_Language(strEmail_ID, strLang);

                    ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1002: // 로그인 실패 하였을 때
            {
                // Login failure clears the auto-login flag and the saved credentials, so the next
                // connection-success message does not resend them.
                m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);
                m_Prefence.put("PREF_KEY_USERNAME", "");
                m_Prefence.put("PREF_KEY_PASSWORD", "");
                // 로그인 상태를 false 로 만든다.
                UserInfo.setLogin_state(false);
                try
                {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_toast_loginfaild),Toast.LENGTH_LONG);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0)
                    {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
                break;
            case 1030:
            {
                try
                {
                    // Each entry's reward_amount is added to the expected sum if its status is
                    // "accept" and to the total otherwise. For example, entries of 10 with
                    // "accept" and 5 with "paid" give an expected sum of 10, shown as "10$", and a
                    // total of 5.
                    JSONArray json_array = (JSONArray) msg.obj;
                    m_double_cash_total  = 0.0;
                    m_double_cash_expect = 0.0;
                    int nCount = json_array.length();
                    for(int ix = 0; ix < nCount; ix ++)
                    {
                        String strReward_Amount = json_array.getJSONObject(ix).getString("reward_amount");
                        String strStatus        = json_array.getJSONObject(ix).getString("status");
                        if(strStatus.equals("accept"))
                        {
                            m_double_cash_expect += Double.parseDouble(strReward_Amount);
                        }
                        else
                        {
                            m_double_cash_total += Double.parseDouble(strReward_Amount);
                        }
                    }

                    // Only the expected sum is formatted, stored in UserInfo and shown; the total
                    // stays in its field.
                    String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);

                    UserInfo.setCashback_expect(strCash_Expect);
                    m_Aquery.id(R.id.textView_main_cashback_expect).text(strCash_Expect);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1032:
            {
                try
                {
                    // Sets the stored and shown cashback to the plain string "0", without the "$"
                    // suffix that onCommaNumberDouble adds.
                    String strCash_Expect = "0";

                    UserInfo.setCashback_expect(strCash_Expect);
                    m_Aquery.id(R.id.textView_main_cashback_expect).text(strCash_Expect);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        } // end switch
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches test the result code, whatever request started the child: 1001 switches to
        // the logged-in UI and 1005 to the logged-out UI.
        if(resultCode == 1001)
        {
            Log.d(TAG, "로그인 성공 하였습니다.");
            onMainUI_Login_Update();
        }
        else if(resultCode == 1005)
        {
            Log.d(TAG, "로그아웃 성공 하였습니다.");
            onMainUI_Logout_Update();
        }

        // Request code 1009 only logs a message; the UI is not changed.
        if(requestCode == 1009)
        {
            Log.d(TAG, "회원가입을 성공했습니다. 로그인해주세요!");
        }
    }

    protected void onMainUI_Login_Update()
    {
        String strConvert = UserInfo.getId().replace("@", "_").replace(".", "_");
        JPushInterface.setAliasAndTags(getApplicationContext(), strConvert,  null);

        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
        // The URL uses the username saved in preferences, not UserInfo.getId; on the socket login
        // path both hold the same email, because the preference is written just before this call.
        String url ="http://" + CommandDefine.getServer() + ":9192/photos/" + m_Prefence.get("PREF_KEY_USERNAME", "default") + ".png";
        m_Aquery.id(R.id.imageView_photo).image(url, false, false, 0, 0, new BitmapAjaxCallback()
        {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
            {
                Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
                Bitmap result = null;
                // With no downloaded bitmap, the default photo is masked instead.
                if(bm == null)
                    src = Bitmap.createScaledBitmap(src, mask.getWidth(), mask.getHeight(), true);
                else
                  src = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);

                result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(src, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, mPaint);
                mPaint.setXfermode(null);
                iv.setImageBitmap(result);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.mipmap.main_photo_t);
            }
        });
        // 로그인 이미지&버튼을 숨기고 캐시백 이미지&버튼을 활성화 한다.
        m_Aquery.id(R.id.imageView_arrow_login).gone();
        m_Aquery.id(R.id.button_main_login).gone();

        m_Aquery.id(R.id.button_main_cashback).visible();
        m_Aquery.id(R.id.imageView_arrow_cash).visible();
        m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(UserInfo.getCashback_expect());
        if (UserInfo.getUsername().length() > 0)
        {
            m_Aquery.id(R.id.textView_main_username).text(UserInfo.getUsername()).visible();
        }else {
            m_Aquery.id(R.id.textView_main_username).text("no name").visible();
        }
    }

    protected void onMainUI_Logout_Update()
    {
        // The logged-out photo uses a different mask and background resource from the ones used at
        // start-up and after login.
        ImageView mImageView        = (ImageView) findViewById(R.id.imageView_photo);
        Bitmap src  = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable);
        src = Bitmap.createScaledBitmap(src, mask.getWidth(), mask.getHeight(), true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(src, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, mPaint);
        mPaint.setXfermode(null); // Do not forget to do this!!!
        mImageView.setImageBitmap(result);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setBackgroundResource(R.mipmap.background_drawable);

        // Only the login flag is cleared; the other UserInfo fields keep their values until
        // something calls UserInfo.onClear.
        UserInfo.setLogin_state(false);

        m_Aquery.id(R.id.imageView_arrow_login).visible();
        m_Aquery.id(R.id.button_main_login).visible();

        m_Aquery.id(R.id.button_main_cashback).gone();
        m_Aquery.id(R.id.imageView_arrow_cash).gone();
        m_Aquery.id(R.id.textView_main_cashback_expect).gone();
        // The text is reset to "no name" and then hidden, so the label stays hidden until the next
        // login update shows it.
        m_Aquery.id(R.id.textView_main_username).text("no name").gone();
    }


    protected void onMessageToast(String strMessage)
    {
        // Shows a long toast with its text and the toast itself centred; onMessage below does the
        // same thing.
        Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout.getChildCount() > 0)
        {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setGravity(Gravity.CENTER);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected String onCommaNumberDouble(double dw)
    {
        // "###,###" groups digits by thousands and shows no fraction, rounding half to even by
        // default, so 1234567.5 becomes "1,234,568$" and 0 becomes "0$". The grouping separator
        // follows the default locale.
        DecimalFormat format = new DecimalFormat("###,###");
        String commaString = format.format(dw) + "$";
        return commaString;
    }


    //==========================================================
    protected void onMessage(String strMessage)
    {
        Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout.getChildCount() > 0)
        {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setGravity(Gravity.CENTER);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver()
    {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordered broadcasts, where it makes this receiver one of the
        // first to be called.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * An inner class and not a static one, so each receiver holds a reference to its MainActivity.
     */
    public class MessageReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Builds a "message : <text>" line and, when ExampleUtil.isEmpty reports the extras as
            // not empty, a second "extras : <json>" line, then passes the text to setCostomMsg.
            if(MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
            {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras))
                {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg){

    }
}
