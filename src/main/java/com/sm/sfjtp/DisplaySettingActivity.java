/*
 * Lets the user pick a grid of up to 4 by 4 from sixteen cells, plus an orientation, and returns
 * them to the caller. Cells are found by their tags "0" to "15", read row by row. Choosing a cell
 * sets the columns and rows to its position plus one and redraws the highlight. The horizontal and
 * vertical buttons finish with RESULT_OK and with orientation 0 or 1, while a tap on lyt_parent
 * finishes without setting a result.
 */
package com.sm.sfjtp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sm.common.Common;

/**
 * 五线谱 和 简谱 的设置  Activity
 *
 */
public class DisplaySettingActivity extends Activity implements View.OnClickListener {
	int defaultColumns, defaultRows;
    final int MSG_START_SHOW_MENU = 1792;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_display);

		setDefaultColumns(getIntent().getIntExtra("columns", 1));
		setDefaultRows(getIntent().getIntExtra("rows", 1));

		iniViews();
	}
    /**
     * 初始化界面
     */
	private void iniViews() {
		drawRectangle(getDefaultColumns()-1, getDefaultRows()-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_parent:// 点击空白处，最终的结果在这里
			finish();
			break;
		case R.id.btn_horizontal:
			finishByIntent(getDefaultColumns(), getDefaultRows(), 0);// 横排
			break;
		case R.id.btn_vertical:
			finishByIntent(getDefaultColumns(), getDefaultRows(), 1);// 竖排
			break;
		}
	}

	private void finishByIntent(int columns, int rows, int orientation) {
		Intent intent = Common.nIntent(Common.nBundle(new String[]{"columns", "rows", "orientation"},
				new Object[]{getDefaultColumns(), getDefaultRows(), orientation}));
		setResult(RESULT_OK, intent);
		finish();
	}

	/* TextView 的点击事件 */
	public void onCellClick(View v) {
		// Example: tag "6" gives row 1 and column 2, so 3 columns and 2 rows; each tag must be a
		// decimal string.
		int index = Integer.parseInt((String)v.getTag());
		int row = index / 4;
		int col = index % 4;
		setDefaultColumns(col + 1);
		setDefaultRows(row + 1);
		drawRectangle(getDefaultColumns()-1, getDefaultRows()-1);
	}

	/**
	 * Takes the zero-based last column and row; cells inside that block are painted blue and
	 * numbered from 1 row by row, and the rest are grey and blank. For (2, 1), cells 0-2 and 4-6
	 * get the numbers 1 to 6.
	 */
	public void drawRectangle(int columns, int rows) {
		View lytCells = findViewById(R.id.lyt_cells);
		TextView textView;
		int tmpRow, tmpCol;
		int counter = 1;
		for (int i = 0; i < 16; i++) {
			textView = (TextView)lytCells.findViewWithTag(Integer.toString(i));
			tmpRow = i / 4;
			tmpCol = i % 4;
			
			if (tmpRow <= rows && tmpCol<=columns) {
				textView.setBackgroundColor(0xFF2196F3);
				textView.setTextColor(Color.WHITE);
				textView.setText(Integer.toString(counter));
				counter++;
			} else {
				textView.setBackgroundColor(0xFFCCCCCC);
				textView.setTextColor(0xFF666666);
				textView.setText("");
			}
		}
	}

	public int getDefaultColumns() {
		return defaultColumns;
	}

	public void setDefaultColumns(int defaultColumns) {
		this.defaultColumns = defaultColumns;
	}

	public int getDefaultRows() {
		return defaultRows;
	}

	public void setDefaultRows(int defaultRows) {
		this.defaultRows = defaultRows;
	}

    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};
}
