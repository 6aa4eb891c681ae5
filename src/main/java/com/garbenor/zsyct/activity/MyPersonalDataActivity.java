/*
 * Shows and edits the user's profile: nickname, phone, head image and catering department.
 * initData fetches the profile. The nickname row opens another screen and gets the new name back
 * through onActivityResult. The head-image row picks an image, reads it fully into memory and
 * posts it Base64-encoded. The department row opens a popup of three linked wheels (city, area,
 * department) built from the city list cached on TApplication. Changing the city refills the area
 * wheel and resets it to 0, which refills the department wheel; confirming sends the chosen
 * department id and, on success, saves it on TApplication and updates the label.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.MyAreaNameAdapter;
import com.garbenor.zsyct.adapter.MyCountryAdapter;
import com.garbenor.zsyct.adapter.MyDeptAdapter;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

/**
 * 我的资料：头像、昵称、手机号、所属餐饮部
 */
public class MyPersonalDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the image picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 3;

	private ImageView iv_mypersonaldata_back, iv_mypersonaldata_headimage;
	private LinearLayout layout_mypersonaldata_headimage, layout_mypersonaldata_nickname,
			layout_mypersonaldata_dept;
	private TextView tv_mypersonaldata_nickname, tv_mypersonaldata_phone, tv_mypersonaldata_dept;

	/**
	 * Built on the first showAlterDept call and reused after that, so the wheel positions carry
	 * over between openings.
	 */
	private PopupWindow pupwindow_mypersonaldata_alterdept;
	/**
	 * Linked wheels: the area items depend on the city index, and the department items on both the
	 * city and area indices.
	 */
	private WheelView city, area, dept;

	/**
	 * City, area and department tree taken from TApplication once in onCreate; showAlterDept calls
	 * isEmpty on it, so it must not be null.
	 */
	private List<CateringDepartmentAndChoiceCityinfo> mCityinfos;
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_personal_data);
		mTApplication = (TApplication) getApplication();
		mCityinfos = mTApplication.getmCateringDepartmentAndChoiceCityinfos();

		iv_mypersonaldata_back = (ImageView) findViewById(R.id.iv_mypersonaldata_back);
		iv_mypersonaldata_headimage = (ImageView) findViewById(R.id.iv_mypersonaldata_headimage);
		layout_mypersonaldata_headimage = (LinearLayout) findViewById(R.id.layout_mypersonaldata_headimage);
		layout_mypersonaldata_nickname = (LinearLayout) findViewById(R.id.layout_mypersonaldata_nickname);
		layout_mypersonaldata_dept = (LinearLayout) findViewById(R.id.layout_mypersonaldata_dept);
		tv_mypersonaldata_nickname = (TextView) findViewById(R.id.tv_mypersonaldata_nickname);
		tv_mypersonaldata_phone = (TextView) findViewById(R.id.tv_mypersonaldata_phone);
		tv_mypersonaldata_dept = (TextView) findViewById(R.id.tv_mypersonaldata_dept);

		iv_mypersonaldata_back.setOnClickListener(this);
		layout_mypersonaldata_headimage.setOnClickListener(this);
		layout_mypersonaldata_nickname.setOnClickListener(this);
		layout_mypersonaldata_dept.setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mypersonaldata_back:
			finish();
			break;
		case R.id.layout_mypersonaldata_headimage:
			// ACTION_PICK with an image MIME type asks the system for an image; the chosen Uri
			// comes back in onActivityResult under REQUEST_CODE_PICK_IMAGE.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			break;
		case R.id.layout_mypersonaldata_nickname:
			startActivityForResult(new Intent(this, AlterPersonalDataNicknameActivity.class),
					Contant.REQUEST_CODE_TO_ALTER_NICKNAME);
			break;
		case R.id.layout_mypersonaldata_dept:
			showAlterDept();
			break;
		default:
			break;
		}
	}

	private void initData() {
		showDialog("加载中...");
		String value = KeyValueAppender.build("server", URLs.MY_PERSONALDATA)
				.append("userid", "" + mTApplication.getLoginUid()).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(MyPersonalDataActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				if ("0".equals(result_data.optString("code"))) {
					tv_mypersonaldata_nickname.setText(result_data.optString("nickname"));
					tv_mypersonaldata_phone.setText(result_data.optString("phone"));
					tv_mypersonaldata_dept.setText(result_data.optString("fooddept"));
					showHeadImage(result_data.optString("headimage"));
				} else {
					UIHelper.showToast(MyPersonalDataActivity.this, "初始化数据失败！");
				}
			}
		});
	}

	private void showHeadImage(String headimage) {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The returned path is appended to URLs.SERVER_ADDRESS. The default head drawable is used
		// both while loading and on failure, and RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4, at the cost of alpha.
		bitmapUtils.display(iv_mypersonaldata_headimage, URLs.SERVER_ADDRESS + headimage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The nickname screen reports a change with result code 1 and a nickname extra. The picker
		// branch also needs RESULT_OK and a non-null Uri, so a cancelled pick does nothing.
		if (requestCode == Contant.REQUEST_CODE_TO_ALTER_NICKNAME && resultCode == 1 && data != null) {
			tv_mypersonaldata_nickname.setText(data.getStringExtra("nickname"));
		} else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			uploadHeadImage(data.getData());
		}
	}

	/**
	 * 上传选中的头像
	 */
	private void uploadHeadImage(Uri uri) {
		byte[] image;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8 KB chunks until read stops returning data, gathering the
			// whole image in memory before encoding it.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			image = out.toByteArray();
		} catch (Exception e) {
			UIHelper.showToast(this, "读取图片失败！");
			return;
		}
		showDialog("上传中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", "" + mTApplication.getLoginUid());
		// NO_WRAP keeps the Base64 text on one line, without the line breaks the default flag
		// inserts every 76 characters.
		params.addBodyParameter("image", Base64.encodeToString(image, Base64.NO_WRAP));
		MyHttpUtils.getData(URLs.ALTER_USER_HEADIMAGE, params, new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(MyPersonalDataActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				if ("0".equals(result_data.optString("code"))) {
					String headimage = result_data.optString("headimage");
					// The path returned by the server is stored on TApplication and then shown
					// here through showHeadImage.
					mTApplication.saveHeadImagepath(headimage);
					showHeadImage(headimage);
					UIHelper.showToast(MyPersonalDataActivity.this, "头像修改成功！");
				} else {
					UIHelper.showToast(MyPersonalDataActivity.this, "头像修改失败！");
				}
			}
		});
	}

	private void showAlterDept() {
		// With no cities, the wheels would have no index 0 to read, so the popup is not opened.
		if (mCityinfos.isEmpty()) {
			UIHelper.showToast(this, "暂无餐饮部可选！");
			return;
		}
		if (pupwindow_mypersonaldata_alterdept == null) {
			View popView = LayoutInflater.from(this).inflate(R.layout.pupwindow_mypersonaldata_alterdept, null);
			city = (WheelView) popView.findViewById(R.id.city);
			area = (WheelView) popView.findViewById(R.id.area);
			dept = (WheelView) popView.findViewById(R.id.dept);
			popView.findViewById(R.id.tv_mypersonaldata_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pupwindow_mypersonaldata_alterdept.dismiss();
				}
			});
			popView.findViewById(R.id.tv_mypersonaldata_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Indices are read when the user confirms. An area index past the list gives
					// an empty list from deptsOf, which blocks the save with a toast.
					List<CateringDepartmentInfo> depts = deptsOf(city.getCurrentItem(), area.getCurrentItem());
					if (depts.isEmpty()) {
						UIHelper.showToast(MyPersonalDataActivity.this, "请先选择对应区域下的餐饮部");
					} else {
						pupwindow_mypersonaldata_alterdept.dismiss();
						alterDept(depts.get(dept.getCurrentItem()));
					}
				}
			});
			// Both change listeners are registered before the explicit updateArea call, which
			// fills the area and department wheels for the city wheel's current item.
			city.setViewAdapter(new MyCountryAdapter(this, mCityinfos));
			city.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateArea();
				}
			});
			area.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDept();
				}
			});
			updateArea();
			pupwindow_mypersonaldata_alterdept = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// An empty ColorDrawable background lets setOutsideTouchable dismiss the popup on a
			// touch outside it.
			pupwindow_mypersonaldata_alterdept.setBackgroundDrawable(new ColorDrawable());
			pupwindow_mypersonaldata_alterdept.setOutsideTouchable(true);
		}
		// The popup fills the screen and is anchored under the department row; later calls reshow
		// the same popup with its wheel positions kept.
		pupwindow_mypersonaldata_alterdept.showAsDropDown(layout_mypersonaldata_dept, 0, 0);
	}

	/**
	 * Returns the departments for a city and area index, or a new empty list when the area index
	 * is out of range, for example a city with no areas while the wheel reports 0. cityIndex must
	 * be within mCityinfos.
	 */
	private List<CateringDepartmentInfo> deptsOf(int cityIndex, int areaIndex) {
		List<CateringDepartmentAndChoiceInfo> areas = mCityinfos.get(cityIndex).getmCateringDepartmentAndChoiceInfos();
		if (areaIndex >= areas.size()) {
			return new ArrayList<CateringDepartmentInfo>();
		}
		return areas.get(areaIndex).getmCateringDepartmentInfos();
	}

	private void updateArea() {
		MyAreaNameAdapter adapter = new MyAreaNameAdapter(this,
				mCityinfos.get(city.getCurrentItem()).getmCateringDepartmentAndChoiceInfos());
		adapter.setTextColor(getResources().getColor(R.color.heise));
		area.setViewAdapter(adapter);
		// Resetting the area to 0 before refilling the departments keeps the department wheel in
		// step with the new city; for example, switching to a city with 2 areas shows the first
		// area's departments.
		area.setCurrentItem(0);
		updateDept();
	}

	private void updateDept() {
		MyDeptAdapter adapter = new MyDeptAdapter(this, deptsOf(city.getCurrentItem(), area.getCurrentItem()));
		adapter.setTextColor(getResources().getColor(R.color.heise));
		dept.setViewAdapter(adapter);
		// The department selection restarts at 0 each time the list is rebuilt, so
		// dept.getCurrentItem stays inside a non-empty new list.
		dept.setCurrentItem(0);
	}

	/**
	 * 修改所属餐饮部
	 */
	private void alterDept(final CateringDepartmentInfo info) {
		// info is final because the callback reads its id and name after the request returns; the
		// label and the saved id change only on code "0".
		showDialog("保存中...");
		String value = KeyValueAppender.build("server", URLs.ALTER_FOOD_DEPLIST)
				.append("userid", "" + mTApplication.getLoginUid())
				.append("fooddeptid", info.getCaterdepartmentid()).done();
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				dismissDialog();
				if (isError) {
					UIHelper.showToast(MyPersonalDataActivity.this, data.toString());
					return;
				}
				JSONObject result_data = (JSONObject) data;
				if ("0".equals(result_data.optString("code"))) {
					mTApplication.saveDeptid(info.getCaterdepartmentid());
					tv_mypersonaldata_dept.setText(info.getCaterdepartment());
					UIHelper.showToast(MyPersonalDataActivity.this, "修改成功！");
				} else {
					UIHelper.showToast(MyPersonalDataActivity.this, result_data.optString("message"));
				}
			}
		});
	}
}
