/*
 * Collects free-text feedback and posts it with the logged-in user id as plain body parameters
 * through MyHttpUtils.getData, with no DES step. Empty input is rejected on the device. In the
 * response, code "0" thanks the user and closes the screen, any other code shows the server
 * message, and a transport error shows its text.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private ImageView iv_feedback_back;
	private EditText et_feedback_content;
	private TextView tv_feedback_submit;
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mTApplication = (TApplication) getApplication();
		iv_feedback_back = (ImageView) findViewById(R.id.iv_feedback_back);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		tv_feedback_submit = (TextView) findViewById(R.id.tv_feedback_submit);
		iv_feedback_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_feedback_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = et_feedback_content.getText().toString().trim();
		// The text is trimmed before this check, so input of only whitespace counts as empty.
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(this, "反馈内容不能为空！");
			return;
		}
		showDialog("提交中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", "" + mTApplication.getLoginUid());
		params.addBodyParameter("content", content);
		MyHttpUtils.getData(URLs.SUBMIT_FEEDBACK, params, new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				// The dialog is dismissed first, before any branch of the callback runs.
				dismissDialog();
				if (isError) {
					UIHelper.showToast(FeedbackActivity.this, data.toString());
				} else if ("0".equals(((JSONObject) data).optString("code"))) {
					UIHelper.showToast(FeedbackActivity.this, "提交成功！感谢您的反馈！");
					finish();
				} else {
					UIHelper.showToast(FeedbackActivity.this, ((JSONObject) data).optString("message"));
				}
			}
		});
	}
}
