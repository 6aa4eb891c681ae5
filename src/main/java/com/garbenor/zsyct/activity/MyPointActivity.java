/*
 * Shows the logged-in user's point total and exchange records. onCreate binds the views and gives
 * the adapter the mMyPointInfos list, then calls initData. initData sends an encrypted request for
 * page 1 with up to 50 records, and its callback refills that same list and notifies the adapter.
 * The exchange screen is opened for a result, and a matching result code makes the screen load
 * again.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.MyPointAdapter;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.MyPointInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分：当前积分和积分兑换记录
 */
public class MyPointActivity extends BaseActivity {

	private ImageView iv_mypointlist_back;
	private TextView tv_mypoint_allpoint, tv_mypoint_exchange;
	private ListView lv_mypoint;
	/**
	 * The adapter holds this list object, so the list is cleared and refilled in place and never
	 * replaced.
	 */
	private List<MyPointInfo> mMyPointInfos;
	private MyPointAdapter mMyPointAdapter;
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point);
		mTApplication = (TApplication) getApplication();
		iv_mypointlist_back = (ImageView) findViewById(R.id.iv_mypointlist_back);
		tv_mypoint_allpoint = (TextView) findViewById(R.id.tv_mypoint_allpoint);
		tv_mypoint_exchange = (TextView) findViewById(R.id.tv_mypoint_exchange);
		lv_mypoint = (ListView) findViewById(R.id.lv_mypoint);
		mMyPointInfos = new ArrayList<MyPointInfo>();
		mMyPointAdapter = new MyPointAdapter(mMyPointInfos, this);
		lv_mypoint.setAdapter(mMyPointAdapter);
		iv_mypointlist_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_mypoint_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contant.FORRESULT_ALTER_POINT is used both as the request code and as the result
				// code checked in onActivityResult.
				startActivityForResult(new Intent(MyPointActivity.this, MyPointExchangeActivity.class),
						Contant.FORRESULT_ALTER_POINT);
			}
		});
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. Any other return, such as backing out of the exchange screen,
		// leaves the data as it is.
		if (requestCode == Contant.FORRESULT_ALTER_POINT && resultCode == Contant.FORRESULT_ALTER_POINT) {
			initData();
		}
	}

	private void initData() {
		showDialog("加载中...");
		// Produces server=...&userid=...&pageno=1&pagesize=50 with each value URL-encoded, and the
		// whole string is then passed to DES.encryptDES.
		String value = KeyValueAppender.build("server", URLs.MY_POINT)
				.append("userid", "" + mTApplication.getLoginUid())
				.append("pageno", "1").append("pagesize", "50").done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				// The callback arrives on the main thread, so the dialog and the views can be
				// touched directly.
				dismissDialog();
				if (isError) {
					// On error, data is the message string that MyHttpUtils gives for network or
					// parse failures.
					UIHelper.showToast(MyPointActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				// Only code "0" counts as success. Any other code keeps the old list and shows a
				// failure toast.
				if ("0".equals(result_data.optString("code"))) {
					tv_mypoint_allpoint.setText(result_data.optString("integral"));
					// Clearing first stops a reload after an exchange from appending duplicate
					// rows.
					mMyPointInfos.clear();
					JSONArray viewlist = result_data.optJSONArray("viewlist");
					// A missing viewlist array leaves the list empty, and the total is still
					// shown.
					for (int i = 0; viewlist != null && i < viewlist.length(); i++) {
						JSONObject item = viewlist.optJSONObject(i);
						mMyPointInfos.add(new MyPointInfo(item.optString("adddate"),
								item.optString("integral"), item.optString("voucher")));
					}
					mMyPointAdapter.notifyDataSetChanged();
				} else {
					UIHelper.showToast(MyPointActivity.this, "初始化数据失败！");
				}
			}
		});
	}
}
