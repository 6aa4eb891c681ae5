/*
 * Shows the logged-in user's recharge history as a paged list, loaded from the
 * app/topuplog/queryLogByUser endpoint ten rows at a time. onCreate attaches an adapter over
 * mRechargeRecordInfos and calls initData for the first page. After that, the swipe layout sends
 * top pulls to onPullDownRefresh, which reloads page 1 and replaces the rows, and bottom pulls to
 * OnLoadUpRefresh, which appends the next page. Each request builds a key/value string, encrypts
 * it with DES.encryptDES and sends it through MyHttpUtils.getDESData, whose callback turns
 * viewlist entries into RechargeRecordInfo objects. isRefresh lets only one swipe request run at a
 * time, and isLoadOver, set when a page comes back shorter than pagesize, blocks further appends
 * until a later full page clears it.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.RechargeRecordAdapter;
import com.garbenor.zsyct.bean.RechargeRecordInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录界面
 */
public class RechargeRecordActivity extends BaseActivity {
    TApplication mTApplication;
    private SwipyRefreshLayout recharge_swipyrefreshlayout;
    private ListView lv_recharge;
    private ImageView iv_recharge_back;
    /**
     * Page number for the next request: it starts at 1, pull-down resets it to 1, and each pull-up
     * adds one, which is undone if that pull-up fails.
     */
    private int pageno = 1;
    /**
     * Rows asked for per page; a response with fewer rows than this marks the last page.
     */
    private int pagesize = 10;
    /**
     * True while a swipe-triggered request is in flight; a swipe that arrives meanwhile only shows
     * a toast.
     */
    private boolean isRefresh = false;
    /**
     * When true, OnLoadUpRefresh returns without sending a request.
     */
    private boolean isLoadOver = false;// 加载更多标识
    /**
     * 充值对象集合
     */
    private List<RechargeRecordInfo> mRechargeRecordInfos;
    /**
     * 充值对象适配器
     */
    private RechargeRecordAdapter mRechargeRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        mTApplication = (TApplication) getApplication();

        // The list is passed to the adapter, and the callbacks below change it in place and then
        // call notifyDataSetChanged instead of assigning a new list.
        mRechargeRecordInfos = new ArrayList<RechargeRecordInfo>();
        mRechargeRecordAdapter = new RechargeRecordAdapter(mRechargeRecordInfos, this);
        lv_recharge = (ListView) findViewById(R.id.lv_recharge);

