/*
 * Loads one message by its msgid extra and shows its content and date. onCreate reads the extra
 * and binds the views, then initData sends an encrypted queryMessageById request and fills the two
 * text views when the response code is "0".
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;

import org.json.JSONObject;

/**
 * @类描述：消息详情
 */
public class MessageDetailActivity extends BaseActivity{
	
	private String msgid;
	
	private TextView tv_messagecenterdetail_content,tv_messagecenterdetail_adddate;
	private ImageView iv_messagecenterdetail_back;//返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// msgid stays null when the activity starts without extras, and the value is sent in
			// the query as it is.
			msgid = mBundle.getString("msgid");
		}
		
		tv_messagecenterdetail_content = (TextView) findViewById(R.id.tv_messagecenterdetail_content);
		tv_messagecenterdetail_adddate = (TextView) findViewById(R.id.tv_messagecenterdetail_adddate);
		
		iv_messagecenterdetail_back = (ImageView) findViewById(R.id.iv_messagecenterdetail_back);
		iv_messagecenterdetail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initData();//初始化数据
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		showDialog("加载中...");
		
		String value = KeyValueAppender.build("server", "app/messageinfo/queryMessageById")
		.append("msgid", msgid)// 消息id
		.done();
		
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				
				// On error, only a toast with the data's text appears, and the text views keep
				// what the layout gave them.
				if (isError) {
					
					UIHelper.showToast(MessageDetailActivity.this, data.toString());
					dismissDialog();
					
				} else {
					
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
	                String code = result_data.optString("code") == null ? "1": result_data.optString("code");
	                
					if (code.equals("0")) {
						
						// content and adddate are read from the top level of the response, not
						// from a viewlist array as on the message list screen.
						String content = result_data.optString("content") == null ? "": result_data.optString("content");
						String adddate = result_data.optString("adddate") == null ? "": result_data.optString("adddate");
						
						tv_messagecenterdetail_content.setText(content);
						tv_messagecenterdetail_adddate.setText(adddate);
						
				   }
		        }
		   }
		});

	}

}
