/*
 * Shows and edits the user's bank account details, then sends changes to the server over the
 * socket connection. onCreate fills three spinners and two text fields from UserInfo. The modify
 * button validates the input and sends it with ActoySocketIO. The reply comes back as a Message
 * through the handler that onResume installs, and onHandleMessage handles it. After a successful
 * save, the "status" extra decides what happens next. With -1 (or no extra) the screen closes.
 * With 1002 a hidden next button appears, and it forwards the store and content extras to
 * ProvideActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.*;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountActivity extends ActionBarActivity {

	static final String TAG = "=>BankAccountActivity";

	private AQuery m_Aquery;

	private Spinner m_Spinner_account_type;
	private Spinner m_Spinner_account_country;
	private Spinner m_Spinner_bankname;
	
	private ArrayAdapter<CharSequence> m_Array_account_type;
	private ArrayAdapter<CharSequence> m_Array_account_country;
	private ArrayAdapter<CharSequence> m_Array_bankname;
	
	/**
	 * Values sent with the modify request. Account type starts from UserInfo. Country and bank
	 * name stay null until their spinner's listener reports a selection.
	 */
	private String m_str_account_type;
	private String m_str_account_country;
	private String m_str_bankname;
	
	/**
	 * Comes from the "status" extra and defaults to -1. The value -1 means close after a
	 * successful save, and 1002 means show the next button instead. onHandleMessage and the next
	 * button both test it.
	 */
	private int m_nStatus;
	
	/**
	 * These are copied from the launch intent only so the next button can pass them on unchanged
	 * to ProvideActivity.
	 */
	private String   m_StoreName;
	private String   m_StoreNumber;
	private String   m_strTitle;
	private String   m_strTitle_cn;
	private String   m_strTitle_jp;
	private String   m_strTitle_en;
	private String   m_strContent;
	private String   m_strContent_cn;
	private String   m_strContent_jp;
	private String   m_strContent_en;
	private String   m_strImageMain;
	
	
	public static final int DIALOG_DATE = 1001;

	protected Context m_context;

	private ACPreference m_Acpreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankaccount);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable (Color.parseColor("#e9295c")));

		m_context = this;
		m_Acpreference = new ACPreference(this);
		m_Aquery = new AQuery(this);

		// Set before the intent check so a missing intent still leaves the finish-after-save mode.
		m_nStatus = -1;
		Intent intent = getIntent();
		if( intent != null ){
			m_StoreNumber = intent.getStringExtra("storenumber");
			m_StoreName = intent.getStringExtra("storename");
			m_nStatus = intent.getIntExtra("status", -1);
			m_strTitle = intent.getStringExtra("title");
			m_strTitle_cn = intent.getStringExtra("title_cn");
			m_strTitle_jp = intent.getStringExtra("title_jp");
			m_strTitle_en = intent.getStringExtra("title_en");
			m_strContent = intent.getStringExtra("content");
			m_strContent_cn = intent.getStringExtra("content_cn");
			m_strContent_jp = intent.getStringExtra("content_jp");
			m_strContent_en = intent.getStringExtra("content_en");
			m_strImageMain = intent.getStringExtra("image_main");
		}
		
		// Starts hidden and is only shown by a 1022 success reply while m_nStatus is 1002.
		m_Aquery.id(R.id.button_bankaccount_next).visibility(View.GONE);
		
		m_str_account_type = UserInfo.getAccount_type();
		
		EditText confirm_password = (EditText) findViewById(R.id.editText_modify_password_confirm);
		
        m_Aquery.id(R.id.editText_account_name).text(UserInfo.getAccount_name());
        m_Aquery.id(R.id.editText_account_account_number).text(UserInfo.getAccount_number());
        
        
        //account type
        m_Spinner_account_type = (Spinner)findViewById(R.id.spinner_account_type);
        
		m_Spinner_account_type.setPrompt("계좌분류를 선택하세요");
		
		m_Array_account_type = ArrayAdapter.createFromResource(this, R.array.string_array_account_type, android.R.layout.simple_spinner_item);	
		m_Array_account_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		m_Spinner_account_type.setAdapter(m_Array_account_type);
		
        // Each selection overwrites m_str_account_type with the chosen item's text. That includes
        // selections caused by setSelection further down.
        m_Spinner_account_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						
				String tempString = m_Array_account_type.getItem(position).toString();
				Log.d(TAG, "Select : " + tempString);
				m_str_account_type = tempString;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
		
        // account country
        m_Spinner_account_country = (Spinner)findViewById(R.id.spinner_account_country);
        
		m_Spinner_account_country.setPrompt("은행국가를 선택하세요");
				
		m_Array_account_country = ArrayAdapter.createFromResource(this, R.array.string_array_country, android.R.layout.simple_spinner_item);	
		m_Array_account_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		m_Spinner_account_country.setAdapter(m_Array_account_country);
		
		m_Spinner_account_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						
				m_str_account_country = m_Array_account_country.getItem(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
		
		// bank name
		m_Spinner_bankname = (Spinner)findViewById(R.id.spinner_account_bankname);
        
		m_Spinner_bankname.setPrompt("은행을 선택하세요");
		
		m_Array_bankname = ArrayAdapter.createFromResource(this, R.array.string_array_bankname, android.R.layout.simple_spinner_item);	
		m_Array_bankname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		m_Spinner_bankname.setAdapter(m_Array_bankname);
		
		m_Spinner_bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						
				m_str_bankname = m_Array_bankname.getItem(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
	    		
	    // The same resource arrays are read as plain strings to find the index of the saved
	    // UserInfo values. The match is exact text, so a saved value not in the array leaves the
	    // spinner on its first item.
	    String [] account_type = getResources().getStringArray(R.array.string_array_account_type);
	    String [] bankname = getResources().getStringArray(R.array.string_array_bankname);
	    String [] country = getResources().getStringArray(R.array.string_array_country);
	    
	    // preselect the saved account values
	    for( int i=0; i < account_type.length; i++){
	    	if( account_type[i].equals(UserInfo.getAccount_type())){
	    		m_Spinner_account_type.setSelection(i);
	    		break;
	    	}
	    }
	    
	    for( int i=0; i < bankname.length; i++){
	    	if( bankname[i].equals(UserInfo.getBankname())){
	    		m_Spinner_bankname.setSelection(i);
	    		break;
	    	}
	    }
	    
	    for( int i=0; i < country.length; i++){
	    	if( country[i].equals(UserInfo.getAccount_country())){
	    		m_Spinner_account_country.setSelection(i);
	    		break;
	    	}
	    }
		
		Button button_modify = (Button)findViewById(R.id.button_info_modify);
		button_modify.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The password comes from a separate confirm field. It goes to the server with the
				// request and is not checked locally beyond being non-empty.
				String strPW = m_Aquery.id(R.id.editText_account_password_confirm).getText().toString();
				
				String strAccountName = m_Aquery.id(R.id.editText_account_name).getText().toString();
				String strAccountNumber = m_Aquery.id(R.id.editText_account_account_number).getText().toString();
				
				// An empty name or number is reported first. The password check only runs when
				// both are filled in.
				if( (strAccountName.length() == 0) || (strAccountNumber.length() == 0) ){
					Toast toast = Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);
						
				    // The toast's view is cast to LinearLayout so its first child TextView can
				    // have its text centred, in addition to centring the toast itself. The same
				    // pattern repeats for every toast in this class.
				    LinearLayout toastLayout = (LinearLayout) toast.getView();
				    if( toastLayout.getChildCount() > 0 ){
					    TextView toastTV = (TextView) toastLayout.getChildAt(0);
					    toastTV.setGravity(Gravity.CENTER);
				    }
				    
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.show();
				}
				else{

					if( strPW.length() == 0 ){
						Toast toast = Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.string_hint_password), Toast.LENGTH_LONG);
							
					    LinearLayout toastLayout = (LinearLayout) toast.getView();
					    if( toastLayout.getChildCount() > 0 ){
						    TextView toastTV = (TextView) toastLayout.getChildAt(0);
						    toastTV.setGravity(Gravity.CENTER);
					    }
					    
					    toast.setGravity(Gravity.CENTER, 0, 0);
					    toast.show();
					}
					else{
						// Nothing is changed locally here. The server's answer arrives later as
						// message 1017, 1022 or 1023 in onHandleMessage, and only 1022 updates
						// UserInfo.
						ActoySocketIO.onEvent_Bank_Account_Modify(UserInfo.getId(), strPW, 
								m_str_account_type, m_str_account_country, m_str_bankname, 
								strAccountName, strAccountNumber);
					}
				}
			}
		});
		
		Button button_next = (Button)findViewById(R.id.button_bankaccount_next);
		button_next.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {			
				
				// Does nothing unless launched with status 1002. This activity finishes before
				// starting ProvideActivity with request code 1026, so any result for that request
				// targets an activity that is already finishing.
				if( m_nStatus == 1002 ) {
					BankAccountActivity.this.finish();
					
				    Intent intent = new Intent(getApplicationContext(), ProvideActivity.class);
					
					intent.putExtra("storenumber", m_StoreNumber);
					intent.putExtra("storename",   m_StoreName);
					intent.putExtra("title",       m_strTitle);
					intent.putExtra("title_cn",    m_strTitle_cn);
					intent.putExtra("title_jp",    m_strTitle_jp);
					intent.putExtra("title_en",    m_strTitle_en);
					intent.putExtra("content",     m_strContent);
					intent.putExtra("content_cn",  m_strContent_cn);
					intent.putExtra("content_jp",  m_strContent_jp);
					intent.putExtra("content_en",  m_strContent_en);
					intent.putExtra("image_main",  m_strImageMain);
					
					startActivityForResult(intent, 1026); 
				}
			}			
		});
	}

	/**
	 * Each call creates a new MyReceiver for ACTION_CLOSE_SYSTEM_DIALOGS and stores it in the
	 * static field, replacing the one from the previous resume.
	 */
	private static void registerHomeKeyReceiver(Context context) { 
		mHomeKeyReceiver = new MyReceiver(); 
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); 
        context.registerReceiver(mHomeKeyReceiver, homeFilter); 
    } 
	 
    /**
     * Unregisters whatever receiver the static field holds. Because onResume registers and onPause
     * unregisters, each pause removes the receiver added by the matching resume.
     */
    private static void unregisterHomeKeyReceiver(Context context) { 
        if (null != mHomeKeyReceiver) { 
            context.unregisterReceiver(mHomeKeyReceiver); 
        } 
    } 

	private static MyReceiver mHomeKeyReceiver = null; 
	 
	@Override
	protected void onResume(){
		
		// Only the first resume after the app left the foreground sets the shared flag and tells
		// the server the device is in the foreground again.
		if( CommandDefine.IS_FOREGROUND == false ){
			CommandDefine.IS_FOREGROUND = true;
			
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		
		super.onResume();
		
		String strActivityName = getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		// ActoySocketIOCallback.handler is one shared slot. Each activity installs its own handler
		// on resume, so socket replies reach whichever activity resumed last.
		ActoySocketIOCallback.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
		
        registerHomeKeyReceiver(this); 
	}
	
	@Override
	protected void onPause(){
		unregisterHomeKeyReceiver(this); 
		
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings){
			return true;
		}
		else if( id == android.R.id.home ){
			// An empty intent with RESULT_OK is returned so the caller sees a normal close when Up
			// is pressed.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Dispatches server replies by message code. Codes other than 1017, 1022 and 1023 are ignored.
	 */
	protected void onHandleMessage(Message msg) {

		switch(msg.what){
		case 1017:
			// password check failed
			try{				
				Toast toast = Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
				
			    LinearLayout toastLayout = (LinearLayout) toast.getView();
			    if( toastLayout.getChildCount() > 0 ){
				    TextView toastTV = (TextView) toastLayout.getChildAt(0);
				    toastTV.setGravity(Gravity.CENTER);
			    }
			    
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.show();
			    
			}catch( Exception e ){
				e.printStackTrace();
			}
			break;
			
		case 1022:
			// account modify succeeded
			try{
				
				// All five fields are read before any setter runs. If a key is missing,
				// JSONException skips the whole update, leaving UserInfo unchanged and no success
				// toast shown.
				JSONObject rootObject = (JSONObject) msg.obj;

				String strAccount_type = rootObject.getString("account_type");
				String strBankCountry = rootObject.getString("bankcountry");
				String strBankname = rootObject.getString("bankname");
				String strAccount_name = rootObject.getString("account_name");
				String strAccount_number = rootObject.getString("account_number");

				
				// global value 
				UserInfo.setAccount_type(strAccount_type);
				UserInfo.setAccount_country(strBankCountry);
				UserInfo.setBankname(strBankname);
				UserInfo.setAccount_name(strAccount_name);
				UserInfo.setAccount_number(strAccount_number);
				
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_bank_modify_success), Toast.LENGTH_SHORT);
					
			    LinearLayout toastLayout = (LinearLayout) toast.getView();
			    if( toastLayout.getChildCount() > 0 ){
				    TextView toastTV = (TextView) toastLayout.getChildAt(0);
				    toastTV.setGravity(Gravity.CENTER);
			    }
			    
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.show();
			    
			    // -1 closes the screen after saving. 1002 keeps it open and reveals the next
			    // button. Any other status only shows the toast.
			    if( m_nStatus == -1) {
			    	finish();
			    }
			    else if( m_nStatus == 1002 ) {			    	
			    	m_Aquery.id(R.id.button_bankaccount_next).visibility(View.VISIBLE);			    	
			    }
						
			}catch( JSONException je ){
				je.printStackTrace();
			}

			break;

		case 1023:
			// account modify failed
			try{
				
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_bank_modify_failed), Toast.LENGTH_SHORT);
					
			    LinearLayout toastLayout = (LinearLayout) toast.getView();
			    if( toastLayout.getChildCount() > 0 ){
				    TextView toastTV = (TextView) toastLayout.getChildAt(0);
				    toastTV.setGravity(Gravity.CENTER);
			    }
			    
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.show();	
			    
			}catch( Exception e ){
				e.printStackTrace();
			}	
			break;
		}
	}

}
