/*
 * Runs the sign-in screen, which starts either an email/password login sent through ActoySocketIO
 * or a third-party authorization whose platform user id is then sent as an SNS login. Server
 * replies arrive as Messages on the Handler that onResume places in ActoySocketIOCallback.handler,
 * and onHandleMessage dispatches them by their what code. A successful login copies the profile,
 * account and immigration fields into the static UserInfo and asks for cashback info, and that
 * reply closes the activity with result 1001. ShareSDK callbacks go through PlatformActionListener
 * and are reposted to a second Handler, whose handleMessage releases the m_OneClickCheck lock on
 * the social buttons. The auto-login checkbox is stored in ACPreference and restored on each
 * resume.
 */
package com.lorriria.hanguoking;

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

public class LoginActivity extends ActionBarActivity implements Handler.Callback, PlatformActionListener {
	
	static final String TAG = "==> LoginActivity";
	/**
	 * What codes for messages posted to the handler field by the ShareSDK listener methods and
	 * matched in handleMessage; they are separate from the 1001–1032 server codes handled by
	 * onHandleMessage through a different Handler.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Made visible when a password login or an SNS authorization starts, and hidden on the reply
	 * paths in the two message handlers.
	 */
	private ProgressBar m_Spinner;
	private OnLoginListener m_SignupListener;
	private ACPreference m_Prefence;
	/**
	 * Built with this activity as its Handler.Callback, so its messages reach handleMessage and
	 * not onHandleMessage.
	 */
	private Handler handler;
	/**
	 * Lock shared by the WeChat, Weibo and QQ buttons: once one of them starts authorization, taps
	 * on any of the three do nothing until handleMessage clears the flag on cancel, error,
	 * completion or MSG_USERID_FOUND.
	 */
	private boolean m_OneClickCheck;
	/**
	 * Platform name and platform user id from the last completed authorization, assigned in
	 * MSG_AUTH_COMPLETE just before the SNS login request is sent.
	 */
	private String m_strPlatform;
	private String m_strSNS_ID;
	private AQuery m_Aquery;
	/**
	 * Running sums filled by server code 1030: rewards with status "accept" are added to
	 * m_double_cash_expect and all other rewards to m_double_cash_total. They are set to zero in
	 * onCreate.
	 */
	private double m_double_cash_total;
	private double m_double_cash_expect;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
	    actionBar.setTitle(R.string.title_activity_login);
	    		
		m_Prefence = new ACPreference(this);
		m_Aquery = new AQuery(this);
		m_double_cash_total = 0;
		m_double_cash_expect = 0;
		
		// Created on the main thread during onCreate, so messages posted from the SDK listener
		// methods are handled on the UI thread, where they can touch views.
		handler = new Handler(this);
		
		m_Spinner = (ProgressBar)findViewById(R.id.progressBar1);
		// Stays hidden until a request is sent by onEvent_Login or authorize.
		m_Spinner.setVisibility(View.GONE);
		m_OneClickCheck = false;
		
		// Must run before the ShareSDK.getPlatform calls in the button listeners below; onDestroy
		// pairs it with stopSDK.
		ShareSDK.initSDK(this);
		
		Button button_find_idpw = (Button)findViewById(R.id.button_find_idpw);
		Button button_login = (Button)findViewById(R.id.button_login);
		Button button_login_wechat = (Button)findViewById(R.id.button_login_wechat);
		Button button_login_weibo = (Button)findViewById(R.id.button_login_weibo);
		Button button_login_qq = (Button)findViewById(R.id.button_login_qq);
		Button button_login_join = (Button)findViewById(R.id.button_login_join);
		
