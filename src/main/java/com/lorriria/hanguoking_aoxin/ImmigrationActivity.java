/*
 * Lets the user review and edit passport and entry/departure travel details, prefilled from
 * UserInfo, and submit them with a password through ActoySocketIO.onEvent_Immigration_Info_Modify.
 * The server's answer arrives as a Message on the Handler that onResume installs in
 * ActoySocketIOCallback.handler. Code 1024 copies the returned fields into UserInfo, while 1025
 * and 1017 show failure toasts. The status extra from the launch intent decides what follows a
 * successful save: -1 closes the screen, and 1001 or 0 reveal a Next button that forwards the
 * store and multilingual title/content extras to ProvideActivity or BankAccountActivity. Dates are
 * chosen in DatePickerDialogs and shown on their buttons in yyyy.MM.dd form.
 */
package com.lorriria.hanguoking_aoxin;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmigrationActivity extends ActionBarActivity
{
	static final String TAG = "=>ImmigrationActivity";
	/**
	 * Static, so all instances share one receiver slot; it is refilled on every resume.
	 */
	private static MyReceiver mHomeKeyReceiver = null;

	protected Context m_context;
	private ACPreference m_Acpreference;

	/**
	 * Public and static, so every instance and other classes share this one formatter;
	 * onCreateDialog reads its dot-separated output back by splitting on dots.
	 */
	public static SimpleDateFormat m_dateformat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only have to differ from each
	 * other.
	 */
	public static final int DIALOG_ENTRY_DATE = 1001;
	public static final int DIALOG_DEPARTURE_DATE = 1002;

	private AQuery m_Aquery;
	/**
	 * One adapter built from string_array_imm_place backs both spinners, so both spinners'
	 * positions index the same list.
	 */
	private ArrayAdapter<CharSequence> m_Array_imm_place;
	private Spinner m_Spinner_imm_entry;
	private Spinner m_Spinner_imm_departure;
	/**
	 * Each holds the text of the place its spinner listener last reported, is null until that
	 * listener fires, and is sent as-is in the modify request.
	 */
	private String m_str_imm_entry_place;
	private String m_str_imm_departure_place;
	/**
	 * Flow value from the launch intent: -1 when absent, and 1001 or 0 for the flows that continue
	 * after saving; it decides what a successful save does and where Next goes.
	 */
	private int m_nStatus;
	
	/**
	 * The store and multilingual title, content and image extras are only kept so they can be
	 * forwarded to the next screen.
	 */
	private String m_StoreName;
	private String m_StoreNumber;
	private String m_strTitle;
	private String m_strTitle_cn;
	private String m_strTitle_jp;
	private String m_strTitle_en;
	private String m_strContent;
	private String m_strContent_cn;
	private String m_strContent_jp;
	private String m_strContent_en;
	private String m_strImageMain;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immigration);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

		m_context = this;
		m_Acpreference = new ACPreference(this);
		m_Aquery = new AQuery(this);
		
		// Preset so that a null intent behaves the same as a launch without a status extra.
		m_nStatus = -1;

		Intent intent = getIntent();
		if(intent != null)
		{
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
		
		// Next stays hidden until a save reply succeeds while the status is 1001 or 0.
		m_Aquery.id(R.id.button_immigration_next).visibility(View.GONE);

		// The form is prefilled from UserInfo; the password field is not, so it has to be typed
		// for each submit.
		m_Aquery.id(R.id.editText_imm_passport_name).text(UserInfo.getPassport_name());
		m_Aquery.id(R.id.editText_imm_passport_number).text(UserInfo.getPassport_number());
		m_Aquery.id(R.id.editText_imm_entry_air_no).text(UserInfo.getEntry_air_number());
		m_Aquery.id(R.id.editText_imm_departure_air_no).text(UserInfo.getDeparture_air_number());
		m_Aquery.id(R.id.editText_imm_recommend_id).text(UserInfo.getRecommend_id());
		
		m_Array_imm_place = ArrayAdapter.createFromResource(this, R.array.string_array_imm_place, android.R.layout.simple_spinner_item);
		m_Array_imm_place.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		m_Spinner_imm_entry = (Spinner)findViewById(R.id.spinner_imm_entry_place);
		m_Spinner_imm_entry.setPrompt("입국장소를 선택하세요");
		m_Spinner_imm_entry.setAdapter(m_Array_imm_place);
		m_Spinner_imm_entry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				m_str_imm_entry_place = m_Array_imm_place.getItem(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		m_Spinner_imm_departure = (Spinner)findViewById(R.id.spinner_imm_departure_place);
		m_Spinner_imm_departure.setPrompt("출국장소를 선택하세요");
		m_Spinner_imm_departure.setAdapter(m_Array_imm_place);
		m_Spinner_imm_departure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				m_str_imm_departure_place = m_Array_imm_place.getItem(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Restores the saved places by searching the same resource array the adapter uses, and the
		// first equal entry wins. With no match, or a null saved place (equals(null) is false),
		// the spinner keeps its default first item.
		String[] arrayImmPlace = getResources().getStringArray(R.array.string_array_imm_place);
		for(int i=0;i<arrayImmPlace.length;i++)
		{
			if(arrayImmPlace[i].equals(UserInfo.getEntry_place()))
			{
				m_Spinner_imm_entry.setSelection(i);
				break;
			}
		}

		for(int i=0;i<arrayImmPlace.length;i++)
		{
			if(arrayImmPlace[i].equals(UserInfo.getDeparture_place()))
			{
				m_Spinner_imm_departure.setSelection(i);
				break;
			}
		}

		Button button_entry_date = (Button)findViewById(R.id.button_imm_entry_date);
		button_entry_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// showDialog calls onCreateDialog only the first time an id is shown and reuses
				// that dialog afterwards, so the picker's start date is read from UserInfo once
				// per activity instance.
				showDialog(DIALOG_ENTRY_DATE);
			}
		});

		Button button_departure_date = (Button)findViewById(R.id.button_imm_departure_date);
		button_departure_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DIALOG_DEPARTURE_DATE);
			}
		});

		// The date buttons serve as the date fields: their text is what the modify click reads and
		// what the picker listeners overwrite.
		m_Aquery.id(R.id.button_imm_entry_date).text(UserInfo.getEntry_date());
		m_Aquery.id(R.id.button_imm_departure_date).text(UserInfo.getDeparture_date());

		Button button_modify = (Button)findViewById(R.id.button_immigration_modify);
		button_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String strPassport_name = m_Aquery.id(R.id.editText_imm_passport_name).getText().toString();
				String strPassport_number = m_Aquery.id(R.id.editText_imm_passport_number).getText().toString();
				String strEntry_date = m_Aquery.id(R.id.button_imm_entry_date).getText().toString();
				String strEntry_air_no = m_Aquery.id(R.id.editText_imm_entry_air_no).getText().toString();
				String strDeparture_date= m_Aquery.id(R.id.button_imm_departure_date).getText().toString();
				String strDeparture_air_no = m_Aquery.id(R.id.editText_imm_departure_air_no).getText().toString();
				String strRecommend_id = m_Aquery.id(R.id.editText_imm_recommend_id).getText().toString();
				String strPassword= m_Aquery.id(R.id.editText_imm_password_confirm).getText().toString();

				// Six travel fields are required and the recommend id may be empty; the password
				// gets its own check afterwards with a separate toast, so the user can tell which
				// is missing.
				if(strPassport_name.length() == 0 ||
						strPassport_number.length() == 0 ||
						strEntry_date.length() == 0 ||
						strEntry_air_no.length() == 0 ||
						strDeparture_date.length() == 0 ||
						strDeparture_air_no.length() == 0 )
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);
					// Centres the toast text by reaching into the default toast view, whose first
					// child is its TextView; every toast in this class uses the same steps.
					LinearLayout layout = (LinearLayout) toast.getView();
					if (layout.getChildCount() > 0)
					{
						TextView tv = (TextView) layout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
				{
					if(strPassword.length() == 0)
					{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_password), Toast.LENGTH_LONG);
						LinearLayout layout = (LinearLayout) toast.getView();
						if (layout.getChildCount() > 0)
						{
							TextView tv = (TextView) layout.getChildAt(0);
							tv.setGravity(Gravity.CENTER);
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else
					{
						// This only sends the request; nothing on screen or in UserInfo changes
						// until the reply reaches onHandleMessage.
						ActoySocketIO.onEvent_Immigration_Info_Modify(UserInfo.getId(), strPassword, strPassport_name, strPassport_number, strEntry_date, m_str_imm_entry_place,
								strEntry_air_no, strDeparture_date, m_str_imm_departure_place, strDeparture_air_no, strRecommend_id);
					}
				}
			}
		});

		Button button_next = (Button)findViewById(R.id.button_immigration_next);
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Status 1001 goes straight to ProvideActivity and 0 goes to BankAccountActivity.
				// Other values do nothing here, and the button is only made visible for these two.
				if(m_nStatus == 1001)
				{
					//입국에서 바로 도움정보로
					finish();
					// This screen is finished first, and every extra it received is forwarded
					// unchanged.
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
				else if(m_nStatus == 0)
				{
					//bank account로
					finish();
					// Same forwarding as the 1001 branch, but with a new status value for the next
					// screen.
					Intent intent = new Intent(getApplicationContext(), BankAccountActivity.class);
					intent.putExtra("storenumber", m_StoreNumber);
					intent.putExtra("storename", m_StoreName);
					intent.putExtra("status", 1002);	//입국에서 등록한 경우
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
	 * Each call replaces the static field with a fresh receiver registered on the given context;
	 * onPause unregisters it.
	 */
	private static void registerHomeKeyReceiver(Context context)
	{
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context)
	{
		// The null check covers a pause that comes before any receiver has been registered.
		if (null != mHomeKeyReceiver)
		{
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	/**
	 * Performs the same foreground report and screen-name bookkeeping as the other screens, then
	 * installs this screen's reply handler.
	 */
	@Override
	protected void onResume()
	{
		// 입구에서 상태보내주기
		if(!CommandDefine.IS_FOREGROUND)
		{
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(),true);
		}

		super.onResume();
		// 어느 액티비티에 있는가 표시해주기
		String strActivityName = this.getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		// ActoySocketIOCallback.handler is a single static slot, so assigning it on every resume
		// replaces whatever handler was there and routes replies back here after returning from
		// another screen.
		ActoySocketIOCallback.handler = new Handler()
		{
			public void handleMessage(Message message)
			{
				onHandleMessage(message);
			}
		};

		registerHomeKeyReceiver(this);
	}
	
	@Override
	protected void onPause()
	{
		unregisterHomeKeyReceiver(this);

		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}
		else if(id == android.R.id.home)
		{
			// Sets RESULT_OK with an empty intent before closing, so a caller that used
			// startActivityForResult receives an OK result.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dispatches socket replies by message code; codes other than 1024, 1025 and 1017 are ignored.
	 */
	protected void onHandleMessage(Message message) {
		switch (message.what)
		{
			case 1024:
			{
				try
				{
					// Every field is read before any setter runs, so a missing key throws
					// JSONException, which is caught below, and leaves UserInfo untouched with no
					// toast shown.
					JSONObject jsonObject = (JSONObject)message.obj;

					String strPassport_name = jsonObject.getString("passport_name");
					String strPassport_number = jsonObject.getString("passport_number");
					String strEntry_date = jsonObject.getString("entry_date");
					String strEntry_place = jsonObject.getString("entry_place");
					String strEntry_air_no = jsonObject.getString("entry_air_no");
					String strDeparture_date = jsonObject.getString("departure_date");
					String strDeparture_place = jsonObject.getString("departure_place");
					String strDeparture_air_no = jsonObject.getString("departure_air_no");
					String strRecommend_id = jsonObject.getString("recommend_id");
					
					//받은 출입국 정보로 사용자 정보를 갱신한다.
					UserInfo.setPassport_name(strPassport_name);
					UserInfo.setPassport_number(strPassport_number);
					UserInfo.setEntry_date(strEntry_date);
					UserInfo.setEntry_place(strEntry_place);
					UserInfo.setEntry_air_number(strEntry_air_no);
					UserInfo.setDeparture_date(strDeparture_date);
					UserInfo.setDeparture_place(strDeparture_place);
					UserInfo.setDeparture_air_number(strDeparture_air_no);
					UserInfo.setRecommend_id(strRecommend_id);
					
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_immingration_modify_success), Toast.LENGTH_SHORT);
					LinearLayout layout = (LinearLayout) toast.getView();
					if (layout.getChildCount() > 0) {
						TextView tv = (TextView) layout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					// After a successful save, -1 closes the screen and 1001 or 0 reveal Next; any
					// other status keeps the screen open with Next hidden.
					if(m_nStatus == -1)
					{
						finish();
					}
					else if(m_nStatus == 1001 || m_nStatus == 0)
					{
						m_Aquery.id(R.id.button_immigration_next).visibility(View.VISIBLE);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			break;
			// Shows the modify-failed toast and leaves UserInfo and the form unchanged, so the
			// user can edit and resubmit.
			case 1025:
			{
				try
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_immingration_modify_failed), Toast.LENGTH_SHORT);
					LinearLayout layout = (LinearLayout) toast.getView();
					if (layout.getChildCount() > 0) {
						TextView tv = (TextView) layout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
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
			// Shows the password-failed toast and keeps the typed values for a retry.
			case 1017:
			{
				try
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
					LinearLayout layout = (LinearLayout) toast.getView();
					if (layout.getChildCount() > 0)
					{
						TextView tv = (TextView) layout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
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
		}
	}

	/**
	 * Builds each date picker once per id; it starts on today's date unless the stored UserInfo
	 * date is non-empty.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch(id)
		{
			case DIALOG_ENTRY_DATE:
			{
				Calendar calendar = Calendar.getInstance();
				int nYear = calendar.get(Calendar.YEAR);
				int nMonth = calendar.get(Calendar.MONTH);
				int nDay = calendar.get(Calendar.DAY_OF_MONTH);

				if(UserInfo.getEntry_date().length() > 0)
				{
					// Splits on a literal dot (the regex [.]) into year, month and day. The month
					// is reduced by one because Calendar and DatePickerDialog count months from 0,
					// so a stored month of 03 opens on index 2, March. Text that is not three
					// numeric parts makes parseInt or the array access throw.
					String[] arrayDate = UserInfo.getEntry_date().split("[.]");
					nYear = Integer.parseInt(arrayDate[0]);
					nMonth = Integer.parseInt(arrayDate[1]) - 1;
					nDay = Integer.parseInt(arrayDate[2]);
				}
				dialog = new DatePickerDialog(this, m_EntryDateListener, nYear, nMonth, nDay);
			}
			break;
			case DIALOG_DEPARTURE_DATE:
			{
				Calendar calendar = Calendar.getInstance();
				int nYear = calendar.get(Calendar.YEAR);
				int nMonth = calendar.get(Calendar.MONTH);
				int nDay = calendar.get(Calendar.DAY_OF_MONTH);

				if(UserInfo.getDeparture_date().length() > 0)
				{
					String[] arrayDate = UserInfo.getDeparture_date().split("[.]");
					nYear = Integer.parseInt(arrayDate[0]);
					nMonth = Integer.parseInt(arrayDate[1]) - 1;
					nDay = Integer.parseInt(arrayDate[2]);
				}
				dialog = new DatePickerDialog(this, m_DepartureDateListener, nYear, nMonth, nDay);
			}
			break;
			default:
				break;
		}
		// Unknown ids return null.
		return dialog;
	}

	/**
	 * Starts from the current Calendar and overwrites only the date fields; the leftover time of
	 * day is dropped by the date-only format.
	 */
	private DatePickerDialog.OnDateSetListener m_EntryDateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar selectedCalendar = Calendar.getInstance();
			selectedCalendar.set(Calendar.YEAR, year);
			selectedCalendar.set(Calendar.MONTH, monthOfYear);
			selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			Date curDate = selectedCalendar.getTime();
			SetSelectedDate_Entry(curDate);
		}
	};

	/**
	 * Works like the entry listener but writes to the departure button.
	 */
	private DatePickerDialog.OnDateSetListener m_DepartureDateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar selectedCalendar = Calendar.getInstance();
			selectedCalendar.set(Calendar.YEAR, year);
			selectedCalendar.set(Calendar.MONTH, monthOfYear);
			selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			Date curDate = selectedCalendar.getTime();
			SetSelectedDate_Departure(curDate);
		}
	};

	private void SetSelectedDate_Entry(Date curDate)
	{
		// Only the button text changes here; UserInfo is updated only after a successful save
		// reply.
		String strDate = m_dateformat.format(curDate);
		m_Aquery.id(R.id.button_imm_entry_date).text(strDate);
	}

	private void SetSelectedDate_Departure(Date curDate)
	{
		String strDate = m_dateformat.format(curDate);
		m_Aquery.id(R.id.button_imm_departure_date).text(strDate);
	}
}
