/*
 * Lets the user edit immigration details prefilled from UserInfo and submit them to the server
 * after a password check. The modify button validates the fields and calls ActoySocketIO; replies
 * arrive as Messages at the Handler that onResume installs in ActoySocketIOCallback, and
 * onHandleMessage toasts the outcome and, on success, copies the returned JSON into UserInfo. The
 * status extra decides what follows a successful save: -1 closes the screen, while 1001 or 0
 * reveal a next button that forwards the store and title/content extras to another activity. Dates
 * come from managed DatePickerDialogs and live as yyyy.MM.dd text on the date buttons.
 */
package com.lorriria.hanguoking;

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

public class ImmigrationActivity extends ActionBarActivity {

    static final String TAG = "=>ImmigrationActivity";

    private AQuery m_Aquery;
    protected Context m_context;
    private ACPreference m_Acpreference;
    private static MyReceiver mHomeKeyReceiver = null;
    /**
     * One adapter backs both place spinners, so entry and departure offer the same list of places.
     */
    private ArrayAdapter<CharSequence> m_Array_imm_place;
    private Spinner m_Spinner_imm_entry, m_Spinner_imm_departure;
    /**
     * Set only by the spinner listeners and sent as-is by the modify button; they hold the text of
     * the selected item, not its index.
     */
    private String m_str_imm_entry_place, m_str_imm_departure_place;

    /**
     * Ids passed to showDialog and matched in onCreateDialog to pick which date picker to build.
     */
    public static final int DIALOG_ENTRY_DATE = 1001;
    public static final int DIALOG_DEPARTURE_DATE = 1002;

    /**
     * The store and the title/content fields are read from the launching intent and only forwarded
     * unchanged to the next activity.
     */
    private String m_StoreNumber;
    private String m_StoreName;

