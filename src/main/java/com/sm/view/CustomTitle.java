/*
 * A title bar view with a left panel, a centre title and a right panel, each panel holding an
 * optional text and icon. Both constructors inflate the custom_title layout into this view, cache
 * its child views and show the app name as the title. Callers then fill each side with
 * setLeftButton or setRightButton. They take the panel views from getLeftButton or getRightButton
 * to attach click listeners.
 */
package com.sm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sm.common.Common;
import com.sm.sfjtp.R;

public class CustomTitle extends LinearLayout
{

	/**
	 * Child views of custom_title; each stays null until initView has inflated the layout.
	 */
	private View				_leftPanel	= null;
	private ImageView		_leftImage	= null;
	private TextView			_leftText	= null;
	private View				_rightPanel	= null;
	private ImageView		_rightImage	= null;
	private TextView			_rightText	= null;

	private TextView			_title	= null;

	public CustomTitle(Context context)
	{
		super(context);
		initView(context);
	}

	public CustomTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, the inflated views become children of this LinearLayout, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.custom_title, this);
		_leftPanel = findViewById(R.id.pnl_left);
		_leftImage = findViewById(R.id.iv_left);
		_leftText = findViewById(R.id.tv_left);
		_title = findViewById(R.id.title_text_title);
		_rightPanel = findViewById(R.id.pnl_right);
		_rightImage = findViewById(R.id.iv_right);
		_rightText = findViewById(R.id.tv_right);
		// Default title, which a screen can replace with setTitle.
		setTitle(Common.getResourcesString(context, R.string.app_name));
	}
	
	/**
	 * Null hides the title with GONE, so it takes no space; any other text, even empty, shows it.
	 */
	public void setTitle(CharSequence text){
		if(text!=null){
			_title.setText(text);
			_title.setVisibility(View.VISIBLE);
		}else{
			_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左边按钮
	 * @param text
	 *            左边按钮的文字
	 */
	public void setLeftButton(CharSequence text)
	{
		// Passing 0 for both ids hides the icon and clears the panel background, because the full
		// overload treats any id not above 0 as absent.
		setLeftButton(text, 0, 0);
	}
	/**
	 * 设置左边按钮
	 * @param leftResourceId
	 *            左边按钮的图片资源
	 */
	public void setLeftButton(int leftResourceId)
	{
		setLeftButton(null, leftResourceId, 0);
	}

	/**
	 * 设置左边按钮
	 * @param leftResourceId
	 *            左边按钮的图片资源
	 * @param parentResourceId
	 *            整个左边部分的背景资源
	 */
	public void setLeftButton(int leftResourceId, int parentResourceId)
	{
		setLeftButton(null, leftResourceId, parentResourceId);
	}
	/**
	 * 设置左边按钮
	 * @param text
	 *            左边按钮的文字
	 * @param leftResourceId
	 *            左边按钮的图片资源
	 */
	public void setLeftButton(CharSequence text, int leftResourceId)
	{
		setLeftButton(text, leftResourceId, 0);
	}

	/**
	 * 设置左边按钮
	 * @param text
	 *            左边按钮的文字
	 * @param leftResourceId
	 *            左边按钮的图片资源
	 * @param parentResourceId
	 *            整个左边部分的背景资源
	 */
	public void setLeftButton(CharSequence text, int leftResourceId, int parentResourceId)
	{
		// All three parts are set on every call, so a call with fewer arguments undoes earlier
		// settings; for example setLeftButton("Back", icon) after setLeftButton(icon, bg) removes
		// the background.
		if(text!=null){
			_leftText.setText(text);
			_leftText.setVisibility(View.VISIBLE);
		}else{
			_leftText.setVisibility(View.GONE);
		}

		// Resource ids are positive, so 0 stands for no icon and hides the image view.
		if (leftResourceId > 0)
		{
			_leftImage.setImageResource(leftResourceId);
			_leftImage.setVisibility(View.VISIBLE);
		}
		else
		{
			_leftImage.setVisibility(View.GONE);
		}

		if (parentResourceId > 0)
		{
			_leftPanel.setBackgroundResource(parentResourceId);
		}
		else
		{
			// A null drawable removes any background, including one set by the layout.
			_leftPanel.setBackgroundDrawable(null);
		}
	}

	public void setRightButton(CharSequence text)
	{
		setRightButton(text, 0, 0);
	}
	/**
	 * 设置右边按钮
	 * @param rightResourceId
	 *            右边按钮的图片资源
	 */
	public void setRightButton(int rightResourceId)
	{
		setRightButton(null, rightResourceId, 0);
	}

	/**
	 * 设置右边按钮
	 * @param rightResourceId
	 *            右边按钮的图片资源
	 * @param parentResourceId
	 *            整个右边部分的背景资源
	 */
	public void setRightButton(int rightResourceId, int parentResourceId)
	{
		setRightButton(null, rightResourceId, parentResourceId);
	}
	/**
	 * 设置右边按钮
	 * @param text
	 *            右边按钮的文字
	 * @param rightResourceId
	 *            右边按钮的图片资源
	 */
	public void setRightButton(CharSequence text, int rightResourceId)
	{
		setRightButton(text, rightResourceId, 0);
	}

	/**
	 * 设置右边按钮
	 * @param text
	 *            右边按钮的文字
	 * @param rightResourceId
	 *            右边按钮的图片资源
	 * @param parentResourceId
	 *            整个右边部分的背景资源
	 */
	public void setRightButton(CharSequence text, int rightResourceId, int parentResourceId)
	{
		// Same rules as the left side: null text, or an icon or background id of 0 or less, hides
		// or clears that part.
		if(text!=null){
			_rightText.setText(text);
			_rightText.setVisibility(View.VISIBLE);
		}else{
			_rightText.setVisibility(View.GONE);
		}
		if (rightResourceId > 0)
		{
			_rightImage.setImageResource(rightResourceId);
			_rightImage.setVisibility(View.VISIBLE);
		}
		else
		{
			_rightImage.setVisibility(View.GONE);
		}

		if (parentResourceId > 0)
		{
			_rightPanel.setBackgroundResource(parentResourceId);
		}
		else
		{
			_rightPanel.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Returns the whole right panel, not the icon or text view, so a listener set on it covers the
	 * full tap area of that side.
	 */
	public View getRightButton() {
		return _rightPanel;
	}

	public View getLeftButton() {
		return _leftPanel;
	}

}
