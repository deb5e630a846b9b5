/*
 * Lets the user pick a beats-per-minute value from 20 to 240 and three on/off options, then
 * returns them to the calling activity. Starting values come from the Intent extras. The seek bar
 * holds the tempo as an offset from BPM_MIN, and its listener keeps newBpm and the label in step
 * with it. Two preset buttons keep values through Common.dbGetInt and Common.dbSetValue: a long
 * press stores the current tempo and a tap applies it. Every path that returns data goes through
 * the lyt_parent case of onClick, which sets RESULT_OK.
 */
package com.sm.sfjtp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.common.Common;

/**
 * Bpm设置Activity
 *
 */
public class BpmSettingActivity extends Activity implements View.OnClickListener {
	TextView tvBpm;
	CheckBox chkSound, chkDot, chkRec;
	SeekBar sbBpm;
	Button btnYs1, btnYs2;
	int defaultBpm, newBpm, ysBpm1, ysBpm2;
	boolean enableSound, enableDot, enableRec;
	Toast toast;
	final int MSG_START_SHOW_MENU = 1792;
	final int MSG_STOP_SHOW_MENU = 1793;
	final int MSG_START_TIME_COUNTER = 1794;
	final int MSG_CANCEL_TIME_COUNTER = 1795;
	final int MSG_TIME_LOOPER = 1796;
	final int MSG_SHOW_NEXT = 1797;
	final int MSG_SHOW_PRE = 1798;
	final int MSG_SHOW_MESSAGE = 1799;
	final int MSG_GET_TRACKINFO = 1800;
	final int MSG_GET_TRACKINFO_OK = 1801;