        recharge_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.recharge_swipyrefreshlayout);
        recharge_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The flag is set before dispatching and is cleared only in the request callback,
                // or at once when no more pages remain, so overlapping swipes cannot send parallel
                // requests.
                if (!isRefresh) {
                    isRefresh = true;
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        System.err.println("------上拉更多--------");
                        OnLoadUpRefresh();
                    } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                        System.err.println("------下拉刷新--------");
                        onPullDownRefresh();
                    }
                } else {
                    UIHelper.showToast(RechargeRecordActivity.this, "正在加载中...请稍后再试！");
                }
            }
        });
        iv_recharge_back = (ImageView) findViewById(R.id.iv_recharge_back);

        iv_recharge_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeRecordActivity.this.finish();
            }
        });

        // The adapter is attached before initData runs, so the first page shows as soon as its
        // callback notifies the adapter.
        lv_recharge.setAdapter(mRechargeRecordAdapter);
        initData();
    }

    /**
     * Reloads page 1; only after a code "0" response does it clear the list and add the returned
     * rows, so the result replaces every page shown so far.
     */
    protected void onPullDownRefresh() {
        pageno = 1;
        String value = KeyValueAppender.build("server", "app/topuplog/queryLogByUser")
                .append("userid", "" + mTApplication.getLoginUid())
                .append("pageno", "" + pageno)
                .append("pagesize", "" + pagesize)
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                if (isError) {
                    // Both branches reset the spinner and isRefresh before any parsing, so the
                    // next swipe is accepted whatever the response holds.
                    isRefresh = false;
                    recharge_swipyrefreshlayout.setRefreshing(false);
                } else {
                    isRefresh = false;
                    recharge_swipyrefreshlayout.setRefreshing(false);
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    // Only code "0" changes the list; any other code keeps the rows already shown.
                    if (code.equals("0")) {
                        // Clearing waits for a successful response, so a failed refresh keeps the
                        // old rows on screen; an empty viewlist leaves the list empty.
                        mRechargeRecordInfos.clear();
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist == null || viewlist.length() == 0) {
                            mRechargeRecordAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String adddate = viewlist_data.optString("adddate");
                                String returnvoucher = viewlist_data.optString("returnvoucher");
                                String topupmoney = viewlist_data.optString("topupmoney");
                                mRechargeRecordInfos.add(new RechargeRecordInfo(adddate, topupmoney, returnvoucher));
                            }
                            mRechargeRecordAdapter.notifyDataSetChanged();
                            // With pagesize 10, a page of 7 rows sets isLoadOver true, while a
                            // full page of 10 sets it false so a pull-up may ask for page 2.
                            if (viewlist.length() < pagesize) {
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

    /**
     * Appends the next page; when isLoadOver is already true it only resets the swipe state and
     * shows the load_full string.
     */
    protected void OnLoadUpRefresh() {
        if (isLoadOver) {
            isRefresh = false;
            recharge_swipyrefreshlayout.setRefreshing(false);
            UIHelper.showToast(this, getResources().getString(R.string.load_full));
        } else {
            // The page number is raised before sending so the request asks for the new page, and
            // the callback lowers it again on a transport error or a non-"0" code. For example,
            // after pages 1 and 2, a failed request for page 3 puts pageno back to 2, so the next
            // pull asks for 3 again.
            pageno += 1;
            String value = KeyValueAppender.build("server", "app/topuplog/queryLogByUser")
                    .append("userid", "" + mTApplication.getLoginUid())
                    .append("pageno", "" + pageno)
                    .append("pagesize", "" + pagesize)
                    .done();
            MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                @Override
                public void onResult(boolean isError, Object data) {
                    if (isError) {
                        pageno -= 1;
                        isRefresh = false;
                        recharge_swipyrefreshlayout.setRefreshing(false);
                    } else {
                        isRefresh = false;
                        recharge_swipyrefreshlayout.setRefreshing(false);
                        JSONObject result_data = (JSONObject) data;
                        String code;
                        if (result_data.optString("code") == null) {
                            code = "1";
                        } else {
                            code = result_data.optString("code");
                        }
                        if (code.equals("0")) {
                            JSONArray viewlist = result_data.optJSONArray("viewlist");
                            if (viewlist == null || viewlist.length() == 0) {
                                mRechargeRecordAdapter.notifyDataSetChanged();
                            } else {
                                for (int i = 0; i < viewlist.length(); i++) {
                                    JSONObject viewlist_data = viewlist.optJSONObject(i);
                                    String adddate = viewlist_data.optString("adddate");
                                    String returnvoucher = viewlist_data.optString("returnvoucher");
                                    String topupmoney = viewlist_data.optString("topupmoney");
                                    // New rows go after those already shown, in the order the
                                    // server returned them.
                                    mRechargeRecordInfos.add(new RechargeRecordInfo(adddate, topupmoney, returnvoucher));
                                }
                                mRechargeRecordAdapter.notifyDataSetChanged();
                                if (viewlist.length() < pagesize) {
                                    isLoadOver = true;
                                } else {
                                    isLoadOver = false;
                                }
                            }
                        } else {
                            pageno -= 1;
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求充值记录数据
     */
    private void initData() {
        // Loads the first page (pageno is still 1 here) behind a dialog; unlike the swipe paths it
        // does not touch isRefresh or the spinner, and on a transport error it shows
        // data.toString() as the toast.
        showDialog("加载中...");
        String value = KeyValueAppender.build("server", "app/topuplog/queryLogByUser")
                .append("userid", "" + mTApplication.getLoginUid())
                .append("pageno", "" + pageno)
                .append("pagesize", "" + pagesize)
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                if (isError) {
                    UIHelper.showToast(RechargeRecordActivity.this, data.toString());
                    dismissDialog();
                } else {
                    dismissDialog();
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        // Rows are appended without clearing, so this relies on the list being
                        // empty when the activity starts.
                        if (viewlist != null && viewlist.length() != 0) {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String adddate = viewlist_data.optString("adddate");
                                String returnvoucher = viewlist_data.optString("returnvoucher");
                                String topupmoney = viewlist_data.optString("topupmoney");
                                mRechargeRecordInfos.add(new RechargeRecordInfo(adddate, topupmoney, returnvoucher));
                            }
                            mRechargeRecordAdapter.notifyDataSetChanged();
                            if (viewlist.length() < pagesize) {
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

}
