/*
 * Shows one web page in a WebView, with the URL and an optional title taken from the launching
 * Intent's "url" and "title" extras. onCreate binds the views and queues a load message; the
 * handler then turns on JavaScript and DOM storage, attaches the two clients and loads the URL.
 * The chrome client drives the progress bar and the title bar's middle text, and the view client
 * keeps tel: links and one download page out of the WebView. The Back key and the title bar's left
 * button both end in closeMe, the key only after the page history is used up.
 */
package com.sm.sfjtp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.TitleBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BrowserActivity extends BaseActivity {
	@BindView(R.id.progressBar1)
	ProgressBar pg1;
	@BindView(R.id.webview1)
	WebView webView;
	@BindView(R.id.tb_view)
	TitleBarView titleBarView;
	private String url;
	private String titleStr;
	/**
	 * These are the three what values that handler switches on; they only need to differ from each
	 * other.
	 */
	final int msgLoadWebPage = 1;
	final int MSG_WEBVIEW_GOBACK = 4097;
	final int MSG_WEBVIEW_RELOAD = 4098;

	/**
	 * Created on the main thread, so queued page actions run there in order.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted from onCreate after webView is bound. A null url shows a toast and loads
			// nothing.
			case msgLoadWebPage: {
				if (getUrl() != null) {
					WebSettings settings = webView.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setDomStorageEnabled(true);
					webView.setWebViewClient(mWebViewClient);
					webView.setWebChromeClient(wvcc);
					webView.loadUrl(url);
				} else {
					Toast.makeText(getContext(), "URL为空", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Back walks the WebView history first and closes the activity only when none is left.
			case MSG_WEBVIEW_GOBACK: {
				if (webView.canGoBack()) {
					webView.goBack(); //goBack()表示返回WebView的上一页面
				} else {
					closeMe();
				}
				break;
			}
			// A failed reload is tried once more, and a second failure is ignored.
			case MSG_WEBVIEW_RELOAD: {
				// 第一次刷新失败时再试一次
				try{
					webView.reload();
				}
				catch(Exception e)
				{
					try{
						webView.reload();
					}
					catch(Exception e1)
					{

					}
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		ButterKnife.bind(this);
		// Both extras may be null: a null url makes the load step show a toast, and a null title
		// leaves the layout's title in place.
		setUrl(getIntent().getStringExtra("url"));
		setTitleStr(getIntent().getStringExtra("title"));
		if (getTitleStr() != null) {
			setTitle(getTitleStr());
		}
		// The left button skips the history walk that the Back key does and closes at once.
		titleBarView.getLeftButton().setOnClickListener(this::onBackClick);
		// Loading is posted rather than run inline, so it happens after onCreate returns.
		handler.sendEmptyMessage(msgLoadWebPage);
	}

	public void onBackClick(android.view.View v) {
		closeMe();
	}

	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pg1.setProgress(newProgress);
			// Hidden at 100, so each later navigation that reports lower progress shows the bar
			// again.
			pg1.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is updated both when a title arrives and when the page finishes.
			setTitle(view.getTitle());
		}
	};
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setTitle(view.getTitle());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// ret starts true, meaning the WebView does not load the URL itself; only the last
			// branch hands the decision back to the default client.
			boolean ret = true;
			Log.v("abc", url);

			// tel: links are handed to the system and never loaded in the WebView.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				if (url.contains("downloadTaobao.html")) {
					if (preURL != null && preURL.startsWith("taobao://")) {
						if (preURL.contains("shop_index.htm")) {
							Toast.makeText(getContext(), "不支持打开淘宝店铺", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), "正在跳转到淘宝...", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri uri = Uri.parse(preURL);
							intent.setData(uri);
							// With no app for the scheme, startActivity throws
							// ActivityNotFoundException, which becomes a toast instead of a crash.
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getContext(), "未安装淘宝", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				// Must run after the check above, so preURL holds the previous URL on the next
				// call.
				preURL = url;


				// The download page keeps ret true, so it never loads in the WebView.
				if (!url.contains("downloadTaobao.html")) {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return ret;
		}
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // 拒绝证书无效的网站

		}
	};
	/**
	 * The last URL passed to shouldOverrideUrlLoading, null until the first link; it lets the
	 * download-page check look one step back.
	 */
	private String preURL;

	/**
	 * The reload is only queued, so it runs after finish has been requested.
	 */
	public void closeMe() {
		handler.sendEmptyMessage(MSG_WEBVIEW_RELOAD);
		finish();
	}

	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Back is consumed here and routed through the handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Other keys keep the default handling and its return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(MSG_WEBVIEW_GOBACK);
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	/**
	 * This String overload sends String titles to the title bar instead of
	 * Activity.setTitle(CharSequence).
	 */
	public void setTitle(String str)
	{
		titleBarView.setMidText(str);
	}
}
