/*
 * Shows a page in a WebView with a back icon that closes the activity. onCreate reads the address
 * from the intent extra "mBannerurl", and initData configures the WebView and then loads that
 * address.
 */
package com.garbenor.zsyct.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garbenor.zsyct.R;

/**
 * web view显示
 * 
 */

public class HomePageWebviewActivity extends Activity {
	private WebView webView;//webview
	private String url;
	private ImageView iv_homepagewebview_back;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_webview);
        Bundle mBundle = getIntent().getExtras();
		webView = (WebView) findViewById(R.id.mywebview);
		iv_homepagewebview_back = (ImageView) findViewById(R.id.iv_homepagewebview_back);
		/**
		 * 退出
		 */
		iv_homepagewebview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        if (mBundle != null) {
            // Without extras, url stays null and initData is still called with it.
            url = mBundle.getString("mBannerurl");
        }
        initData(url);
	}

    /**
     * 加载数据
     * @param url
     */
	private void initData(String url) {

		WebSettings webSettings = webView.getSettings();
		// 优先使用缓存
		webSettings
				.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 允许Javascript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setDisplayZoomControls(false);
		// Access to local files is switched off here, while JavaScript is enabled above.
		webSettings.setAllowFileAccess(false); // 设置不允许访问文件数据
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false);// 关闭内置缩放按钮
		webSettings.setSupportZoom(true);// 支持缩放
		// 设置以何种方式编码
		webSettings.setDefaultTextEncodingName("gbk");
		webView.loadUrl(url);
	}
}
