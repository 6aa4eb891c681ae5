/*
 * Shows a special-sale offer for the user's current area: a web page loaded from the server, plus
 * a native bar with the new and old price and a booking button. onStart requests the sale only
 * when the application's current area id differs from the one last requested. If no area is known,
 * it shows the failure layout, whose reload button fetches the city/area/food-department tree,
 * stores it on the application, makes the first area of the first city current and then requests
 * that area's sale. The application object holds the shared current area, food department and
 * department list. The fields salegoodsid and price, set by the last successful sale response,
 * feed the booking button.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.activity.JsToAndroidSalereservationActivity;
import com.garbenor.zsyct.activity.UserLoginActivity;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;
import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceInfo;
import com.garbenor.zsyct.bean.CateringDepartmentInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSellingFragment extends Fragment {
    private WebView webView;
    /**
     * Area id read from the application each time a sale request starts; onStart compares it with
     * the application's current id to decide whether to reload.
     */
    private String areaid;
    private LinearLayout layout_afternoontea_native;
    private TextView tv_afternoontea_newprice;
    private TextView tv_afternoontea_oldprice;
    /**
     * Id of the sale item from the last successful response; while it is null or empty the booking
     * button does nothing.
     */
    private String salegoodsid;
    /**
     * Set in onDestroy so that showDialog, which can still be reached from network callbacks, no
     * longer creates or shows the progress dialog.
     */
    private boolean isDestroy = false;
    private SweetAlertDialog sweet_alterdialog;
    private TextView tv_afternoontea_booking;
    private View layout_failure;
    private Button btn_homepager_faiure;
    private TApplication mTApplication;
    /**
     * City list rebuilt by getDepartmentData; this same list object is handed to the application,
     * so later changes to its items are seen there too.
     */
    private List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfos;
    /**
     * Root view inflated once and returned again on later onCreateView calls, so the child views
     * and click listeners are set up only the first time.
     */
    private View viewLayout;
    /**
     * Current price string from the last sale response, passed unchanged to the reservation
     * screen.
     */
    private String price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies login state and the current area and department values
        // shared with other screens.
        mTApplication = (TApplication) getActivity().getApplication();
        mCateringDepartmentAndChoiceCityinfos = new ArrayList<>();
        System.err.println("---SpecialSellingFragmentonCreate---->");

    }


    /**
     * Configures the WebView and loads the given page; it runs on every successful sale response,
     * so the settings are reapplied each time.
     */
    private void initData(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // GBK is used to decode pages that do not declare their own character set.
        webSettings.setDefaultTextEncodingName("gbk");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (viewLayout == null) {
            viewLayout = inflater.inflate(R.layout.fragment_specialselling, null);
            webView = (WebView) viewLayout.findViewById(R.id.mywebview);
            layout_failure = viewLayout.findViewById(R.id.layout_failure);
            btn_homepager_faiure = (Button) viewLayout.findViewById(R.id.btn_homepager_faiure);
            layout_afternoontea_native = (LinearLayout) viewLayout.findViewById(R.id.layout_afternoontea_native);
            btn_homepager_faiure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 网络错误显示界面的”重新加载“按钮
                    showDialog("加载中...");
                    // Reload goes through the department list rather than the sale request,
                    // because a failure may come from having no current area; getFristArea then
                    // picks an area and requests its sale.
                    getDepartmentData();
                }
            });

            tv_afternoontea_newprice = (TextView) viewLayout.findViewById(R.id.tv_afternoontea_newprice);
            tv_afternoontea_oldprice = (TextView) viewLayout.findViewById(R.id.tv_afternoontea_oldprice);
            tv_afternoontea_booking = (TextView) viewLayout.findViewById(R.id.tv_afternoontea_booking);
            tv_afternoontea_booking.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Booking is ignored until a sale response has supplied an item id.
                    if (!TextUtils.isEmpty(salegoodsid)) {
                        // 如果用户已登录就进入预定界面；否则进入登录界面
                        if (mTApplication.isLogin()) {
                            Intent i = new Intent(getActivity(),
                                    JsToAndroidSalereservationActivity.class);
                            i.putExtra("salegoodsid", salegoodsid);
                            i.putExtra("price", price);
                            startActivity(i);
                        } else {
                            UIHelper.jumptoActivity(getActivity(),
                                    UserLoginActivity.class);
                        }

                    }

                }
            });

        }
        return viewLayout;
    }

    /**
     * 获取特卖数据
     *
     * @param tempareaid 片区id
     */
    private void getUrlSpecialSelling(String tempareaid) {
        // Records the application's current area id, not the parameter; getFristArea sets the
        // application id to the same value before calling, so onStart later sees them match and
        // does not reload.
        areaid = mTApplication.getCurrentAreaId();
        // Builds the request string from the service path and area id; it is encrypted with
        // DES.encryptDES before MyHttpUtils sends it.
        String value = KeyValueAppender.build("server", "app/salereservation/querySalegoods").append("areaid", tempareaid).done();
        Log.e("-------tempareaid----------->", "" + tempareaid);
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("-------data----------->", "" + data.toString());
                // 收到结果后关闭提示信息
                dismissDialog();
                if (isError) {
                    failureLoadData();
                } else {
                    JSONObject result_data = (JSONObject) data;
                    // Any code other than "0" is a failure, including a missing code, for which
                    // optString returns an empty string.
                    String code = result_data.optString("code") == null ? "1"
                            : result_data.optString("code");
                    if (code.equals("0")) {
                        // 请求数据成功，显示特卖内容
                        sucessLoadData();
                        // Missing fields come back from optString as empty strings, so the labels
                        // and page path may contain blanks rather than failing.
                        price = result_data.optString("price");
                        String oldprice = result_data.optString("oldprice");
                        salegoodsid = result_data.optString("salegoodsid");
                        String h5url = result_data.optString("h5url");
                        String specifications = result_data.optString("specifications");// 特卖换算后的相关说明
                        // 加载特卖页面
                        String tempURL = URLs.SERVER_HOST + "/shop/" + h5url;
                        initData(tempURL);
                        // U+2000 is an en quad space separating the price from the conversion
                        // note; for example price "38" and specifications "per set" give "现价:￥38"
                        // followed by that space and "per set".
                        tv_afternoontea_newprice.setText("现价:￥" + price + "\u2000" + specifications);
                        tv_afternoontea_oldprice.setText("原价:￥" + oldprice + "\u2000" + specifications);
                        // setFlags replaces the paint's flags, so anti-aliasing is set again along
                        // with the strike-through that marks the old price.
                        tv_afternoontea_oldprice.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        // 请求数据失败，则加载失败信息
                        failureLoadData();
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        // Three cases: a previous area that differs from the current one triggers a reload (last
        // "A", now "B"); the same area does nothing; no previous and no current area shows the
        // failure layout.
        if (!TextUtils.isEmpty(areaid)) {
            if (!areaid.equals(mTApplication.getCurrentAreaId())) {
                // 弹出提示信息对话框
                showDialog("加载中...");
                getUrlSpecialSelling(mTApplication.getCurrentAreaId());
            }
        } else {
            if (!TextUtils.isEmpty(mTApplication.getCurrentAreaId())) {
                // 弹出提示信息对话框
                showDialog("加载中...");
                getUrlSpecialSelling(mTApplication.getCurrentAreaId());
            } else {
                failureLoadData();
            }

        }
        super.onStart();
    }

    /**
     * 当加载数据失败时
     *
     */
    private void failureLoadData() {
        // Shows a toast and swaps the content for the failure layout with its reload button; it
        // uses getActivity, so it needs the fragment to be attached.
        UIHelper.showToast(getActivity(), "连接服务器失败或数据加载失败！");
        layout_failure.setVisibility(View.VISIBLE);
        layout_afternoontea_native.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * 当加载数据成功时
     *
     */
    private void sucessLoadData() {
        // Reverses failureLoadData: hides the failure layout and shows both the native price bar
        // and the web page.
        layout_failure.setVisibility(View.GONE);
        layout_afternoontea_native.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取美食部门
     */
    private void getDepartmentData() {
        // The department list request carries no parameters besides the service path.
        String value = KeyValueAppender.build("server", "app/fooddeptinfo/queryFooddeptList").done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("---data--", "" + data.toString());
                //关闭网络美食部门的提示框
                dismissDialog();
                if (isError) {
                    failureLoadData();
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code = result_data.optString("code") == null ? "1"
                            : result_data.optString("code");
                    if (code.equals("0")) {
                        // An absent or empty viewlist counts as a failure, just like an error
                        // code.
                        JSONArray viewListParent = result_data
                                .optJSONArray("viewlist");
                        if (viewListParent == null
                                || viewListParent.length() == 0) {
                            failureLoadData();
                        } else {
                            sucessLoadData();
                            // Cleared before rebuilding so that repeated reloads do not add the
                            // cities again.
                            mCateringDepartmentAndChoiceCityinfos.clear();
                            for (int i = 0; i < viewListParent.length(); i++) {
                                JSONObject viewListParent_data = viewListParent
                                        .optJSONObject(i);
                                String cityname = viewListParent_data
                                        .optString("cityname");
                                String cityid = viewListParent_data
                                        .optString("cityid");
                                Log.e("cityname--->",
                                        cityname + "");
                                Log.e("cityid--->", cityid + "");
                                // Areas of this city; a city whose arealist is missing or empty is
                                // still added, with an empty area list.
                                List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfos = new ArrayList<>();
                                JSONArray arealist = viewListParent_data
                                        .optJSONArray("arealist");
                                if (arealist != null && arealist.length() != 0) {
                                    for (int j = 0; j < arealist.length(); j++) {
                                        JSONObject arealist_data = arealist
                                                .optJSONObject(j);
                                        List<CateringDepartmentInfo> mCateringDepartmentInfos = new ArrayList<>();

                                        String areaname = arealist_data
                                                .optString("areaname");
                                        String areaid = arealist_data
                                                .optString("areaid");
                                        Log.e("areaname-->",
                                                areaname + "");
                                        Log.e("areaid-->", areaid + "");
                                        JSONArray fooddeptlist = arealist_data
                                                .optJSONArray("fooddeptlist");
                                        // An area whose fooddeptlist is missing or empty is not
                                        // added; for example a city with two areas, one without
                                        // departments, ends up holding one area.
                                        if (fooddeptlist != null
                                                && fooddeptlist.length() != 0) {
                                            for (int k = 0; k < fooddeptlist
                                                    .length(); k++) {
                                                JSONObject fooddeptlist_data = fooddeptlist
                                                        .optJSONObject(k);
                                                String deptid = fooddeptlist_data
                                                        .optString("deptid");
                                                String deptname = fooddeptlist_data
                                                        .optString("deptname");
                                                String deptimage = fooddeptlist_data
                                                        .optString("deptimage");
                                                // Every department starts unchecked; getFristArea
                                                // later checks only the first department of the
                                                // chosen area.
                                                CateringDepartmentInfo mCateringDepartmentInfo = new CateringDepartmentInfo(
                                                        false, deptid,
                                                        deptname, deptimage);
                                                mCateringDepartmentInfos
                                                        .add(mCateringDepartmentInfo);

                                            }
                                            CateringDepartmentAndChoiceInfo mCateringDepartmentAndChoiceInfo = new CateringDepartmentAndChoiceInfo(
                                                    areaname, areaid,
                                                    mCateringDepartmentInfos);
                                            mCateringDepartmentAndChoiceInfos
                                                    .add(mCateringDepartmentAndChoiceInfo);
                                        }
                                    }

                                    CateringDepartmentAndChoiceCityinfo mCateringDepartmentAndChoiceCityinfo = new CateringDepartmentAndChoiceCityinfo(
                                            cityname, cityid,
                                            mCateringDepartmentAndChoiceInfos);
                                    Log.e("cityname--->",
                                            cityname + "");
                                    Log.e("cityid--->", cityid + "");
                                    Log.e("mCateringDepartmentAndChoiceInfos--->", mCateringDepartmentAndChoiceInfos + "");

                                    mCateringDepartmentAndChoiceCityinfos
                                            .add(mCateringDepartmentAndChoiceCityinfo);

                                }
                            }
                            // Publishes the tree to the application so other screens can read it,
                            // then selects the first area.
                            mTApplication
                                    .setmCateringDepartmentAndChoiceCityinfos(
                                            mCateringDepartmentAndChoiceCityinfos);
                            Log.e("mTApplication.getmCateringDepartmentAndChoiceCityinfos().isEmpty()--->",
                                    mTApplication
                                            .getmCateringDepartmentAndChoiceCityinfos()
                                            + "");
                            getFristArea();
                        }
                    } else {
                        failureLoadData();
                    }
                }
            }
        });

    }

    /**
     * 获取第一个城市的第一个片区
     */
    protected void getFristArea() {
        if (!mCateringDepartmentAndChoiceCityinfos.isEmpty()) {
            List<CateringDepartmentAndChoiceCityinfo> mCateringDepartmentAndChoiceCityinfo = new ArrayList<>();
            mCateringDepartmentAndChoiceCityinfo = mCateringDepartmentAndChoiceCityinfos;
            List<CateringDepartmentAndChoiceInfo> mCateringDepartmentAndChoiceInfo = mCateringDepartmentAndChoiceCityinfo
                    .get(0).getmCateringDepartmentAndChoiceInfos();
            // Only the first city is looked at; if it has no areas the load fails even when later
            // cities have some.
            if (mCateringDepartmentAndChoiceInfo.isEmpty()) {
                failureLoadData();
            } else {
                // The name and id are stored before the sale request, because getUrlSpecialSelling
                // copies the application's current id into areaid; the reverse order would make
                // onStart see a mismatch and reload.
                mTApplication
                        .setCurrentAreaName(mCateringDepartmentAndChoiceInfo
                                .get(0).getAreaName());
                mTApplication
                        .setCurrentAreaId(mCateringDepartmentAndChoiceInfo
                                .get(0).getAreanameId());
                showDialog("获取特卖信息中...");
                // 需要用到区域的id，要放在区域的id的存储之后
                getUrlSpecialSelling(mCateringDepartmentAndChoiceInfo.get(0)
                        .getAreanameId());
                List<CateringDepartmentInfo> mCateringDepartmentInfo = new ArrayList<>();
                mCateringDepartmentInfo = mCateringDepartmentAndChoiceInfo
                        .get(0).getmCateringDepartmentInfos();
                // Marks the first department of the chosen area as checked and all others as
                // unchecked, and makes the first one the current food department; an empty list
                // leaves the current department unchanged.
                for (int i = 0; i < mCateringDepartmentInfo.size(); i++) {
                    if (i == 0) {
                        mCateringDepartmentInfo.get(i).setIschexked(true);
                        Log.e("fooddeptid",
                                mCateringDepartmentInfo.get(i)
                                        .getCaterdepartmentid());
                        mTApplication.setCurrentFoodDeptId(mCateringDepartmentInfo
                                .get(i).getCaterdepartmentid());
                    } else {
                        mCateringDepartmentInfo.get(i).setIschexked(false);
                    }
                }
            }
        } else {
            failureLoadData();
        }
    }

    /**
     * Creates a single progress dialog the first time it is needed and reuses it afterwards,
     * updating its title and showing it only if it is hidden; after onDestroy it does nothing.
     */
    public void showDialog(String msg) {
        if (!isDestroy) {
            if (sweet_alterdialog == null) {
                sweet_alterdialog = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.PROGRESS_TYPE);
                sweet_alterdialog.setCanceledOnTouchOutside(false);
            }
            sweet_alterdialog.setTitleText(msg);
            if (!sweet_alterdialog.isShowing()) {
                sweet_alterdialog.show();
            }
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks can call it
     * without checks.
     */
    public void dismissDialog() {
        if (sweet_alterdialog != null && sweet_alterdialog.isShowing()) {
            sweet_alterdialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // The flag is set before dismissing so that callbacks arriving later cannot open the
        // dialog again.
        isDestroy = true;
        dismissDialog();
        super.onDestroy();
    }
}
