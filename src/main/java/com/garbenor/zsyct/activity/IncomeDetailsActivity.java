/*
 * Shows a merchant's income records as a paged list, fetched from the server's merchant
 * consumption query with a DES-encrypted request. onCreate reads the merchant id and creates the
 * shared list, initView binds the adapter to that list, and initData loads page one. Pulling down
 * or pressing search calls onPullDownRefresh, which restarts at page one with the typed phone
 * filter and replaces the list. Pulling up calls OnLoadUpRefresh, which appends the next page.
 * numPage, isRefresh and isLoadOver are shared by these callbacks: they track the current page,
 * block overlapping swipes and stop paging once a short page arrives.
 */
package com.garbenor.zsyct.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.IncomeDetailsAdapter;
import com.garbenor.zsyct.bean.IncomeDetailsInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收入明细
 */

public class IncomeDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText et_incomedetails_search;
    private ImageView iv_incomedetails_search;
    private ImageView iv_incomedetail_back;
    private ListView lv_incomedetails;
    private SwipyRefreshLayout incomedetails_swipyrefreshlayout;

    /**
     * Backing list owned by this activity and handed to the adapter; every load adds to or clears
     * this same instance and then notifies the adapter, so it must not be reassigned.
     */
    private List<IncomeDetailsInfo> mIncomeDetailsInfos;
    private IncomeDetailsAdapter mIncomeDetailsAdapter;

    /**
     * Taken from the launching intent's extras; it stays null if no extras were passed and is then
     * sent as is in every request.
     */
    private String merchantid;
    private String userphonenumber;

    /**
     * Set when a swipe starts a request and cleared in that request's callback, so a second swipe
     * while one is pending only shows a toast.
     */
    private boolean isRefresh = false;
    /**
     * True once a page returned fewer rows than numPageSize, e.g. 7 rows with a size of 10;
     * load-more then stops without sending a request.
     */
    private boolean isLoadOver = false;
    /**
     * 1-based page number sent as pageno; reset to 1 by a refresh and advanced before each
     * load-more request.
     */
    private int numPage = 1;
    private int numPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            merchantid = mBundle.getString("merchantid");
        }

        // The list must exist before initView, because the adapter is built around this instance.
        mIncomeDetailsInfos = new ArrayList<IncomeDetailsInfo>();
        initView();
        initData();

    }

    /**
     * Loads page one with no phone filter under a progress dialog and appends its rows to the
     * list.
     */
    private void initData() {
        showDialog("加载中...");
        Log.e("merchantid------>", "" + merchantid);
        Log.e("pageno------>", "" + numPage);
        Log.e("pagesize------>", "" + numPageSize);
        String value = KeyValueAppender
                .build("server",
                        "app/merchantconsumption/queryMerchantconsumptionList")
                .append("merchantid", merchantid).append("pageno", "" + numPage)
                .append("pagesize", "" + numPageSize).done();

        // The key-value request string is DES-encrypted and sent; the callback gets either an
        // error flag with a message or the reply as a JSONObject.
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

            public void onResult(boolean isError, Object data) {
                Log.e("datainitData------>", "" + data.toString());
                if (isError) {
                    UIHelper.showToast(IncomeDetailsActivity.this,
                            data.toString());
                    dismissDialog();
                } else {
                    dismissDialog();
                    JSONObject result_data = (JSONObject) data;
                    String code = null;
                    // Only a code of "0" counts as success; any other value leads to the failure
                    // toast below.
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        // An absent or empty list returns without notifying the adapter and leaves
                        // isLoadOver unchanged.
                        if (viewlist == null || viewlist.length() == 0) {
                            return;
                        } else {
                            // Each row's consumption, adddate, mcid, mctype, mcobj and mcuser
                            // values are copied into one IncomeDetailsInfo, in the order the
                            // server sent them.
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String amountnumber = viewlist_data
                                        .optString("consumption");
                                String date = viewlist_data.optString("adddate");
                                String mcid = viewlist_data.optString("mcid");
                                String mctype = viewlist_data
                                        .optString("mctype");
                                String mcobj = viewlist_data.optString("mcobj");
                                String mcuser = viewlist_data
                                        .optString("mcuser");
                                mIncomeDetailsInfos.add(new IncomeDetailsInfo(
                                        amountnumber, date, mcid, mctype, mcobj,
                                        mcuser));
                            }

                            mIncomeDetailsAdapter.notifyDataSetChanged();

                            // A short page means the server has no more rows: with numPageSize 10,
                            // a page of 10 keeps paging open and a page of 9 closes it.
                            if (viewlist.length() < numPageSize) {
                                isLoadOver = true;
                            } else {
                                isLoadOver = false;
                            }
                        }

                    } else {
                        UIHelper.showToast(IncomeDetailsActivity.this,
                                "获取数据失败！");
                    }

                }
            }
        });
    }

    private void initView() {
        incomedetails_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.incomedetails_swipyrefreshlayout);
        lv_incomedetails = (ListView) findViewById(R.id.lv_incomedetails);
        et_incomedetails_search = (EditText) findViewById(R.id.et_incomedetails_search);
        iv_incomedetails_search = (ImageView) findViewById(R.id.iv_incomedetails_search);
        iv_incomedetail_back = (ImageView) findViewById(R.id.iv_incomedetail_back);
        iv_incomedetail_back.setOnClickListener(this);
        iv_incomedetails_search.setOnClickListener(this);
        // 适配器
        mIncomeDetailsAdapter = new IncomeDetailsAdapter(mIncomeDetailsInfos, IncomeDetailsActivity.this);
        lv_incomedetails.setAdapter(mIncomeDetailsAdapter);

        incomedetails_swipyrefreshlayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

                    // Only one swipe request runs at a time: isRefresh is set here and cleared by
                    // that request's callback, or at once if load-more finds nothing left.
                    public void onRefresh(
                            SwipyRefreshLayoutDirection direction) {
                        if (!isRefresh) {
                            isRefresh = true;
                            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {// 上拉更多
                                System.err.println("------上拉更多--------");
                                OnLoadUpRefresh();
                            } else if (direction == SwipyRefreshLayoutDirection.TOP) {// 下拉刷新
                                System.err.println("------下拉刷新--------");
                                onPullDownRefresh();
                            }
                        } else {
                            UIHelper.showToast(IncomeDetailsActivity.this,
                                    "正在加载中...请稍后再试！");
                        }

                    }
                });
    }

    // 下拉刷新+搜索
    protected void onPullDownRefresh() {
        // Restarting at page one and rereading the search box lets this serve both pull-down
        // refresh and the search button; a blank box sends an empty phone value.
        numPage = 1;
        userphonenumber = et_incomedetails_search.getText().toString().trim();

        String value = KeyValueAppender
                .build("server",
                        "app/merchantconsumption/queryMerchantconsumptionList")
                .append("merchantid", merchantid).append("pageno", "" + numPage)
                .append("phone", userphonenumber)
                .append("pagesize", "" + numPageSize).done();

        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

            public void onResult(boolean isError, Object data) {
                System.err.println("----onPullDownRefresh-data-------"
                        + data.toString());
                // The spinner and isRefresh are reset on both paths so the next swipe is accepted;
                // on a transport error the current list stays as it was.
                if (isError) {
                    isRefresh = false;
                    incomedetails_swipyrefreshlayout.setRefreshing(false);
                } else {
                    isRefresh = false;
                    incomedetails_swipyrefreshlayout.setRefreshing(false);
                    JSONObject result_data = (JSONObject) data;
                    String code = null;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        // Clearing only after a successful reply keeps the old rows when a refresh
                        // fails, and replaces them instead of duplicating them when it succeeds.
                        mIncomeDetailsInfos.clear();// 为了避免重复数据
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist == null || viewlist.length() == 0) {
                            // Notifying even when no rows came back lets an empty search result
                            // empty the visible list.
                            mIncomeDetailsAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String amountnumber = viewlist_data
                                        .optString("consumption");
                                String date = viewlist_data.optString("adddate");
                                String mcid = viewlist_data.optString("mcid");
                                String mctype = viewlist_data
                                        .optString("mctype");
                                String mcobj = viewlist_data.optString("mcobj");
                                String mcuser = viewlist_data
                                        .optString("mcuser");
                                mIncomeDetailsInfos.add(new IncomeDetailsInfo(
                                        amountnumber, date, mcid, mctype, mcobj,
                                        mcuser));
                            }

                            mIncomeDetailsAdapter.notifyDataSetChanged();

                            if (viewlist.length() < numPageSize) {
                                isLoadOver = true;
                            } else {
                                isLoadOver = false;
                            }
                        }

                    }

                }
            }
        });
    }

    // 加载更多
    protected void OnLoadUpRefresh() {

        // Once isLoadOver is set, no request is made, so the spinner is stopped and isRefresh
        // cleared here because no callback will do it.
        if (isLoadOver) {
            isRefresh = false;
            incomedetails_swipyrefreshlayout.setRefreshing(false);
            UIHelper.showToast(IncomeDetailsActivity.this, getResources()
                    .getString(R.string.load_full));
        } else {
            // The page is advanced before sending and rolled back on a transport error or a
            // non-zero code. For example, a failed page 2 leaves numPage at 1, and the next swipe
            // asks for page 2 again.
            numPage++;
            // The filter is reread from the box, so text edited since the last search applies to
            // this page.
            userphonenumber = et_incomedetails_search.getText().toString().trim();

            String value = KeyValueAppender
                    .build("server",
                            "app/merchantconsumption/queryMerchantconsumptionList")
                    .append("merchantid", merchantid)
                    .append("pageno", "" + numPage)
                    .append("phone", userphonenumber)
                    .append("pagesize", "" + numPageSize).done();

            MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {

                public void onResult(boolean isError, Object data) {
                    System.err.println("--OnLoadUpRefresh---data-------"
                            + data.toString());
                    if (isError) {
                        numPage = numPage - 1;
                        isRefresh = false;
                        incomedetails_swipyrefreshlayout.setRefreshing(false);
                    } else {
                        isRefresh = false;
                        incomedetails_swipyrefreshlayout.setRefreshing(false);
                        JSONObject result_data = (JSONObject) data;
                        String code = null;
                        if (result_data.optString("code") == null) {
                            code = "1";
                        } else {
                            code = result_data.optString("code");
                        }
                        if (code.equals("0")) {

                            JSONArray viewlist = result_data
                                    .optJSONArray("viewlist");
                            if (viewlist == null || viewlist.length() == 0) {
                                // A successful but empty page returns without setting isLoadOver
                                // and keeps numPage advanced.
                                return;
                            } else {
                                for (int i = 0; i < viewlist.length(); i++) {
                                    JSONObject viewlist_data = viewlist
                                            .optJSONObject(i);
                                    String amountnumber = viewlist_data
                                            .optString("consumption");
                                    String date = viewlist_data
                                            .optString("adddate");
                                    String mcid = viewlist_data
                                            .optString("mcid");
                                    String mctype = viewlist_data
                                            .optString("mctype");
                                    String mcobj = viewlist_data
                                            .optString("mcobj");
                                    String mcuser = viewlist_data
                                            .optString("mcuser");
                                    mIncomeDetailsInfos
                                            .add(new IncomeDetailsInfo(
                                                    amountnumber, date, mcid,
                                                    mctype, mcobj, mcuser));
                                }

                                mIncomeDetailsAdapter.notifyDataSetChanged();

                                if (viewlist.length() < numPageSize) {
                                    isLoadOver = true;
                                } else {
                                    isLoadOver = false;
                                }
                            }

                        } else {
                            numPage = numPage - 1;
                        }

                    }
                }
            });
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_incomedetail_back:
            this.finish();
            break;
        case R.id.iv_incomedetails_search:
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method reports itself active; the search
            // then reuses the refresh path from page one. isRefresh is not set here, though the
            // refresh callback clears it.
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(et_incomedetails_search.getWindowToken(), 0);
            }
            onPullDownRefresh();
            System.err.println("------搜索事件--------");
            break;
        }
    }

}