    /**
     * Comes from the "status" extra, defaulting to -1; onHandleMessage and the next button branch
     * on -1, 0 and 1001.
     */
    private int m_nStatus;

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
     * Shared formatter whose pattern must match the dot-split parsing in onCreateDialog; months
     * and days are zero-padded, so month 3 prints as 03.
     */
    static public SimpleDateFormat m_dateformat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immigration);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

        m_context = this;
        m_Acpreference = new ACPreference(this);
        m_Aquery = new AQuery(this);

        // Default kept when there is no intent; the extra read below also falls back to -1 when
        // missing.
        m_nStatus = -1;

        // Getting Intent
        Intent intent = getIntent();
        if (intent != null) {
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

        // The next button stays hidden until a save succeeds, and then only for status 1001 or 0.
        m_Aquery.id(R.id.button_immigration_next).visibility(View.GONE);

        // Setting Data.
        m_Aquery.id(R.id.editText_imm_passport_name).text(UserInfo.getPassport_name());
        m_Aquery.id(R.id.editText_imm_passport_number).text(UserInfo.getPassport_number());
        m_Aquery.id(R.id.editText_imm_entry_air_no).text(UserInfo.getEntry_air_number());
        m_Aquery.id(R.id.editText_imm_departure_air_no).text(UserInfo.getDeparture_air_number());
        m_Aquery.id(R.id.editText_imm_recommend_id).text(UserInfo.getRecommend_id());

        m_Array_imm_place = ArrayAdapter.createFromResource(this, R.array.string_array_imm_place,
                android.R.layout.simple_spinner_item);
        m_Array_imm_place.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Entry Place
        m_Spinner_imm_entry = (Spinner) findViewById(R.id.spinner_imm_entry_place);
        m_Spinner_imm_entry.setPrompt("입국장소를 선택하세요");
        m_Spinner_imm_entry.setAdapter(m_Array_imm_place);
        // Every selection, including the one made by setSelection below, stores the chosen place
        // text for the modify request.
        m_Spinner_imm_entry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_str_imm_entry_place = m_Array_imm_place.getItem(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Departure Place
        m_Spinner_imm_departure = (Spinner) findViewById(R.id.spinner_imm_departure_place);
        m_Spinner_imm_departure.setPrompt("출국장소를 선택하세요");
        m_Spinner_imm_departure.setAdapter(m_Array_imm_place);
        m_Spinner_imm_departure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_str_imm_departure_place = m_Array_imm_place.getItem(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Read from the same array resource as the adapter, so an index found here is the matching
        // spinner position.
        String[] arrayImmPlace = getResources().getStringArray(R.array.string_array_imm_place);
        int i;
        for (i = 0; i < arrayImmPlace.length; i++) {
            // Matches the saved place by exact text and stops at the first hit; if nothing
            // matches, the spinner keeps its default first item.
            if (arrayImmPlace[i].equals(UserInfo.getEntry_place())) {
                m_Spinner_imm_entry.setSelection(i);
                break;
            }
        }

        for (i = 0; i < arrayImmPlace.length; i++) {
            if (arrayImmPlace[i].equals(UserInfo.getDeparture_place())) {
                m_Spinner_imm_departure.setSelection(i);
                break;
            }
        }

        // Select date from dialog.
        Button button_entry_date = (Button) findViewById(R.id.button_imm_entry_date);
        button_entry_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Managed dialog: onCreateDialog builds it on first use and later calls reuse it.
                showDialog(DIALOG_ENTRY_DATE);
            }
        });

        Button button_departure_date = (Button) findViewById(R.id.button_imm_departure_date);
        button_departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DIALOG_DEPARTURE_DATE);
            }
        });

        // The button labels double as storage for the chosen dates; the modify button reads them
        // back as text.
        m_Aquery.id(R.id.button_imm_entry_date).text(UserInfo.getEntry_date());
        m_Aquery.id(R.id.button_imm_departure_date).text(UserInfo.getDeparture_date());

        Button button_modify = (Button) findViewById(R.id.button_immigration_modify);
        button_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strPassport_name = m_Aquery.id(R.id.editText_imm_passport_name).getText().toString();
                String strPassport_number = m_Aquery.id(R.id.editText_imm_passport_number).getText()
                        .toString();
                String strEntry_date = m_Aquery.id(R.id.button_imm_entry_date).getText().toString();
                String strEntry_air_no = m_Aquery.id(R.id.editText_imm_entry_air_no).getText().toString();
                String strDeparture_date = m_Aquery.id(R.id.button_imm_departure_date).getText().toString();
                String strDeparture_air_no = m_Aquery.id(R.id.editText_imm_departure_air_no).getText()
                        .toString();
                String strRecommend_id = m_Aquery.id(R.id.editText_imm_recommend_id).getText().toString();
                String strPassword = m_Aquery.id(R.id.editText_imm_password_confirm).getText().toString();

                // All fields except the recommend id are required; any empty one shows a centered
                // toast and nothing is sent.
                if (strPassport_name.length() == 0 || strPassport_number.length() == 0 || strEntry_date.length() == 0
                        || strEntry_air_no.length() == 0 || strDeparture_date.length() == 0
                        || strDeparture_air_no.length() == 0) {

                    Toast toast = Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);

                    // The toast's view is cast to LinearLayout so its first child text can be
                    // centered as well as the toast itself; the same pattern repeats in
                    // onHandleMessage.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The password is checked only after the other fields pass, and its toast
                    // reuses the password hint text.
                    if (strPassword.length() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources()
                                .getString(R.string.string_hint_password), Toast.LENGTH_LONG);

                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setGravity(Gravity.CENTER);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Sends the form with the spinner place values; this click gets no direct
                        // result, and the reply is handled later in onHandleMessage.
                        ActoySocketIO.onEvent_Immigration_Info_Modify(UserInfo.getId(), strPassword, strPassport_name,
                                strPassport_number, strEntry_date, m_str_imm_entry_place, strEntry_air_no,
                                strDeparture_date, m_str_imm_departure_place, strDeparture_air_no, strRecommend_id);
                    }
                }
            }
        });

        Button button_next = (Button) findViewById(R.id.button_immigration_next);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 1001 or 0 lead somewhere; for any other value the click does
                // nothing. Each branch closes this screen before starting the next one with
                // request code 1026.
                if (m_nStatus == 1001) {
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
                } else if (m_nStatus == 0) {
                    finish();

                    Intent intent = new Intent(getApplicationContext(), BankAccountActivity.class);
                    intent.putExtra("storenumber", m_StoreNumber);
                    intent.putExtra("storename", m_StoreName);
                    // BankAccountActivity receives status 1002, while the incoming store and
                    // title/content extras are passed through unchanged.
                    intent.putExtra("status", 1002);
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
        if (!CommandDefine.IS_FOREGROUND) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        String strActivityName = this.getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
        // A new Handler is installed on every resume so socket replies reach whichever screen is
        // in front; created here, it runs on the main thread, which the toasts and view updates
        // below need.
        ActoySocketIOCallback.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
        // Paired with the unregister in onPause; the static field is overwritten on each resume.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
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

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Up navigation returns RESULT_OK with an empty intent before closing.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches socket replies by msg.what: 1017 shows the password-failed toast, 1024 applies a
     * successful save, 1025 shows the modify-failed toast, and any other code is ignored.
     */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
        case 1017:
            try {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout.getChildCount() > 0) {
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setGravity(Gravity.CENTER);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case 1024:
            try {
                // For 1024, msg.obj must be a JSONObject carrying all nine keys; a missing key
                // throws JSONException, which leaves UserInfo partly updated and skips the toast
                // and the status step.
                JSONObject obj = (JSONObject) msg.obj;
                String strPassport_name = obj.getString("passport_name");
                String strPassport_number = obj.getString("passport_number");
                String strEntry_date = obj.getString("entry_date");
                String strEntry_place = obj.getString("entry_place");
                String strEntry_air_no = obj.getString("entry_air_no");
                String strDeparture_date = obj.getString("departure_date");
                String strDeparture_place = obj.getString("departure_place");
                String strDeparture_air_no = obj.getString("departure_air_no");
                String strRecommend_id = obj.getString("recommend_id");

                // Storing the server's values in UserInfo makes them the prefill for the next
                // visit and the seed for the date pickers.
                UserInfo.setPassport_name(strPassport_name);
                UserInfo.setPassport_number(strPassport_number);
                UserInfo.setEntry_date(strEntry_date);
                UserInfo.setEntry_place(strEntry_place);
                UserInfo.setEntry_air_number(strEntry_air_no);
                UserInfo.setDeparture_date(strDeparture_date);
                UserInfo.setDeparture_place(strDeparture_place);
                UserInfo.setDeparture_air_number(strDeparture_air_no);
                UserInfo.setRecommend_id(strRecommend_id);

                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.string_toast_immingration_modify_success), Toast.LENGTH_SHORT);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout.getChildCount() > 0) {
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setGravity(Gravity.CENTER);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Status -1 closes the screen after saving; 1001 or 0 stay open and reveal the
                // next button instead.
                if (m_nStatus == -1) {
                    finish();
                } else if ((m_nStatus == 1001) || (m_nStatus == 0)) {
                    m_Aquery.id(R.id.button_immigration_next).visibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        case 1025:
            try {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.string_toast_immingration_modify_failed), Toast.LENGTH_SHORT);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout.getChildCount() > 0) {
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setGravity(Gravity.CENTER);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        }
    }

    // Select Date from calendar
    private DatePickerDialog.OnDateSetListener m_EntryDateListener = new DatePickerDialog.OnDateSetListener() {
        // Starts from the current time and replaces only year, month and day; the time of day is
        // dropped when the date is formatted.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(Calendar.YEAR, year);
            selectedCalendar.set(Calendar.MONTH, monthOfYear);
            selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date curDate = selectedCalendar.getTime();
            // Writes the formatted date to the entry button label, where the modify button picks
            // it up.
            SetSelectedDate_Entry(curDate);
        }
    };

    private DatePickerDialog.OnDateSetListener m_DepartureDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(Calendar.YEAR, year);
            selectedCalendar.set(Calendar.MONTH, monthOfYear);
            selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date curDate = selectedCalendar.getTime();
            // Same as the entry listener, but writes to the departure button label.
            SetSelectedDate_Departure(curDate);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each picker opens on the saved UserInfo date if there is one, otherwise on today.
        switch (id) {
        case DIALOG_ENTRY_DATE:
            int nYearEntry, nMonthEntry, nDayEntry;

            Calendar calendar = Calendar.getInstance();
            nYearEntry = calendar.get(Calendar.YEAR);
            nMonthEntry = calendar.get(Calendar.MONTH);
            nDayEntry = calendar.get(Calendar.DAY_OF_MONTH);

            if (UserInfo.getEntry_date().length() > 0) {
                // The saved text is split on a literal dot (the brackets keep the regex from
                // matching any character) into year, month and day.
                String[] arrayDate = UserInfo.getEntry_date().split("[.]");

                nYearEntry = Integer.parseInt(arrayDate[0]);
                // DatePickerDialog and Calendar count months from zero, so a stored month of 12
                // becomes 11 here and onDateSet receives it back zero-based.
                nMonthEntry = Integer.parseInt(arrayDate[1]) - 1;
                nDayEntry = Integer.parseInt(arrayDate[2]);
            }

            return new DatePickerDialog(this, m_EntryDateListener, nYearEntry, nMonthEntry, nDayEntry);
        case DIALOG_DEPARTURE_DATE:
            int nYearDeparture, nMonthDeparture, nDayDeparture;

            Calendar calendar2 = Calendar.getInstance();
            nYearDeparture = calendar2.get(Calendar.YEAR);
            nMonthDeparture = calendar2.get(Calendar.MONTH);
            nDayDeparture = calendar2.get(Calendar.DAY_OF_MONTH);

            // Same parsing as the entry case, driven by the saved departure date.
            if (UserInfo.getDeparture_date().length() > 0) {
                String[] arrayDate = UserInfo.getDeparture_date().split("[.]");

                nYearDeparture = Integer.parseInt(arrayDate[0]);
                nMonthDeparture = Integer.parseInt(arrayDate[1]) - 1;
                nDayDeparture = Integer.parseInt(arrayDate[2]);
            }

            return new DatePickerDialog(this, m_DepartureDateListener, nYearDeparture, nMonthDeparture, nDayDeparture);
        }

        // An unknown dialog id yields no dialog.
        return null;
    }

    private void SetSelectedDate_Entry(Date curDate) {
        // Turns the picked date into yyyy.MM.dd text, the same form onCreateDialog splits when
        // UserInfo holds a saved date.
        String strDate = m_dateformat.format(curDate);
        m_Aquery.id(R.id.button_imm_entry_date).text(strDate);
    }

    private void SetSelectedDate_Departure(Date curDate) {
        String strDate = m_dateformat.format(curDate);
        m_Aquery.id(R.id.button_imm_departure_date).text(strDate);
    }
}
