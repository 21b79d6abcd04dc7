/*
 * Shows and edits the user's payout bank account. onCreate fills the name and number fields and
 * preselects the three spinners from UserInfo. The modify button checks the input and sends the
 * change through ActoySocketIO. The reply arrives later through the Handler that onResume installs
 * on ActoySocketIOCallback, which passes it to onHandleMessage. A successful reply (what 1022)
 * writes the returned values into UserInfo. It then either closes the screen or, when the activity
 * was started with status 1002, reveals a next button that forwards the store, title and content
 * extras to ProvideActivity.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountActivity extends ActionBarActivity {
	public static final int DIALOG_DATE = 1001;
	static final String TAG = "=>BankAccountActivity"; 
	private AQuery m_Aquery;

	private ACPreference m_Acpreference;

	protected Context m_context;

	/**
	 * Hold the spinner choices that the modify button sends; each spinner's listener overwrites
	 * its string with the text of the chosen item.
	 */
	private Spinner m_Spinner_account_type, m_Spinner_account_country, m_Spinner_bankname;
	private ArrayAdapter<CharSequence> m_Array_account_country;
	private ArrayAdapter<CharSequence> m_Array_account_type;
	private ArrayAdapter<CharSequence> m_Array_bankname;
	
	private String m_str_account_type, m_str_account_country, m_str_bankname;
	private String m_StoreNumber, m_StoreName;
	/**
	 * Stays -1 unless the launching intent supplies "status". It decides what a successful save
	 * does (-1 closes, 1002 reveals the next button) and whether the next button does anything.
	 */
	private int m_nStatus;
	
	/**
	 * Copied from the launching intent only so the next button can pass them on unchanged to
	 * ProvideActivity.
	 */
	private String m_strTitle;
	private String m_strTitle_cn;
	private String m_strTitle_jp;
	private String m_strTitle_en;
	private String m_strContent;
	private String m_strContent_cn;
	private String m_strContent_jp;
	private String m_strContent_en;
	private String m_strImageMain;

    /**
     * Static, so every instance shares it; registerHomeKeyReceiver replaces it on each onResume.
     */
    private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankaccount);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		
		m_context = this;
		
		m_Acpreference = new ACPreference(this);

		m_Aquery = new AQuery(this);

		m_nStatus = -1;
		
		Intent intent = getIntent();
		if(intent != null) {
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
		
		// Hidden until a successful save with status 1002 makes it visible in onHandleMessage.
		m_Aquery.id(R.id.button_bankaccount_next).visibility(View.GONE);
		
		// Gives the type a starting value; the spinner listener overwrites it whenever the spinner
		// reports a selection.
		m_str_account_type = UserInfo.getAccount_type();
		
		EditText text = (EditText)findViewById(R.id.editText_modify_password_confirm);
		
		m_Aquery.id(R.id.editText_account_name).text(UserInfo.getAccount_name());
		m_Aquery.id(R.id.editText_account_account_number).text(UserInfo.getAccount_number());
		
		m_Spinner_account_type = (Spinner)findViewById(R.id.spinner_account_type);
		m_Spinner_account_type.setPrompt("계좌분류를 선택하세요");

		// The adapter holds the same array that getStringArray reads below, so an index found
		// there is a valid spinner position.
		m_Array_account_type = ArrayAdapter.createFromResource(this, R.array.string_array_account_type, android.R.layout.simple_spinner_item);
		m_Array_account_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_account_type.setAdapter(m_Array_account_type);
		m_Spinner_account_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String tempString = m_Array_account_type.getItem(position).toString();
				Log.d(TAG, "Select : " + tempString);
				m_str_account_type = tempString;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		m_Spinner_account_country = (Spinner)findViewById(R.id.spinner_account_country);
		m_Spinner_account_country.setPrompt("은행국가를 선택하세요");

		m_Array_account_country = ArrayAdapter.createFromResource(this, R.array.string_array_country, android.R.layout.simple_spinner_item);
		m_Array_account_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_account_country.setAdapter(m_Array_account_country);
		m_Spinner_account_country.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override public void onNothingSelected(AdapterView<?> arg0) {}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_str_account_country = m_Array_account_country.getItem(position).toString();
			}
		});
		
		m_Spinner_bankname = (Spinner)findViewById(R.id.spinner_account_bankname);
		m_Spinner_bankname.setPrompt("은행을 선택하세요");

		m_Array_bankname = ArrayAdapter.createFromResource(this, R.array.string_array_bankname, android.R.layout.simple_spinner_item);
		m_Array_bankname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_bankname.setAdapter(m_Array_bankname);
		m_Spinner_bankname.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_str_bankname = m_Array_bankname.getItem(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Each spinner is preselected at the first entry equal to the stored UserInfo value. With
		// no match (say the stored bank is not in the array), the spinner stays at position 0 and
		// its listener records that first entry instead.
		String[] arrayAccountType = getResources().getStringArray(R.array.string_array_account_type);
		String[] arrayBankName = getResources().getStringArray(R.array.string_array_bankname);
		String[] arrayBankCountry = getResources().getStringArray(R.array.string_array_country);
		
		int i=0;
		
		for(i=0; i<arrayAccountType.length; i++) {
			if(arrayAccountType[i].equals(UserInfo.getAccount_type())) {
				m_Spinner_account_type.setSelection(i);
				break;
			}
		}
		
		for(i=0; i<arrayBankName.length; i++) {
			if(arrayBankName[i].equals(UserInfo.getBankname())) {
				m_Spinner_bankname.setSelection(i);
				break;
			}
		}
		
		for(i=0; i<arrayBankCountry.length; i++) {
			if(arrayBankCountry[i].equals(UserInfo.getAccount_country())) {
				m_Spinner_account_country.setSelection(i);
				break;
			}
		}
		
		Button button_modify = (Button)findViewById(R.id.button_info_modify);
		button_modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: an empty name or number is reported first, then an empty
				// password. Only when all three are filled is the update sent, and its outcome
				// comes back later through onHandleMessage.
				String strPW = m_Aquery.id(R.id.editText_account_password_confirm).getText().toString();
				String strAccountName = m_Aquery.id(R.id.editText_account_name).getText().toString();
				String strAccountNumber = m_Aquery.id(R.id.editText_account_account_number).getText().toString();
				
				if(strAccountName.length() == 0 || strAccountNumber.length() == 0) {
					// The toast's view is cast to LinearLayout and its first child's text is
					// centered, and the toast itself is centered on screen; every toast in this
					// class follows the same pattern.
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout)toast.getView();
					if(toastLayout.getChildCount() > 0) {
						TextView tv = (TextView)toastLayout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else {
					if(strPW.length() == 0) {
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_password), Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout)toast.getView();
						if(toastLayout.getChildCount() > 0) {
							TextView tv = (TextView)toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER);
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else {
						// The spinner fields are sent as they stand, holding whatever the
						// listeners last recorded.
						ActoySocketIO.onEvent_Bank_Account_Modify(UserInfo.getId(), strPW, m_str_account_type, m_str_account_country, m_str_bankname, strAccountName, strAccountNumber);
					}
				}
			}
		});
		
		Button button_next = (Button)findViewById(R.id.button_bankaccount_next);
		button_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only for status 1002; with any other status the button is never shown and a
				// click does nothing. The activity finishes, then starts ProvideActivity with
				// request code 1026 and every extra forwarded.
				if(m_nStatus == 1002) {
					finish();
					Intent intent = new Intent(getApplicationContext(), ProvideActivity.class);
					intent.putExtra("storenumber", m_StoreNumber);
					intent.putExtra("storename", m_StoreName);
					
					intent.putExtra("title", m_strTitle);
					intent.putExtra("title_cn", m_strTitle_cn);
					intent.putExtra("title_jp", m_strTitle_jp);
					intent.putExtra("title_en", m_strTitle_en);
					
					intent.putExtra("content", m_strContent);
					intent.putExtra("content_cn", m_strContent_cn);
					intent.putExtra("content_jp", m_strContent_jp);
					intent.putExtra("content_en", m_strContent_en);
					
					intent.putExtra("image_main", m_strImageMain);
					
					startActivityForResult(intent, 1026);
				}
			}
		});
	}
	
	/**
	 * Creates a fresh receiver on each call and registers it for ACTION_CLOSE_SYSTEM_DIALOGS.
	 * onPause balances it through unregisterHomeKeyReceiver on the same context.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new MyReceiver(); 
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	 
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) { 
			context.unregisterReceiver(mHomeKeyReceiver); 
		}
	}

	@Override
	protected void onResume() {
		// The shared flag makes the foreground event go out only on the transition from false to
		// true, not on every resume.
		if(CommandDefine.IS_FOREGROUND == false) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), CommandDefine.IS_FOREGROUND);
		}
		
		super.onResume();
		
		// Publishes this class's simple name, "BankAccountActivity", in the shared static
		// CommandDefine field.
		String strActivityName = this.getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		// Replaces the single static handler, so socket replies reach whichever activity resumed
		// last. Doing this in onResume lets this screen take the handler back when the user
		// returns to it.
		ActoySocketIOCallback.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};
		
		registerHomeKeyReceiver(this); 
	}
	
	@Override 
	protected void onPause() { 
		// Removes the receiver before the pause completes, so each registration from onResume is
		// matched by one removal.
		unregisterHomeKeyReceiver(this); 
		super.onPause(); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		else if(id == android.R.id.home) {
			// Returns RESULT_OK with an empty intent to the caller, then closes.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Dispatches socket replies by msg.what; any code not listed is ignored.
	 */
	protected void onHandleMessage(Message msg) {
		switch(msg.what) {
		// Shows the string_toast_password_failed message and changes no state.
		case 1017:
		{
			try {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout)toast.getView();
				if(toastLayout.getChildCount() > 0) {
					TextView tv = (TextView)toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		break;

		case 1022:
		{
			// msg.obj must be a JSONObject here. A missing key throws JSONException, which skips
			// the UserInfo update, the toast and the navigation entirely.
			JSONObject obj = (JSONObject)msg.obj;
			
			try {
				String strAccount_type = obj.getString("account_type");
				String strBankCountry = obj.getString("bankcountry");
				String strBankname = obj.getString("bankname");
				String strAccount_name = obj.getString("account_name");
				String strAccount_number = obj.getString("account_number");
				
				// Stores the values from the reply, not the form fields.
				UserInfo.setAccount_type(strAccount_type);
				UserInfo.setAccount_country(strBankCountry);
				UserInfo.setBankname(strBankname);
				UserInfo.setAccount_name(strAccount_name);
				UserInfo.setAccount_number(strAccount_number);
				
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_bank_modify_success), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout)toast.getView();
				if(toastLayout.getChildCount() > 0) {
					TextView tv = (TextView)toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				// Status -1 closes the screen and 1002 reveals the next button; any other status
				// leaves the screen as it is.
				if(m_nStatus == -1) {
					finish();
				}
				else if(m_nStatus == 1002) {
					m_Aquery.id(R.id.button_bankaccount_next).visibility(View.VISIBLE);
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		break;

		case 1023:
		{
			// Only shows string_toast_bank_modify_failed; the form keeps its contents so the user
			// can try again.
			try {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_bank_modify_failed), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout)toast.getView();
				if(toastLayout.getChildCount() > 0) {
					TextView tv = (TextView)toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		break;
		}
	}
}
