/*
 * Collects a nickname, a six-character payment password and a catering department for a phone
 * number and password passed in by the previous screen, then registers the user and logs them in.
 * The department comes from a popup with three linked wheels (city, area, department) that read
 * the city list held by the application. Turning the city wheel refills the area wheel, and
 * turning the area wheel refills the department wheel. Confirming the popup stores the department
 * id and name in fields, which the register click checks before it builds, DES-encrypts and sends
 * the request.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.MyAreaNameAdapter;
import com.garbenor.zsyct.adapter.MyCountryAdapter;
import com.garbenor.zsyct.adapter.MyDeptAdapter;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

/**
 * The register button stays blocked until alterDept has set caterdepartmentid, so the department
 * popup must be confirmed before submitting.
 */
public class RegisterAndLoginActivity extends BaseActivity {

	/** 返回键 */
	private ImageView iv_register_back;
	/** 餐饮部行 */
	private LinearLayout layout_personaldata_cateringdepartment;
	/** 餐饮部 */
	private TextView tv_personaldata_department;

	/** 昵称 */
	private EditText et_registerandlogin_inputnickname;
	/** 支付密码 */
	private EditText et_registerandlogin_inputpaypassword;
	/** 注册并登录 */
	private TextView tv_registerandlogin_registerandlogin;
	/** 上个界面传入的密码和手机号 */
	private String userpwd, phone;
	/** 昵称 */
	private String nickname;
	/** 支付密码 */
	private String paypwd;

	/** 所有的存储城市-区域-餐饮部的对象 */
	public List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;

	/** 用户选择的餐饮部 */
	private String caterdepartmentid, caterdepartment;

	/** 餐饮部选择的pupup */
	private PopupWindow pupwindow_mypersonaldata_alterdept;
	/**
	 * These wheels exist only after showAlterDept first builds the popup, and they keep their
	 * positions while that popup is reused.
	 */
	private WheelView city;
	private WheelView area;
	private WheelView dept;
	/** 餐饮部选择控制 */
	private TextView tv_mypersonaldata_sure, tv_mypersonaldata_cancle;