	/**
	 * The seek bar spans BPM_MAX - BPM_MIN = 220 steps, and progress p means p + 20 bpm; for
	 * example, newBpm 60 gives progress 40.
	 */
	final int BPM_MIN = 20;
	final int BPM_MAX = 240;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_bpm);

		// With no extras the tempo is 60 and all three options are on; newBpm defaults to whatever
		// defaultBpm became.
		setDefaultBpm(getIntent().getIntExtra("defaultBpm", 60));
		setNewBpm(getIntent().getIntExtra("newBpm", getDefaultBpm()));
		setEnableSound(getIntent().getBooleanExtra("sound", true));
		setEnableDot(getIntent().getBooleanExtra("dot", true));
		setEnableRec(getIntent().getBooleanExtra("rec", true));

		iniViews();
	}

	private void iniViews() {
		tvBpm = (TextView)findViewById(R.id.tv_bpm);
		chkSound = (CheckBox)findViewById(R.id.chk_sound);
		chkDot = (CheckBox)findViewById(R.id.chk_dot);
		chkRec = (CheckBox)findViewById(R.id.chk_rec);
		sbBpm = (SeekBar)findViewById(R.id.seekbar);
		tvBpm.setText(String.format("%dbpm", getNewBpm()));
		chkSound.setChecked(isEnableSound());
		chkDot.setChecked(isEnableDot());
		chkRec.setChecked(isEnableRec());
		sbBpm.setMax(BPM_MAX- BPM_MIN);
		sbBpm.setProgress(getNewBpm() - BPM_MIN);
		sbBpm.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		btnYs1 = (Button)findViewById(R.id.btn_ys1);
		btnYs2 = (Button)findViewById(R.id.btn_ys2);
		btnYs1.setOnLongClickListener(mOnLongClickListener);
		btnYs2.setOnLongClickListener(mOnLongClickListener);

		setYsBpm1(Common.dbGetInt(this, "bpm1"));
		setYsBpm2(Common.dbGetInt(this, "bpm2"));
		// A stored preset of 0 or less counts as not set, and the button keeps its layout text.
		if (getYsBpm1() > 0) {
			btnYs1.setText(Integer.toString(getYsBpm1()));
		}
		if (getYsBpm2() > 0) {
			btnYs2.setText(Integer.toString(getYsBpm2()));
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lyt_parent:// 点击空白处，最终的结果在这里
			// The options are taken from the check boxes only at this point, so toggles reach the
			// caller only when the result is built here.
			setEnableSound(((CheckBox)findViewById(R.id.chk_sound)).isChecked());
			setEnableDot(((CheckBox)findViewById(R.id.chk_dot)).isChecked());
			setEnableRec(((CheckBox)findViewById(R.id.chk_rec)).isChecked());
			// The keys match the extras read in onCreate, apart from defaultBpm, so a caller can
			// pass the result back in as the next starting state.
			intent = Common.nIntent(Common.nBundle(new String[]{"newBpm", "sound", "dot", "rec"},
					new Object[]{getNewBpm(), isEnableSound(), isEnableDot(), isEnableRec()}));
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.btn_down:
			// Stepping stops at the ends of the bar, which are 20 and 240 bpm.
			if (sbBpm.getProgress() > 0) {
				sbBpm.setProgress(sbBpm.getProgress() - 1);
			}
			break;
		case R.id.btn_up:
			if (sbBpm.getProgress() < BPM_MAX - BPM_MIN) {
				sbBpm.setProgress(sbBpm.getProgress() + 1);
			}
			break;
		case R.id.btn_default:
			// Leaves newBpm to the seek bar listener, then returns at once through the lyt_parent
			// case.
			sbBpm.setProgress(getDefaultBpm() - BPM_MIN);
			onClick(findViewById(R.id.lyt_parent));
			break;
		case R.id.btn_ys1:
			if (getYsBpm1() > 0) {
				// newBpm is set directly as well as through the bar, and then the screen returns
				// the preset at once.
				setNewBpm(getYsBpm1());
				sbBpm.setProgress(getNewBpm() - BPM_MIN);
				onClick(findViewById(R.id.lyt_parent));
			} else {
				Toast.makeText(this, "无预设值,请先长按一个预设值", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_ys2:
			if (getYsBpm2() > 0) {
				setNewBpm(getYsBpm2());
				sbBpm.setProgress(getNewBpm() - BPM_MIN);
				onClick(findViewById(R.id.lyt_parent));
			} else {
				Toast.makeText(this, "无预设值,请先长按一个预设值", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MESSAGE:
				// Cancelling the previous toast makes a new message replace it instead of waiting
				// behind it.
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(BpmSettingActivity.this, (String)msg.obj, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};

	/**
	 * 拖动变化
	 */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			setNewBpm(seekBar.getProgress() + BPM_MIN);
			tvBpm.setText(String.format("%dbpm", getNewBpm()));
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			setNewBpm(seekBar.getProgress() + BPM_MIN);
			tvBpm.setText(String.format("%dbpm", getNewBpm()));
		}

		// Reached through setProgress from the buttons as well as by dragging, so every change of
		// the bar sets newBpm to progress + 20.
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
			setNewBpm(seekbar.getProgress() + BPM_MIN);
			tvBpm.setText(String.format("%dbpm", getNewBpm()));
		}
	};

	/**
	 * 预设值变化
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ys1:
				// Stores the tempo currently on the bar and saves it under "bpm1", the key that
				// iniViews reads back.
				setYsBpm1(sbBpm.getProgress() + BPM_MIN);
				btnYs1.setText(Integer.toString(getYsBpm1()));
				Common.dbSetValue(BpmSettingActivity.this, "bpm1", getYsBpm1());
				break;
			case R.id.btn_ys2:
				setYsBpm2(sbBpm.getProgress() + BPM_MIN);
				btnYs2.setText(Integer.toString(getYsBpm2()));
				Common.dbSetValue(BpmSettingActivity.this, "bpm2", getYsBpm2());
				break;
			}
			// Returning true consumes the long press, so the button's click does not also apply
			// the preset.
			return true;
		}
	};

	public int getDefaultBpm() {
		return defaultBpm;
	}

	public void setDefaultBpm(int defaultBpm) {
		this.defaultBpm = defaultBpm;
	}

	public boolean isEnableSound() {
		return enableSound;
	}

	public void setEnableSound(boolean enableSound) {
		this.enableSound = enableSound;
	}

	public boolean isEnableDot() {
		return enableDot;
	}

	public void setEnableDot(boolean enableDot) {
		this.enableDot = enableDot;
	}

	public boolean isEnableRec() {
		return enableRec;
	}

	public void setEnableRec(boolean enableRec) {
		this.enableRec = enableRec;
	}

	public int getNewBpm() {
		return newBpm;
	}

	public void setNewBpm(int newBpm) {
		this.newBpm = newBpm;
	}

	public int getYsBpm1() {
		return ysBpm1;
	}

	public void setYsBpm1(int ysBpm1) {
		this.ysBpm1 = ysBpm1;
	}

	public int getYsBpm2() {
		return ysBpm2;
	}

	public void setYsBpm2(int ysBpm2) {
		this.ysBpm2 = ysBpm2;
	}
}
