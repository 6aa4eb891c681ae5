/*
 * Shows the logged-in user's meals that are waiting for pickup in a list, and lets the user start
 * a pickup for one row. The endpoint comes from the launching intent. The first load and every
 * pull-down refresh post the user id to it and turn each "viewlist" entry into a Takefoodinfo.
 * These go into one list that the adapter also displays. Tapping a row's action calls takeFood
 * with that row's box name, recipient id and order-to-box id, which sends an encrypted request. On
 * a success code it reloads the list through the same refresh path.
 */
package com.garbenor.zsyct.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.lidroid.xutils.http.RequestParams;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.TakeFoodAdapter;
import com.garbenor.zsyct.bean.Takefoodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.TakeFoodCallBack;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取餐界面
 */
public class TakeFoodActivity extends BaseActivity {
    /**
     * Endpoint for loading pickup rows, read once from the "takefoodurl" intent extra and reused
     * by the first load and every refresh; it stays null when the intent carries no extras.
     */
    private String takefoodurl;
    /**
     * The adapter holds this same list, so it is changed in place and then announced with
     * notifyDataSetChanged; row positions reported by the adapter index straight into it.
     */
    private List<Takefoodinfo> mTakefoodinfosItem;
    private TakeFoodAdapter adapter;
    private TApplication mTApplication;
    private ListView lv_takefood;
    private SwipyRefreshLayout takefood_swipyrefreshlayout;
    private ImageView iv_takefood_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_food);
        mTApplication = (TApplication) getApplication();
        // Created before initView because the adapter is built around this exact list instance.
        mTakefoodinfosItem = new ArrayList<Takefoodinfo>();
        //取取餐数据的地址
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            takefoodurl = mBundle.getString("takefoodurl");
        }
        // Views and adapter are set up before the first request goes out, so the response can
        // notify an adapter that already exists.
        initView();
        initData();
    }

    private void initData() {
        getTakeFoodInfo(takefoodurl);
    }

    /**
     * First load only: rows are appended without clearing, and an empty or missing "viewlist"
     * shows a toast instead of leaving a silent blank list.
     */
    private void getTakeFoodInfo(String takefoodurl) {
        showDialog("加载中...");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("userid", "" + mTApplication.getLoginUid());
        Log.e("userid", "" + mTApplication.getLoginUid());
        MyHttpUtils.getData(takefoodurl, mRequestParams, new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("takefoodurl2--->", "" + data.toString());
                dismissDialog();
                if (isError) {
                    UIHelper.showToast(TakeFoodActivity.this, "" + data.toString());
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    // Only a code of "0" counts as success; any other value, including an absent
                    // code, which optString reports as an empty string, falls through to the
                    // failure toast.
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist == null || viewlist.length() == 0) {
                            UIHelper.showToast(TakeFoodActivity.this, "暂无可取餐菜品！");
                            return;
                        }
                        // Each field is read with optString, so a missing field becomes an empty
                        // string rather than an error; for example, an entry without "nickname"
                        // still produces a row.
                        for (int i = 0; i < viewlist.length(); i++) {
                            JSONObject viewlist_data = (JSONObject) viewlist.opt(i);
                            String ordertoboxid = viewlist_data.optString("ordertoboxid");
                            String endtouserid = viewlist_data.optString("endtouserid");
                            String orderid = viewlist_data.optString("orderid");
                            String boxname = viewlist_data.optString("boxname");
                            String plateid = viewlist_data.optString("plateid");
                            String plateName = viewlist_data.optString("plateName");
                            String nickname = viewlist_data.optString("nickname");
                            mTakefoodinfosItem.add(new Takefoodinfo(plateid,
                                    plateName, ordertoboxid, orderid, boxname, endtouserid,nickname));
                        }
                        Log.e("mTakefoodinfosItem---->", "" + mTakefoodinfosItem.toString());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        UIHelper.showToast(TakeFoodActivity.this, "获取数据失败！");
                    }
                }
            }
        });
    }

    private void initView() {
        takefood_swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.takefood_swipyrefreshlayout);
        lv_takefood = (ListView) findViewById(R.id.lv_takefood);
        iv_takefood_back = (ImageView) findViewById(R.id.iv_takefood_back);
        // The callback gets the tapped row's position and pulls the box name, recipient id and
        // order-to-box id from the shared list, in the order takeFood expects them.
        adapter = new TakeFoodAdapter(mTakefoodinfosItem, TakeFoodActivity.this, new TakeFoodCallBack() {
            @Override
            public void onclik(int position) {
                takeFood(mTakefoodinfosItem.get(position).getBoxname(), mTakefoodinfosItem.get(position).getEndtouserid(),mTakefoodinfosItem.get(position).getOrdertoboxid()
                );
            }
        });
        lv_takefood.setAdapter(adapter);

        takefood_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a downward pull (TOP direction) reloads; pulling up from the bottom just
                // logs, so there is no paging.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    System.err.println("------上拉更多--------");

                } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                    System.err.println("------下拉刷新--------");
                    onPullDownRefresh();
                }
            }
        });
        iv_takefood_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Full reload, which unlike the first load clears the list once a success code arrives, so
     * rows already picked up disappear; an empty result still notifies the adapter so the list
     * shows empty.
     */
    protected void onPullDownRefresh() {
        showDialog("刷新中...");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("userid", "" + mTApplication.getLoginUid());
        Log.e("userid", "" + mTApplication.getLoginUid());
        MyHttpUtils.getData(takefoodurl, mRequestParams, new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("takefoodurl2--->", "" + data.toString());
                // The spinner is stopped before branching, so it ends on an error, a failure code
                // and success alike.
                takefood_swipyrefreshlayout.setRefreshing(false);
                dismissDialog();
                if (isError) {
                    UIHelper.showToast(TakeFoodActivity.this, "" + data.toString());
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    if (code.equals("0")) {
                        // Clearing happens only on success, so a failed refresh keeps the rows
                        // already shown.
                        mTakefoodinfosItem.clear();
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist == null || viewlist.length() == 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        for (int i = 0; i < viewlist.length(); i++) {
                            JSONObject viewlist_data = (JSONObject) viewlist.opt(i);
                            String ordertoboxid = viewlist_data.optString("ordertoboxid");
                            String endtouserid = viewlist_data.optString("endtouserid");
                            String orderid = viewlist_data.optString("orderid");
                            String boxname = viewlist_data.optString("boxname");
                            String plateid = viewlist_data.optString("plateid");
                            String plateName = viewlist_data.optString("plateName");
                            String nickname = viewlist_data.optString("nickname");
                            mTakefoodinfosItem.add(new Takefoodinfo(plateid,
                                    plateName, ordertoboxid, orderid, boxname, endtouserid,nickname));
                        }
                        Log.e("mTakefoodinfosItem---->", "" + mTakefoodinfosItem.toString());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        UIHelper.showToast(TakeFoodActivity.this, "获取数据失败！");
                    }
                }
            }
        });
    }

    /**
     * Builds a key-value string naming the "app/incubator/sendMsg" service plus the user, box and
     * order-to-box identifiers, encrypts it with DES and posts it through getDESData.
     */
    protected void takeFood(String boxname, String endtouserid, String ordertoboxid) {
        showDialog("取餐中...");
        String value = KeyValueAppender.build("server", "app/incubator/sendMsg")
                .append("userid", "" + mTApplication.getLoginUid())
                .append("boxname", "" + boxname)
                .append("ordertoboxid", "" + ordertoboxid)
                .append("endtouserid", "" + endtouserid)
                .done();
        Log.e("userid", "" + mTApplication.getLoginUid());
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("TAKE_FOOD--->", "" + data.toString());
                dismissDialog();
                if (isError) {
                    UIHelper.showToast(TakeFoodActivity.this, "" + data.toString());
                } else {
                    JSONObject result_data = (JSONObject) data;
                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    String message;
                    // The server's message is shown for both outcomes; when it is empty, the fixed
                    // pickup-failed text is used instead.
                    if (TextUtils.isEmpty(result_data.optString("message"))) {
                        message = "取餐失败！";
                    } else {
                        message = result_data.optString("message");
                    }
                    if (code.equals("0")) {
                        UIHelper.showToast(TakeFoodActivity.this, "" + message);
                        // After a successful pickup the list is reloaded, so the served row drops
                        // out.
                        onPullDownRefresh();
                    } else {
                        UIHelper.showToast(TakeFoodActivity.this, "" + message);
                    }
                }
            }
        });
    }
}