	/**
	 * Holds the shared city list and receives the saved login on success.
	 */
	private TApplication mTApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_and_login);

		mTApplication = (TApplication) this.getApplication();
		mCateringDepartmentAndChoiceCityinfos = new ArrayList<CateringDepartmentAndChoiceCityinfo>();
		// The popup reads this list by index, so it must hold at least one city before the popup
		// is first opened.
		mCateringDepartmentAndChoiceCityinfos = mTApplication
				.getmCateringDepartmentAndChoiceCityinfos();

		// Without extras, userpwd and phone stay null and are still sent in the request.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			userpwd = mBundle.getString("surepassword");
			phone = mBundle.getString("phone");
		}

		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		layout_personaldata_cateringdepartment = (LinearLayout) findViewById(R.id.layout_personaldata_cateringdepartment);
		tv_personaldata_department = (TextView) findViewById(R.id.tv_personaldata_department);

		et_registerandlogin_inputnickname = (EditText) findViewById(R.id.et_registerandlogin_inputnickname);
		et_registerandlogin_inputpaypassword = (EditText) findViewById(R.id.et_registerandlogin_inputpaypassword);
		tv_registerandlogin_registerandlogin = (TextView) findViewById(R.id.tv_registerandlogin_registerandlogin);

		iv_register_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterAndLoginActivity.this.finish();
			}
		});

		layout_personaldata_cateringdepartment
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showAlterDept();
					}
				});

		tv_registerandlogin_registerandlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so only one toast shows
				// per click.
				nickname = et_registerandlogin_inputnickname.getText()
						.toString().trim();
				paypwd = et_registerandlogin_inputpaypassword.getText()
						.toString().trim();

				if (TextUtils.isEmpty(nickname)) {
					UIHelper.showToast(RegisterAndLoginActivity.this,
							"昵称" + "不能为空,请重新输入！");
				} else if (TextUtils.isEmpty(paypwd)) {
					UIHelper.showToast(RegisterAndLoginActivity.this,
							"支付密码" + "不能为空,请重新输入！");
				} else if (paypwd.length() != 6) {
					UIHelper.showToast(RegisterAndLoginActivity.this,
							"支付密码只能为6位的数字,请重新输入！");
				} else if (TextUtils.isEmpty(caterdepartmentid)) {
					UIHelper.showToast(RegisterAndLoginActivity.this,
							"餐饮部" + "不能为空,请重新输入！");
				} else {
					// The dialog is dismissed on both branches of the callback, before any toast
					// or navigation.
					showDialog("验证中...");
					KeyValueAppender append = KeyValueAppender.build("server",
							"app/userinfo/register/").append(
							"phone", phone)
							.append("userpwd", userpwd)
							.append("nickname", nickname)
							.append("fooddeptid", caterdepartmentid)
							.append("paypwd", paypwd);
					// The whole key-value string, including the server path, is encrypted as one
					// value and handed to getDESData.
					String encryptDES = DES.encryptDES(append.done());
					MyHttpUtils.getDESData(encryptDES, new CallBack() {

						@Override
						public void onResult(boolean isError, Object data) {
							// On error, data carries a message whose text is shown as is.
							if (isError) {
								UIHelper.showToast(
										RegisterAndLoginActivity.this,
										data.toString());
								dismissDialog();
							} else {
								dismissDialog();
								// On success, data is cast to a JSONObject, and only a code equal
								// to "0" counts as registered.
								JSONObject result_data = (JSONObject) data;
								String code;
								if (result_data.optString("code") == null) {
									code = "1";
								} else {
									code = result_data.optString("code");
								}
								if (code.equals("0")) {
									Userinfo user = new Userinfo();
									String headimage = result_data
											.optString("headimage");
									String userid = result_data.optString("userid");
									// This local nickname hides the field and comes from the
									// server reply, so an empty value is stored as the placeholder
									// "昵称" rather than the typed name.
									String nickname = result_data.optString("nickname");
									nickname = TextUtils.isEmpty(nickname) ? "昵称"
											: nickname;

									user.setFoodepartment(caterdepartment);
									user.setHeadimage(headimage);
									// A userid that is not an integer string makes parseInt throw
									// NumberFormatException before anything is saved.
									user.setUserid(Integer.parseInt(userid));
									user.setPhone(phone);
									user.setUsernickname(nickname);
									// The department name saved here comes from the popup
									// selection, not from the server reply.
									mTApplication.saveLoginInfo(user);
									
									Intent intent = new Intent();
									// Registration success is announced by broadcasting this
									// action, and then this screen closes.
									intent.setAction("net.sinna.action.registerandlogin");
									sendBroadcast(intent);
									RegisterAndLoginActivity.this.finish();
								} else {
									// For any other code, the full JSON reply text is shown.
									UIHelper.showToast(
											RegisterAndLoginActivity.this,
											data.toString());
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * The popup is built once and then reused, so a later open shows the last wheel positions.
	 */
	protected void showAlterDept() {
		if (pupwindow_mypersonaldata_alterdept == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.pupwindow_mypersonaldata_alterdept, null);

			area = (WheelView) popView.findViewById(R.id.area);
			city = (WheelView) popView.findViewById(R.id.city);
			dept = (WheelView) popView.findViewById(R.id.dept);
			tv_mypersonaldata_sure = (TextView) popView
					.findViewById(R.id.tv_mypersonaldata_sure);
			tv_mypersonaldata_cancle = (TextView) popView
					.findViewById(R.id.tv_mypersonaldata_cancle);

			tv_mypersonaldata_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pupwindow_mypersonaldata_alterdept.dismiss();
				}
			});

			tv_mypersonaldata_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirm is refused if the chosen city has no areas or the chosen area has no
					// departments; the || stops early, so an empty area list is never indexed.
					if (mCateringDepartmentAndChoiceCityinfos.get(
							city.getCurrentItem())
							.getmCateringDepartmentAndChoiceInfos().isEmpty()
							|| mCateringDepartmentAndChoiceCityinfos
									.get(city.getCurrentItem())
									.getmCateringDepartmentAndChoiceInfos()
									.get(area.getCurrentItem())
									.getmCateringDepartmentInfos().isEmpty()) {
						UIHelper.showToast(RegisterAndLoginActivity.this,
								"请先选择对应区域下的餐饮部");
					} else {
						pupwindow_mypersonaldata_alterdept.dismiss();
						// For example, with city 1, area 1 and dept 2, the third department of the
						// second area of the second city supplies both the id and the name.
						alterDept(mCateringDepartmentAndChoiceCityinfos
								.get(city.getCurrentItem())
								.getmCateringDepartmentAndChoiceInfos()
								.get(area.getCurrentItem())
								.getmCateringDepartmentInfos()
								.get(dept.getCurrentItem()).getCaterdepartmentid(), 
								mCateringDepartmentAndChoiceCityinfos
								.get(city.getCurrentItem())
								.getmCateringDepartmentAndChoiceInfos()
								.get(area.getCurrentItem())
								.getmCateringDepartmentInfos()
								.get(dept.getCurrentItem()).getCaterdepartment());
					}
				}
			});

			city.setVisibleItems(7);
			area.setVisibleItems(7);
			dept.setVisibleItems(7);

			city.setViewAdapter(new MyCountryAdapter(RegisterAndLoginActivity.this, mCateringDepartmentAndChoiceCityinfos));

			// The area wheel is refilled when the city wheel changes, which also resets the area
			// and department wheels to their first items.
			city.addChangingListener(new OnWheelChangedListener() {

				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					updateArea(area, newValue);
				}
			});

			// Only the department wheel depends on the area, and it uses both wheels' current
			// positions.
			area.addChangingListener(new OnWheelChangedListener() {

				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					updateDept(dept, city.getCurrentItem(), area.getCurrentItem());
				}
			});
			// This fills the area and department wheels for the first city before the popup is
			// first shown.
			updateArea(area, 0);
			pupwindow_mypersonaldata_alterdept = new PopupWindow(popView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// An empty ColorDrawable is set with outside touch enabled, so touching outside the
			// popup can dismiss it.
			pupwindow_mypersonaldata_alterdept
					.setBackgroundDrawable(new ColorDrawable());
			pupwindow_mypersonaldata_alterdept.setOutsideTouchable(true);
		}
		pupwindow_mypersonaldata_alterdept.setAnimationStyle(android.R.style.Animation);
		pupwindow_mypersonaldata_alterdept.showAsDropDown(layout_personaldata_cateringdepartment, 0, 0);
	}
	
	/**
	 * This only records the selection and shows the name; nothing is sent until the register
	 * button is clicked.
	 */
	protected void alterDept(String caterdepartmentid,String caterdepartment) {
		this.caterdepartmentid = caterdepartmentid;
		this.caterdepartment = caterdepartment;
		tv_personaldata_department.setText(caterdepartment);
	}

	/**
	 * Updates the area wheel
	 * 
	 * @param areaview
	 *            the wheel 滚动对象
	 * @param cityIndex
	 *            the current city index 城市索引值
	 */
	private void updateArea(WheelView areaview, int cityIndex) {
		// The area list is taken from the cityIndex argument, but updateDept below reads the
		// wheels' current positions instead.
		MyAreaNameAdapter adapter = new MyAreaNameAdapter(this, 
				mCateringDepartmentAndChoiceCityinfos.get(cityIndex).getmCateringDepartmentAndChoiceInfos());
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.heise));
		areaview.setViewAdapter(adapter);
		// Resetting to the first area keeps the area index within the new city's list.
		areaview.setCurrentItem(0);
		updateDept(dept, city.getCurrentItem(), area.getCurrentItem());
	}

	/**
	 * Updates the dept wheel
	 * 
	 * @param dept
	 *            the wheel 滚动对象dept
	 * @param cityIndex
	 *            the current city index 城市索引值
	 * @param areaIndex
	 *            the current area index 区域索引值
	 */
	private void updateDept(WheelView dept, int cityIndex, int areaIndex) {
		// A city with no areas gives an empty department list instead of indexing an empty list.
		MyDeptAdapter deptAdapter = new MyDeptAdapter(this, 
				mCateringDepartmentAndChoiceCityinfos.get(cityIndex)
						.getmCateringDepartmentAndChoiceInfos().isEmpty() ? new ArrayList<CateringDepartmentInfo>()
						: mCateringDepartmentAndChoiceCityinfos.get(cityIndex)
						.getmCateringDepartmentAndChoiceInfos().get(areaIndex)
						.getmCateringDepartmentInfos());
		deptAdapter.setTextSize(18);
		deptAdapter.setTextColor(getResources().getColor(R.color.heise));
		dept.setViewAdapter(deptAdapter);
		// Resetting to the first department keeps dept.getCurrentItem() within the new list when
		// Confirm reads it.
		dept.setCurrentItem(0);
	}

}
