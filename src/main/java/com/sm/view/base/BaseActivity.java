/*
 * A base Activity that gives screens a shared title bar, message dialogs, a reusable waiting
 * dialog and a busy flag. setBusying stores the flag directly and posts to a private handler on
 * the main looper, which shows or closes the waiting dialog so that dialog work runs on the UI
 * thread. showWaittingDlg keeps one dialog and rebuilds it only when a different layout is asked
 * for. Subclasses read the flag with isBusying to skip repeat work while a request runs.
 */
package com.sm.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sm.common.Common;
import com.sm.sfjtp.R;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.view.CustomTitle;

public class BaseActivity extends Activity
{

	/**
	 * Written by setBusying from whichever thread calls it and read by isBusying; no lock guards
	 * it.
	 */
	boolean busying;
	/**
	 * Layout id of the current waiting dialog; showWaittingDlg compares it to decide whether
	 * dlgWaitting can be reused.
	 */
	int lastLayoutId;
	Dialog dlgWaitting;
	
	
	/**
	 * What codes for the private handler; MSG_THREAD_BUSYING and MSG_THREAD_IDEL lead back to
	 * setBusying(true) and setBusying(false).
	 */
	final int MSG_THREAD_BUSYING= 4096, MSG_THREAD_IDEL = 4097, MSG_SHOW_WATTING_DIALOG = 4098, MSG_CANCEL_WATTING_DIALOG = 4099;
	CustomTitle customTitle = null;

	public CustomTitle getCustomTitle()
	{
		// Looked up lazily, so call it after setContentView; before that, findViewById returns
		// null and the lookup is tried again on the next call.
		if (customTitle == null)
			customTitle = findViewById(R.id.common_customtitle);
		return customTitle;
	}

	public void setCustomTitle(CustomTitle titleBanner)
	{
		customTitle = titleBanner;
	}
	
	/**
	 * 提供动作接口
	 * @param actionId 动作id
	 * @param extra 相关数据负载
	 */
	public void onUserDefineAction(int actionId , Bundle extra){
		
	}

	public SfjtpApplication getApp()
	{
		return (SfjtpApplication) getApplication();
	}

	public void showDialog(String msg,
			final DialogInterface.OnClickListener onClick){
		// One-button dialog with the default title and no right button.
		showDialog(null, msg, "确定", null, onClick);
	}
	
	public void showDialog(String msg, String strLeftBtn, String strRightBtn,
			final DialogInterface.OnClickListener onClick){
		showDialog(null, msg, strLeftBtn, strRightBtn, onClick);
	}
	
	public void showDialog(String title, String msg, String strLeftBtn, String strRightBtn,
			final DialogInterface.OnClickListener onClick){
		showDialog(title, msg, strLeftBtn, strRightBtn, onClick, null);
	}
	
