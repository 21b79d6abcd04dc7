/*
 * Shows the user's cashback history and totals fetched from the server. onCreate shows a progress
 * bar and sends a cashback info request. onResume installs a shared handler so the reply reaches
 * onHandleMessage. A 1030 reply fills the list backing the ListView adapter and sums reward
 * amounts into two totals shown as comma-grouped dollar text. Codes 1031 and 1032 only hide the
 * progress bar and show a toast.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.*;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CashBackActivity extends ActionBarActivity {

	static final String TAG = "CashBackActivity";

	private ProgressBar m_Spinner;
	
	private ListView  m_listView_Cashback;
	private ArrayAdapter<listitem_cashback> m_Apdater = null;
	
	/**
	 * Backing list owned by the adapter. onHandleMessage appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<listitem_cashback> m_cashbackList = new ArrayList<listitem_cashback>();
	
	/**
	 * Running sums of reward_amount, split by status. Both are reset only in onCreate, so every
	 * 1030 message adds to them again.
	 */
	private double m_double_cash_total;
	private double m_double_cash_expect;
	
	private Context ctx;
	
	private AQuery m_Aquery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_back);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable (Color.parseColor("#e9295c")));
		
		m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);
		m_Spinner.setVisibility(View.GONE);

		ctx = this;
		m_Aquery = new AQuery(this);
		
		m_double_cash_total = 0;
		m_double_cash_expect = 0;
		
		m_listView_Cashback = (ListView) findViewById(R.id.listView_cashback_info);
	            
		m_Apdater = new listitem_cashback_adapter(ctx, R.layout.listitem_cashback, m_cashbackList);
	    
		// Set the adapter
		m_listView_Cashback.setAdapter(m_Apdater);
		        
		
		// The progress bar stays visible until one of the reply codes 1030, 1031 or 1032 hides it.
		m_Spinner.setVisibility(View.VISIBLE);	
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

	private static MyReceiver mHomeKeyReceiver = null; 
	 
	@Override
	protected void onResume(){
		
		// The first resume after the app was backgrounded sets the shared flag and notifies the
		// server.
		if( CommandDefine.IS_FOREGROUND == false ){
			CommandDefine.IS_FOREGROUND = true;
			
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		
		super.onResume();
		
		String strActivityName = getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		// This replaces the shared callback handler, so socket replies now go to this activity
		// until another one resumes.
		ActoySocketIOCallback.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
		
        // Registers a fresh receiver for ACTION_CLOSE_SYSTEM_DIALOGS. onPause unregisters it.
        registerHomeKeyReceiver(this); 
     }
	
	@Override
	protected void onPause(){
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

		if (id == R.id.action_settings){
			return true;
		}
		else if( id == android.R.id.home ){
			this.finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Codes that are not handled here are ignored.
	 */
	protected void onHandleMessage(Message msg) {

		switch(msg.what){
		case 1030:
			// cashback list received
			try{			
				m_Spinner.setVisibility(View.GONE);
				
				// msg.obj must be a JSONArray of objects that each have all twelve keys read
				// below. A missing key throws JSONException, which ends the loop with earlier rows
				// already added.
				JSONArray rootArray = (JSONArray) msg.obj;
				
				int nCount = rootArray.length();
				
				for( int i=0; i < nCount; i++ ){
					
					String strEmail = rootArray.getJSONObject(i).getString("email");
					String strName = rootArray.getJSONObject(i).getString("name");
					String strDate = rootArray.getJSONObject(i).getString("date");
					String strBarcode = rootArray.getJSONObject(i).getString("barcode");
					String strPurchase_Office = rootArray.getJSONObject(i).getString("purchasing_office");
					String strPurchase_Amount = rootArray.getJSONObject(i).getString("purchase_amount");
					String strPurchase_model = rootArray.getJSONObject(i).getString("purchase_model");
					String strRebate_Amount = rootArray.getJSONObject(i).getString("rebate_amount");
					String strReward_Rate = rootArray.getJSONObject(i).getString("reward_rate");
					String strReward_Amount = rootArray.getJSONObject(i).getString("reward_amount");
					String strReward_Date = rootArray.getJSONObject(i).getString("reward_date");
					String strStatus = rootArray.getJSONObject(i).getString("status");
					
					// Only the exact status "accept" counts toward the expected amount, and every
					// other status goes to the total. For example, rewards of 10 "accept" and 5
					// "paid" give expect 10 and total 5.
					if( strStatus.equals("accept") ){
						
						m_double_cash_expect += Double.parseDouble(strReward_Amount);
					}
					else{
						m_double_cash_total	+= Double.parseDouble(strReward_Amount);
					}
					
					// The loop index i is stored as the item's position. The name field is read
					// but not passed to the item.
					m_cashbackList.add(new listitem_cashback(i, strEmail, strDate, strBarcode, strPurchase_Office, strPurchase_Amount, 
						strPurchase_model, strRebate_Amount, strReward_Rate, strReward_Amount, strReward_Date, strStatus));					
				}				
				
				m_Apdater.notifyDataSetChanged();
				
				// comma 표시		
				String strCash_Total = onCommaNumberDouble(m_double_cash_total);
				// For example, an expected sum of 1234.4 becomes "1,234$".
				String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
				
				m_Aquery.id(R.id.textView_cashback_total).text(strCash_Total);
				m_Aquery.id(R.id.textView_cashback_expect).text(strCash_Expect);
				
				// The formatted string, not the number, is stored in UserInfo.
				UserInfo.setCashback_expect(strCash_Expect);
			}catch( JSONException je ){
				je.printStackTrace();
			}
			
			break;
			
		case 1031:
			// cashback info request failed
			try{
				// Hides the progress bar started in onCreate before showing the failure toast.
				m_Spinner.setVisibility(View.GONE);				

				Toast toast = Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.string_toast_cashback_info_faild), Toast.LENGTH_SHORT);
				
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
		
		case 1032:
			// no cashback info
			try{
				
				// An empty result also ends the loading state. The list and totals are left as
				// they were.
				m_Spinner.setVisibility(View.GONE);						
			
				Toast toast = Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.string_toast_cashback_info_empty), Toast.LENGTH_SHORT);
			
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

	/**
	 * Parses the text as a whole number and groups thousands, so "1234567" becomes "1,234,567$".
	 * Text with a decimal point or non-digits makes Long.parseLong throw NumberFormatException.
	 */
	protected String onCommaNumberString(String strRewardAmount) {
		
		long value = Long.parseLong( strRewardAmount );
		DecimalFormat formatter = new DecimalFormat("###,###");
		String commaNumber = formatter.format(value);
		commaNumber += "$";
		
		return commaNumber;
	}
	
	/**
	 * The "###,###" pattern groups thousands and shows no fraction digits, rounding with
	 * DecimalFormat's default half-even mode. For example, 1234.4 becomes "1,234" and then "$" is
	 * appended.
	 */
	protected String onCommaNumberDouble(double dw) {
		
		DecimalFormat formatter = new DecimalFormat("###,###");
		String commaNumber = formatter.format(dw);
		commaNumber += "$";
		
		return commaNumber;
	}		
}
