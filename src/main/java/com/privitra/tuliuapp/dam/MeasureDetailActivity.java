/*
 * Shows the stored figures of one Measure passed in the starting Intent under the key measure:
 * title, slope, altitude, perimeter and two area fields. Tapping the title bar opens
 * MeasureEditActivity with request code 1. When that screen returns result code 101 with data, the
 * fields are refilled from the returned Measure and isEdit is set. Leaving through back then hands
 * the edited Measure to the caller with result code 10; otherwise the activity just finishes.
 */
package com.privitra.tuliuapp.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.view.BaseActivity;

public class MeasureDetailActivity extends BaseActivity
{

	@ViewInject(R.id.rl_title)
	private RelativeLayout rlTitle;
	@ViewInject(R.id.tv_back)
	private TextView header_back;
	@ViewInject(R.id.tv_title)
	private TextView tvHeadTitle;
	private TextView tvTitle;
	private TextView tvSlope;
	private TextView tvAltitude;
	private TextView tvPerimeter;
	private TextView tvAreaMeter;
	private TextView tvAreaMu;
	
	private Measure measure;

	/**
	 * Becomes true only after an edit comes back, and decides whether back() reports a result.
	 */
	private boolean isEdit = false;
	
	/**
	 * The starting Intent is kept and reused as the result Intent, so any extras the caller passed
	 * travel back along with the updated measure.
	 */
	private Intent mIntent;
	
	@OnClick(R.id.tv_back)
	public void header_backClick(View v)
	{
		back();
	}
	

	@OnClick(R.id.rl_title)
	public void titleClick(View v)
	{
		Intent intent = new Intent(this, MeasureEditActivity.class);
		intent.putExtra("measure", measure);
		startActivityForResult(intent, 1);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measuredetail);
		ViewUtils.inject(this);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// back() runs first, and the default key handling still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back()
	{
		if (isEdit)
		{
			mIntent.putExtra("measure", measure);
			this.setResult(10, mIntent);
			finish();
		} else
		{
			finish();
		}
	}

	private void init()
	{
		tvHeadTitle.setText(getString(R.string.header_title_measuredetail));
		tvTitle = (TextView) findViewById(R.id.tv_measuretitle);
		tvSlope = (TextView) findViewById(R.id.tv_slope);
		tvAltitude = (TextView) findViewById(R.id.tv_altitude);
		tvPerimeter = (TextView) findViewById(R.id.tv_perimeter);
		tvAreaMeter = (TextView) findViewById(R.id.tv_area_meter);
		tvAreaMu = (TextView) findViewById(R.id.tv_area_mu);
		mIntent = getIntent();
		setView(mIntent);
	}

	private void setView(Intent intent)
	{
		// Both the first display and each returned edit go through here, replacing the held
		// measure with the one in the given Intent.
		measure = (Measure) intent.getSerializableExtra("measure");
		tvTitle.setText(measure.getTitle());
		tvSlope.setText(measure.getSlope());
		tvAltitude.setText(measure.getAltitude());
		tvPerimeter.setText(measure.getLength());
		tvAreaMeter.setText(measure.getArea());
		tvAreaMu.setText(measure.getAream());
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Matches the 101 that MeasureEditActivity sets after a successful save; requestCode is
		// not checked.
		if (resultCode == 101)
		{
			if (data != null)
			{
				setView(data);
				isEdit = true;
			}
		}
	}
}