		button_find_idpw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d(TAG, "아이디 및 비밀번호 찾기");
				// 아이디 및 비밀번호 찾기
				onEvent_Find_IDPW();
				
			}
		});
		
		button_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d(TAG, "로그인");
				// 로그인
				onEvent_Login();
				
			}
		});
		
		button_login_wechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Wechat 로그인");
				// The flag is set only after authorize has returned, and the SDK callbacks reset
				// it through handleMessage.
				if(m_OneClickCheck == false){
					
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					authorize(wechat);
					m_OneClickCheck = true;
				}
			}
		});
		
		button_login_weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Weibo 로그인");
				if(m_OneClickCheck == false){
					
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					authorize(weibo);
					m_OneClickCheck = true;
				}
			}
		});
		
		button_login_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "QQ 로그인");
				if(m_OneClickCheck == false){
					
					Platform qq = ShareSDK.getPlatform(QZone.NAME);
					authorize(qq);
					m_OneClickCheck = true;
				}
			}
		});
		
		button_login_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d(TAG, "회원가입");
				// Opens the sign-up screen as a plain activity with no result expected back.
				Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
				startActivity(intent);
				
				
			}
		});
		
		CheckBox checkBox_auto_login = (CheckBox)findViewById(R.id.checkBox_auto_login);
		checkBox_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Both branches store isChecked under the same key. onResume reads it back into
				// the checkbox, and server code 1002 forces it to false.
				if(isChecked){
					Log.d(TAG, "체크온");
					m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
				}else{
					Log.d(TAG, "체크오프");
					m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
				}
				
			}
		});
	}
	
    private static MyReceiver mHomeKeyReceiver = null;
    /**
     * Keeps one receiver in a static field and registers it for ACTION_CLOSE_SYSTEM_DIALOGS, which
     * the system broadcasts when, among other cases, the home key is pressed. onResume registers
     * it and onPause unregisters it, so each registration is paired with a removal.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }
    private static void unregisterHomeKeyReceiver(Context context) {
        // The null check skips unregistering when no receiver was ever created.
        if (null != mHomeKeyReceiver)
        {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

	@Override
	protected void onResume() {
		
		// IS_FOREGROUND is a shared static flag. Only when it reads false does this screen set it
		// and report foreground for the current UserInfo id, so resuming while it is already true
		// sends nothing.
		if(CommandDefine.IS_FOREGROUND == false){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		
		
		super.onResume();
		
		// 현재 액티비티 이름 찾기
		String strActivityName = getClass().getSimpleName();
		// Records this screen as the current one in the shared static, using the runtime class
		// name.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		// Restores the saved auto-login state with a default of false. setChecked fires the change
		// listener only when the state actually changes, and the listener then writes the same
		// value back.
		boolean bCheck_auto_login = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
		CheckBox checkBox_auto_login = (CheckBox)findViewById(R.id.checkBox_auto_login);
		checkBox_auto_login.setChecked(bCheck_auto_login);
		
		
		// Replaces the shared static socket callback handler on every resume, so server replies
		// reach whichever screen resumed last. Because it is created on the main thread,
		// onHandleMessage runs on the UI thread.
		ActoySocketIOCallback.handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				// socket client listener는 messagequeue로부터 만들어 졌기 때문에
				// ui수정을 위한 처리는 여기서 처리하길 권장.

				onHandleMessage(message);

			}
		};
		
		// Paired with the unregister call in onPause.
		registerHomeKeyReceiver(this);
	}
	
    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

	@Override
	public void onDestroy() {
		// Releases the SDK started by initSDK in onCreate.
		ShareSDK.stopSDK(this);
		
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so no items from a menu resource appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		
		// The up arrow enabled in onCreate finishes with RESULT_OK, unlike the result code 1001
		// set after a login round trip.
		if(id == android.R.id.home){
			
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Dispatches server replies by what code. 1001 and 1003 mean a login succeeded and carry a
	 * JSONObject, 1002 and 1004 mean it failed, 1020 passes stored credentials on to a fresh
	 * login, and 1030–1032 are the cashback replies, each of which finishes the activity. Any
	 * other code is ignored.
	 */
	protected void onHandleMessage(Message message) {

		switch (message.what) {
		// 로그인 성공
		case 1001: {

			// Every field is read before anything is stored. A missing key therefore throws a
			// JSONException before the preference or any UserInfo setter runs, which leaves the
			// spinner hidden, shows no toast and sends no cashback request.
			try {

				m_Spinner.setVisibility(View.GONE);

				// 로그인 성공
				JSONObject jsonObjectTemp = (JSONObject) message.obj;
				
				JSONObject jsonProfile = jsonObjectTemp.getJSONObject("profile");
				
				JSONObject jsonAccountInfo = jsonObjectTemp.getJSONObject("account_info");
				
				JSONObject jsonImmigrationInfo = jsonObjectTemp.getJSONObject("immigration_info");
				
				String strEmail_ID = jsonObjectTemp.getString("email");
				jsonObjectTemp.getString("password");
				String strSub_ID   = jsonObjectTemp.getString("subid");
				String strWechat   = jsonObjectTemp.getString("wechat");
				String strWeibo    = jsonObjectTemp.getString("weibo");
				String strQQ	   = jsonObjectTemp.getString("qq");
				
				// >>> 여권정보
				String strName 					= jsonProfile.getString("name");
				String strGender 				= jsonProfile.getString("gender");
				String strLocation 				= jsonProfile.getString("location");
				String strPicture 				= jsonProfile.getString("picture");
				
				String strPphone 				= jsonProfile.getString("phone");
				String strMember_join_date 		= jsonProfile.getString("member_join_date");
				String strRecent_purchase_date  = jsonProfile.getString("recent_purchase_date");
				
				// >>> 캐시백정보
				String strPurchase_count 		= jsonProfile.getString("purchase_count");
				String strPurchase_amount 		= jsonProfile.getString("purchase_amount");
				String strTotal_reward 			= jsonProfile.getString("total_reward");
				String strExpect_reward 		= jsonProfile.getString("expect_reward");
				String strNon_payment_reward 	= jsonProfile.getString("non_payment_reward");
				String strThis_month_reward 	= jsonProfile.getString("this_month_reward");
				String strBirthday 				= jsonProfile.getString("birthday");
				String strCountryNumber 		= jsonProfile.getString("country_number");
				
				// >>> 계좌정보
				String strAccount_type 			= jsonAccountInfo.getString("account_type");
				String strAccount_country 		= jsonAccountInfo.getString("account_country");
				String strAccount_number 		= jsonAccountInfo.getString("account_number");
				String strAccount_name 			= jsonAccountInfo.getString("account_name");
				String strBankname 				= jsonAccountInfo.getString("bank_name");
				
				// >>> 추천ID
				String strRecommend_id 			= jsonProfile.getString("recommend_id");
				
				// >>> 입국정보
				String strPassport_number 		= jsonObjectTemp.getString("passport_number");
				String strPassport_name 		= jsonImmigrationInfo.getString("passport_name");
				String strEntry_date 			= jsonImmigrationInfo.getString("entry_date");
				String strEntry_place 			= jsonImmigrationInfo.getString("entry_place");
				String strEntry_air_no 			= jsonImmigrationInfo.getString("entry_air_number");
				
				// >>> 출국정보
				String strDeparture_date 		= jsonImmigrationInfo.getString("departure_date");
				String strDeparture_place 		= jsonImmigrationInfo.getString("departure_place");
				String strDeparture_air_no 		= jsonImmigrationInfo.getString("departure_air_number");
				
				// 정보 저장(UserInfo)
				m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

				UserInfo.setId(strEmail_ID);
				UserInfo.setSubid(strSub_ID);
				UserInfo.setPlatform_wechat_id(strWechat);
				UserInfo.setPlatform_weibo_id(strWeibo);
				UserInfo.setPlatform_qq_id(strQQ);
				
				UserInfo.setPassport_number(strPassport_number);
				UserInfo.setUsername(strName);
				UserInfo.setPassport_name(strPassport_name);
				UserInfo.setGender(strGender);
				UserInfo.setRegion(strLocation);
				UserInfo.setPicture(strPicture);
				UserInfo.setPhone(strPphone);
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
				
				// 입국정보
				UserInfo.setEntry_date(strEntry_date);
				UserInfo.setEntry_place(strEntry_place);
				UserInfo.setEntry_air_number(strEntry_air_no);
				// 출국정보
				UserInfo.setDeparture_date(strDeparture_date);
				UserInfo.setDeparture_place(strDeparture_place);
				UserInfo.setDeparture_air_number(strDeparture_air_no);
				// 로그인 성공 표시
				UserInfo.setLogin_state(true);

				// 환영메세지 출력
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_loginsuccess), 
						Toast.LENGTH_SHORT);
				
				// Centers the toast's text by treating the default toast view as a LinearLayout
				// whose first child is the TextView. The same pattern is repeated for every toast
				// in this class that is built with Toast.makeText and then adjusted.
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				// Cashback 정보 보내기
				ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

			} catch (Exception e) {

				e.printStackTrace();

			}
			break;
		}
		// 로그인 실패
		case 1002: {

			// 로그인 실패
			m_Spinner.setVisibility(View.GONE);

			// 자동로그인 해제
			m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);
			// Clears the saved username, password and auto-login flag, so the next onResume shows
			// the checkbox unchecked.
			m_Prefence.put("PREF_KEY_USERNAME", "");
			m_Prefence.put("PREF_KEY_PASSWORD", "");

			// 로그인 정보 초기화
			UserInfo.setLogin_state(false);

			try {

				// 로그인실패 메세지 출력
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_loginfaild), 
						Toast.LENGTH_LONG);
				
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
		// SNS 로그인 성공
		case 1003: {

			try {

				m_Spinner.setVisibility(View.GONE);

				// 로그인 성공
				JSONObject jsonObjectTemp = (JSONObject) message.obj;
				
				JSONObject jsonProfile = jsonObjectTemp.getJSONObject("profile");
				
				JSONObject jsonAccountInfo = jsonObjectTemp.getJSONObject("account_info");
				
				JSONObject jsonImmigrationInfo = jsonObjectTemp.getJSONObject("immigration_info");
				
				String strEmail_ID = jsonObjectTemp.getString("email");
				jsonObjectTemp.getString("password");
				String strSub_ID   = jsonObjectTemp.getString("subid");
				String strWechat   = jsonObjectTemp.getString("wechat");
				String strWeibo    = jsonObjectTemp.getString("weibo");
				String strQQ	   = jsonObjectTemp.getString("qq");
				
				// >>> 여권정보
				String strName 					= jsonProfile.getString("name");
				String strGender 				= jsonProfile.getString("gender");
				String strLocation 				= jsonProfile.getString("location");
				String strPicture 				= jsonProfile.getString("picture");
				
				String strPphone 				= jsonProfile.getString("phone");
				String strMember_join_date 		= jsonProfile.getString("member_join_date");
				String strRecent_purchase_date  = jsonProfile.getString("recent_purchase_date");
				
				// >>> 캐시백정보
				String strPurchase_count 		= jsonProfile.getString("purchase_count");
				String strPurchase_amount 		= jsonProfile.getString("purchase_amount");
				String strTotal_reward 			= jsonProfile.getString("total_reward");
				String strExpect_reward 		= jsonProfile.getString("expect_reward");
				String strNon_payment_reward 	= jsonProfile.getString("non_payment_reward");
				String strThis_month_reward 	= jsonProfile.getString("this_month_reward");
				String strBirthday 				= jsonProfile.getString("birthday");
				String strCountryNumber 		= jsonProfile.getString("country_number");
				
				// >>> 계좌정보
				String strAccount_type 			= jsonAccountInfo.getString("account_type");
				String strAccount_country 		= jsonAccountInfo.getString("account_country");
				String strAccount_number 		= jsonAccountInfo.getString("account_number");
				String strAccount_name 			= jsonAccountInfo.getString("account_name");
				String strBankname 				= jsonAccountInfo.getString("bank_name");
				
				// >>> 추천ID
				String strRecommend_id 			= jsonProfile.getString("recommend_id");
				
				// >>> 입국정보
				String strPassport_number 		= jsonObjectTemp.getString("passport_number");
				String strPassport_name 		= jsonImmigrationInfo.getString("passport_name");
				String strEntry_date 			= jsonImmigrationInfo.getString("entry_date");
				String strEntry_place 			= jsonImmigrationInfo.getString("entry_place");
				String strEntry_air_no 			= jsonImmigrationInfo.getString("entry_air_number");
				
				// >>> 출국정보
				String strDeparture_date 		= jsonImmigrationInfo.getString("departure_date");
				String strDeparture_place 		= jsonImmigrationInfo.getString("departure_place");
				String strDeparture_air_no 		= jsonImmigrationInfo.getString("departure_air_number");
				
				// 정보 저장(UserInfo)
				m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

				UserInfo.setId(strEmail_ID);
				UserInfo.setSubid(strSub_ID);
				UserInfo.setPlatform_wechat_id(strWechat);
				UserInfo.setPlatform_weibo_id(strWeibo);
				UserInfo.setPlatform_qq_id(strQQ);
				
				UserInfo.setPassport_number(strPassport_number);
				UserInfo.setUsername(strName);
				UserInfo.setPassport_name(strPassport_name);
				UserInfo.setGender(strGender);
				UserInfo.setRegion(strLocation);
				UserInfo.setPicture(strPicture);
				UserInfo.setPhone(strPphone);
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
				
				// 입국정보
				UserInfo.setEntry_date(strEntry_date);
				UserInfo.setEntry_place(strEntry_place);
				UserInfo.setEntry_air_number(strEntry_air_no);
				// 출국정보
				UserInfo.setDeparture_date(strDeparture_date);
				UserInfo.setDeparture_place(strDeparture_place);
				UserInfo.setDeparture_air_number(strDeparture_air_no);
				// 로그인 성공 표시
				UserInfo.setLogin_state(true);
				

				// 환영메세지 출력
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_loginsuccess), 
						Toast.LENGTH_SHORT);
				
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				// Cashback 정보 보내기
				ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

			} catch (JSONException e) {

				e.printStackTrace();

			}
			break;
		}
		// SNS 로그인 실패
		case 1004: {

			try {

				m_Spinner.setVisibility(View.GONE);

				// 로그인 실패 메세지 출력
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_loginfaild), 
						Toast.LENGTH_LONG);
				
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
		// 로그인 체크 성공
		case 1020: {

			try {

				// 로그인 체크 성공
				JSONObject jsonObjectTemp = (JSONObject) message.obj;
				String strEmail_ID = jsonObjectTemp.getString("email");
				String strPassword = jsonObjectTemp.getString("password");
				
				UserInfo.setId(strEmail_ID);	// 임시저장
				// ID저장
				m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

				// 언어 설정 전송 후 로그인
				String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
				ActoySocketIO.onEvent_Mobile_Language(strEmail_ID, strLang);
				ActoySocketIO.onEvent_Login(strEmail_ID, strPassword, "0000");

			} catch (JSONException e) {

				e.printStackTrace();

			}
			break;
		}
			
		// 캐시백 정보 수신
		case 1030: {
			
			try {
				
				// 배열로 넘어옵니다.
				JSONArray jsonArray = (JSONArray) message.obj;

				int nLen = jsonArray.length();

				for (int i = 0; i < nLen; i++) {

					String strReward_Amount = jsonArray.getJSONObject(i).getString("reward_amount");
					String strStatus = jsonArray.getJSONObject(i).getString("status");
					
					// 진행중
					if(strStatus.equals("accept")){
						
						m_double_cash_expect += Double.parseDouble(strReward_Amount); 
						
					// 결제완료
					}else{
						
						m_double_cash_total += Double.parseDouble(strReward_Amount);
					}
				}

				// 정산요청금액 출력
				String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
				UserInfo.setCashback_expect(strCash_Expect);
				// 화면에 적용
				m_Aquery.id(R.id.textView_main_cashback_expect).text(strCash_Expect);

				Intent intent = new Intent();
				// Each of the three cashback outcomes returns result code 1001 and finishes, so
				// the login holds even when no cashback data arrives.
				setResult(1001, intent);
				finish();
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				
			}
			
			break;
		}

		case 1031: {
			
			// 캐시백정보 받지 못함
			
			try {
				
				// A login can still have finished before this failure; only the cashback data is
				// missing, and the screen closes as on success.
				m_Spinner.setVisibility(View.GONE);
				
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_cashback_info_faild), 
						Toast.LENGTH_SHORT);
				
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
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
			
			break;
		}

		case 1032: {
			
			// 캐시백정보 없어서 받지 못함
			
			try {
				
				// Same exit as 1031, with a different toast text.
				m_Spinner.setVisibility(View.GONE);
				
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_cashback_info_empty), 
						Toast.LENGTH_SHORT);
				
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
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
			
			break;
		}
		}
	}
	
	// 로그인
	protected void onEvent_Login(){
		
		EditText editText_ID = (EditText)findViewById(R.id.editText_login_email);
		EditText editText_PW = (EditText)findViewById(R.id.editText_login_pw);
		
		String strID = editText_ID.getText().toString();
		String strPW = editText_PW.getText().toString();
		
		// 아이디 및 비밀번호란이 비어있으면
		if(strID.length() == 0 || strPW.length() == 0){
			
			Toast toast = Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.string_toast_idpw), 
					Toast.LENGTH_LONG);
			
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			if (toastLayout.getChildCount() > 0) {
				TextView tv = (TextView) toastLayout.getChildAt(0);
				tv.setGravity(Gravity.CENTER);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			return;
		}
				
		UserInfo.setId(strID);
		UserInfo.setPassword(strPW);
		
		m_Prefence.put("PREF_KEY_USERNAME", strID);
		m_Prefence.put("PREF_KEY_PASSWORD", strPW);
		
		// 로그인
		ActoySocketIO.onEvent_Login(strID, strPW, "0000");
		
		m_Spinner.setVisibility(View.VISIBLE);
		
	}
	
	// 아이디 및 비밀번호 찾기
	protected void onEvent_Find_IDPW(){}
	
	/**
	 * 设置登录回调监听器
	 * 
	 * @param loginListener
	 *            登录回调监听器
	 */
	public void setOnLoginListener(OnLoginListener loginListener) {
		m_SignupListener = loginListener;
	}
	
	// 第三方登录 授权
	private void authorize(Platform plat) {
		
		m_Spinner.setVisibility(View.VISIBLE);
		
		if (plat.isValid()) {}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	/**
	 * Packs the platform name at index 0 and the result map at index 1 into an Object[2];
	 * MSG_AUTH_COMPLETE unpacks them in the same order. Only the name is passed, and the Platform
	 * is looked up again by that name.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			Object[] objects = new Object[2];
			objects[0] = platform.getName();
			objects[1] = res;
			msg.obj = objects;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The stack trace is printed for any action, but a message is posted only for the user-info
	 * action.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);

		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * Runs on the main thread through the handler field. Returning false lets
	 * Handler.handleMessage run as well, and the Handler built in onCreate adds nothing there.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			
			case MSG_AUTH_CANCEL: {
				// 授权取消
				Log.d(TAG, "MSG_AUTH_CANCEL");
		
				Toast.makeText(getApplicationContext(), R.string.string_cancel, Toast.LENGTH_SHORT).show();
				
				// Clearing the lock lets any of the three social buttons start a new
				// authorization.
				m_OneClickCheck = false;
				m_Spinner.setVisibility(View.GONE);
			}
			break;
			
			case MSG_AUTH_ERROR: {
				
				// 授权错误
				Log.d(TAG, "MSG_AUTH_ERROR");
				
				Toast.makeText(getApplicationContext(), R.string.string_toast_loginfaild, Toast.LENGTH_SHORT).show();
				
				m_OneClickCheck = false;
				m_Spinner.setVisibility(View.GONE);
			}
			break;
			
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				Log.d(TAG, "MSG_AUTH_COMPLETE");
				
				// This toast marks only the platform authorization. The server's SNS login result
				// comes later as 1003 or 1004 in onHandleMessage.
				Toast.makeText(getApplicationContext(), R.string.string_toast_loginsuccess, Toast.LENGTH_SHORT).show();
				
				Object[] objects = (Object[]) msg.obj;
				String strPlatform = (String) objects[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objects[1];
				
				Platform platform = ShareSDK.getPlatform(strPlatform);
				
				// The SNS login is sent only when the platform reports a valid authorization, and
				// the platform's stored user id becomes the SNS id.
				if(platform != null && platform.isValid()){
					
					String strUserGender = platform.getDb().getUserGender();	// m-男性，f-女性
					String strUserIcon 	 = platform.getDb().getUserIcon();		// 用户头像
					String strUserName   = platform.getDb().getUserName();		// 用户名
					String strUserId 	 = platform.getDb().getUserId();		// 用户ID
					
					Log.d(TAG, "Gender : " + strUserGender);
					Log.d(TAG, "Icon : "  + strUserIcon);
					Log.d(TAG, "Name : "  + strUserName);
					Log.d(TAG, "ID : " 	  + strUserId);
					
					m_strPlatform = strPlatform;
					m_strSNS_ID   = strUserId;
					
					// 여기까지 문제 없으면 로그인
					ActoySocketIO.onEvent_Login_SNS(m_strPlatform, m_strSNS_ID, "0000");
					
				}
				
				// Cleared whether or not the login was sent, while the spinner stays visible here;
				// cases 1003 and 1004 hide it.
				m_OneClickCheck = false;
				
			}
			break;
			
			case MSG_USERID_FOUND: {
				// 用户已存在
				Log.d(TAG, "MSG_USERID_FOUND");
				
				// Clears the lock and hides the spinner without sending any request.
				m_OneClickCheck = false;
				m_Spinner.setVisibility(View.GONE);
				
			}
			break;
		}
	
		return false;
	}
	
	// 숫자를 콤마문자열로 반환
	protected String onCommaNumberDouble(double dw){
		
	    // Groups by thousands with no decimal places, using DecimalFormat's default HALF_EVEN
	    // rounding and the default locale's separator, and appends "$". For example, 1234567.5
	    // becomes "1,234,568$", 2.5 becomes "2$" and 0 becomes "0$".
	    DecimalFormat df = new DecimalFormat("###,###");
	    
	    // 단위 추가
	    String finalValue = df.format(dw) + "$";
	    
		return finalValue;
	}
	
}
