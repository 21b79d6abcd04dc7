/*
 * Shows the drop-member screen with a tinted action bar whose up arrow closes it. On each resume
 * it may report foreground state through ActoySocketIO, records its class name in
 * CommandDefine.SELECT_ACTIVITY_NAME, and registers a MyReceiver for ACTION_CLOSE_SYSTEM_DIALOGS.
 * onPause unregisters that receiver, so each resume and pause form one pair.
 */
package com.lorriria.hanguoking_aoxin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorriria.hanguoking.*;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

public class DropMemberActivity extends ActionBarActivity
{
	static final String TAG = "==> DropMemberActivity";
	/**
	 * Static, so every instance of this class shares one receiver slot, and each register call
	 * puts a new MyReceiver in it.
	 */
	private static MyReceiver mHomeKeyReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_drop_member);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
	}
	
	private static void registerHomeKeyReceiver(Context context)
	{
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context)
	{
		if (null != mHomeKeyReceiver)
		{
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}
	
	/**
	 * The foreground report is sent only while the shared flag is false, and the flag is set
	 * first, so later resumes send nothing until other code clears it.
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
		// getSimpleName gives the bare class name without its package, so other code reading this
		// field can tell which screen is on top.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		registerHomeKeyReceiver(this);
	}
	
	@Override
	protected void onPause()
	{
		// Releases the receiver registered in onResume, so each pause undoes exactly one
		// registration.
		unregisterHomeKeyReceiver(this);
		
		super.onPause();
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so no menu items are added.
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
			// The up arrow just closes this screen rather than navigating to a parent activity.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
