/*
 * Lists the user's cashback records together with two sums. onCreate binds the list adapter to
 * m_cashbackList, shows the progress bar and requests the data through ActoySocketIO. The reply
 * comes back through the Handler that onResume installs on ActoySocketIOCallback. onHandleMessage
 * fills the list from a JSONArray (what 1030), adds each reward_amount to one of the two sums,
 * formats both with onCommaNumberDouble and stores the expected sum in UserInfo. Codes 1031 and
 * 1032 only hide the progress bar and show a toast.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;
import com.lorriria.hanguoking_aoxin.listitem_cashback;
import com.lorriria.hanguoking_aoxin.listitem_cashback_adapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CashBackActivity extends ActionBarActivity {
	static final String TAG = "CashBackActivity";
	/**
	 * Static, so every instance shares it; registerHomeKeyReceiver replaces it on each onResume.
	 */
	private static MyReceiver mHomeKeyReceiver = null;
	
	private ListView m_listView_Cashback;
	private ArrayAdapter<listitem_cashback> m_Apdater = null;
	/**
	 * The adapter reads this list directly; rows are appended here and the adapter is then told
	 * through notifyDataSetChanged.
	 */
	private List<listitem_cashback> m_cashbackList = new ArrayList<listitem_cashback>();
	
	/**
	 * Running sums in the unit of reward_amount: expect gathers rows whose status is "accept", and
	 * total gathers all the others.
	 */
	private double m_double_cash_total;
	private double m_double_cash_expect;
	
	private AQuery m_Aquery;
	private ProgressBar m_Spinner;
	
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_back);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		
		m_Spinner = (ProgressBar)findViewById(R.id.progressBar1);
		m_Spinner.setVisibility(ProgressBar.GONE);
		
		ctx = this;
		
		m_Aquery = new AQuery(this);
		
		m_double_cash_total = 0;
		m_double_cash_expect = 0;
		
		m_listView_Cashback = (ListView)findViewById(R.id.listView_cashback_info);
		m_Apdater = new listitem_cashback_adapter(ctx, R.layout.listitem_cashback, m_cashbackList);
		m_listView_Cashback.setAdapter(m_Apdater);
		
		// Shown just before the request; every reply branch in onHandleMessage hides it again.
		m_Spinner.setVisibility(ProgressBar.VISIBLE);
		// The data is not returned here; it arrives later as a message to onHandleMessage.
		ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());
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
		// The shared flag makes the foreground event go out only on the transition from false to
		// true.
		if(CommandDefine.IS_FOREGROUND == false) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), CommandDefine.IS_FOREGROUND);
		}
		
		super.onResume();
		
		String strActivityName = this.getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		// Replaces the single static handler, so socket replies reach whichever activity resumed
		// last.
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
			// Closes without setting a result.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void onHandleMessage(Message msg) {
		switch(msg.what) {
		case 1030:
		{
			try {
				m_Spinner.setVisibility(ProgressBar.GONE);

				// Each element must carry all twelve keys read below. One missing key throws
				// JSONException and ends the loop: rows already added stay in the list, but the
				// adapter refresh and the sums display are skipped.
				JSONArray jsonArray = (JSONArray)msg.obj;
				int nCount = jsonArray.length();
				for(int i=0; i<nCount; i++) {
					String strEmail = jsonArray.getJSONObject(i).getString("email");
					String strName = jsonArray.getJSONObject(i).getString("name");
					String strDate = jsonArray.getJSONObject(i).getString("date");
					String strBarcode = jsonArray.getJSONObject(i).getString("barcode");
					String strPurchase_Office = jsonArray.getJSONObject(i).getString("purchasing_office");
					String strPurchase_Amount = jsonArray.getJSONObject(i).getString("purchase_amount");
					String strPurchase_model = jsonArray.getJSONObject(i).getString("purchase_model");
					String strRebate_Amount = jsonArray.getJSONObject(i).getString("rebate_amount");
					String strReward_Rate = jsonArray.getJSONObject(i).getString("reward_rate");
					String strReward_Amount = jsonArray.getJSONObject(i).getString("reward_amount");
					String strReward_Date = jsonArray.getJSONObject(i).getString("reward_date");
					String strStatus = jsonArray.getJSONObject(i).getString("status");
					
					// Example: a reward of 10 with status "accept" and a reward of 5 with any
					// other status give expect 10 and total 5. The comparison is case-sensitive.
					if(strStatus.equals("accept")) {
						m_double_cash_expect += Double.parseDouble(strReward_Amount);
					}
					else {
						m_double_cash_total += Double.parseDouble(strReward_Amount);
					}
					
					// The loop index is passed as the item's first argument.
					m_cashbackList.add(
							new listitem_cashback(
									i, strEmail, strDate, strBarcode, strPurchase_Office, 
									strPurchase_Amount, strPurchase_model, strRebate_Amount, 
									strReward_Rate, strReward_Amount, strReward_Date, strStatus
							));
				}
				
				// Refreshes the list only once, after all rows have been added.
				m_Apdater.notifyDataSetChanged();

				String strCash_Total = onCommaNumberDouble(m_double_cash_total);
				String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
				
				m_Aquery.id(R.id.textView_cashback_total).text(strCash_Total);
				m_Aquery.id(R.id.textView_cashback_expect).text(strCash_Expect);
				
				// Stores the formatted string, thousands separators and trailing "$" included, not
				// the number.
				UserInfo.setCashback_expect(strCash_Expect);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		break;
		
		case 1031:
		{
			try {
				m_Spinner.setVisibility(ProgressBar.GONE);
				
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_faild), Toast.LENGTH_SHORT);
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
		
		case 1032:
		{
			try {
				m_Spinner.setVisibility(ProgressBar.GONE);
				
				// Same handling as 1031 but with the string_toast_cashback_info_empty message; the
				// list stays as it is.
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_empty), Toast.LENGTH_SHORT);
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
		
		}
	}
	
	/**
	 * Parses a whole number and groups it by thousands; for example, "2500000" gives "2,500,000$".
	 * Text that is not an integer throws NumberFormatException.
	 */
	protected String onCommaNumberString(String rewardAmount) {
		long value = Long.parseLong(rewardAmount);
		DecimalFormat df=new DecimalFormat("###,###");  
		
		return df.format(value)+"$";
	}
	
	/**
	 * The pattern shows no fraction digits, so the amount is rounded to an integer before
	 * grouping; for example, 1234.4 gives "1,234$".
	 */
	protected String onCommaNumberDouble(double amount) {
		DecimalFormat df=new DecimalFormat("###,###");  
		
		return df.format(amount)+"$";
	}
}