	public void showDialog(String title, String msg, String strLeftBtn, String strRightBtn,
			final DialogInterface.OnClickListener onClick, DialogInterface.OnCancelListener onCancelListener){
		
		// A new dialog on each call that no field keeps, so repeated calls stack separate dialogs.
		final Dialog mAlertDialog = new  Dialog(this, R.style.dialog_transfer_dim);
		mAlertDialog.setContentView(R.layout.dlg_message);
		
		mAlertDialog.setOnCancelListener(onCancelListener);
		
		TextView dialogTitle = mAlertDialog.findViewById(R.id.dlg_title);
		dialogTitle.setText(title == null ? "提示":title);
		TextView dialogSummary = mAlertDialog.findViewById(R.id.dlg_summary);
		dialogSummary.setText(msg);
		Button btnLeft = mAlertDialog.findViewById(R.id.dlg_button_positive);
		Button btnRight = mAlertDialog.findViewById(R.id.dlg_button_negative);
		btnLeft.setText(strLeftBtn == null ? "确定" : strLeftBtn);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a listener, the click goes to it and the dialog stays open unless the
				// listener dismisses it; without one, the click only dismisses.
				if (onClick != null) {
					onClick.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
				}else{
					mAlertDialog.dismiss();
				}
			}
		});
		// A null right label hides the right button and the split view, which leaves a
		// single-button dialog.
		if (strRightBtn != null) {
			btnRight.setText(strRightBtn == null ? "取消" : strRightBtn);
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
					}else{
						mAlertDialog.dismiss();
					}
				}
			});
		}else{
			mAlertDialog.findViewById(R.id.dlg_button_split).setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}
		
		mAlertDialog.show();
	}

	public void showWaittingDlg(int nWaitPanelId, String strDescription,
			DialogInterface.OnCancelListener onCancelListener)
	{
			// The dialog is reused only while the layout id matches, and a different id closes it
			// and builds a new one.
			if (dlgWaitting == null || getLastLayoutId() != nWaitPanelId) {
				cancelWaittingDlg();
				dlgWaitting = new Dialog(this, R.style.dialog_no_background);
				dlgWaitting.setContentView(nWaitPanelId);
				// Outside taps and the back key don't close it, so it stays until
				// cancelWaittingDlg or setBusying(false).
				dlgWaitting.setCanceledOnTouchOutside(false);
				dlgWaitting.setCancelable(false);
			}
			// The listener and text are set on every call, also on reuse, so a null listener
			// replaces an earlier one.
			dlgWaitting.setOnCancelListener(onCancelListener);
			TextView eleMessage = dlgWaitting.findViewById(R.id.tv_message);
			eleMessage.setText(strDescription);
			setLastLayoutId(nWaitPanelId);

			// Calls show only when the dialog is hidden, so a text change on a visible dialog just
			// updates it.
			if (!dlgWaitting.isShowing())
				dlgWaitting.show();
	}
	
	public void showWaittingDlg(){
		showWaittingDlg(R.layout.dlg_progress, null, null);
	}
	
	public void showWaittingDlg(String strDescription){
		showWaittingDlg(R.layout.dlg_progress, strDescription, null);
	}
	
	public void showWaittingDlg(int nWaitPanelId, String strDescription){
		showWaittingDlg(nWaitPanelId, strDescription, null);
	}
	
	public void showWaittingDlg(DialogInterface.OnCancelListener onCancelListener){
		showWaittingDlg(R.layout.dlg_progress, null, onCancelListener);
	}
	
	public void cancelWaittingDlg(){
		// The dialog is dismissed but kept, so a later call with the same layout id shows it
		// again.
		if (dlgWaitting != null)
		{
			dlgWaitting.dismiss();
		}
	}

	public Context getContext()
	{
		return this;
	}

	/**
	 * 返回当前是否处于忙碌状态
	 * @return 忙碌状态标志位
	 */
	public boolean isBusying()
	{
		return busying;
	}

	public void setBusying(boolean flag)
	{
		setBusying(flag, true);
	}
	
	/**
	 * 设置忙碌标志位
	 * @param busying 设置的位值
	 * @param isShowDlg 标志位是否显示对话框
	 */
	public void setBusying(boolean busying, boolean isShowDlg)
	{
		this.busying = busying;
		// false always posts the close message whatever isShowDlg is; isShowDlg only decides
		// whether true shows the dialog.
		if (this.busying)
		{
			if (isShowDlg)
				handler.sendEmptyMessage(MSG_SHOW_WATTING_DIALOG);
		}
		else
		{
			handler.sendEmptyMessage(MSG_CANCEL_WATTING_DIALOG);
		}
	}

	
	/**
	 * 以指定文案设置为忙碌状态
	 * @param busyingInfo 用户指定文案
	 */
	public void setBusying(String busyingInfo){
		this.busying = true;
		// The text goes in the message data under key info, which handleMessage reads;
		// setBusying(true) posts an empty message, so getString gives null and the dialog text is
		// set to null.
		handler.sendMessage(Common.nMessage(MSG_SHOW_WATTING_DIALOG, "info", busyingInfo));
	}
	
	/**
	 * Created with the activity on the main thread, so dialog work posted from worker threads runs
	 * on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_THREAD_BUSYING:
				setBusying(true);
				break;
			case MSG_THREAD_IDEL:
				setBusying(false);
				break;
			case MSG_SHOW_WATTING_DIALOG:
				showWaittingDlg(msg.getData().getString("info"));
				break;
			case MSG_CANCEL_WATTING_DIALOG:
				cancelWaittingDlg();
				break;
			}
		}
	}; 
	
	private int getLastLayoutId()
	{
		return lastLayoutId;
	}

	private void setLastLayoutId(int lastLayoutId)
	{
		this.lastLayoutId = lastLayoutId;
	}

}
