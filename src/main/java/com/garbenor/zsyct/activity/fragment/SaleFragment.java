/*
 * Shows the current user's sold orders as a paged list pulled from the server. Each time the
 * fragment starts it reloads page 1. Swiping down from the top reloads page 1 too, and swiping up
 * from the bottom appends the next page. Both loads build the same request string with
 * KeyValueAppender, encrypt it with DES and send it through MyHttpUtils. The callback parses
 * "viewlist" into MyOrderSaleInfo rows on the list the adapter is bound to. The fields numPage,
 * isRefresh and isLoadOver are shared by both loads to track the page, block overlapping requests
 * and stop paging at the end.
 */
package com.garbenor.zsyct.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.activity.MyOrderToSaleDetailActivity;
import com.garbenor.zsyct.adapter.MyOrderSaleAdapter;
import com.garbenor.zsyct.bean.MyOrderSaleInfo;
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
 * 已卖出的订单
 */

public class SaleFragment extends Fragment{

    private ListView lv_tobetakenmeal;
    TApplication mApplication;
    private List<MyOrderSaleInfo> mMyOrderSaleInfos;
    private MyOrderSaleAdapter mMyOrderSaleAdapter;
    /**
     * Page number sent as "pageno". It starts at 1, a pull-down resets it to 1, and load-more
     * raises it before sending and lowers it again if the request fails.
     */
    private int numPage = 1;
    /**
     * Sent as "pagesize" and also compared with the returned row count to tell whether the last
     * page has been reached.
     */
    private int numPageSize = 10;
    /**
     * Set before any request starts and cleared in every callback branch, so a second swipe during
     * a load shows a toast instead of sending another request.
     */
    private boolean isRefresh = false;//true正在加载中
    /**
     * Becomes true when a page comes back with fewer than numPageSize rows, for example 7 rows
     * when the size is 10. Load-more then stops calling the server.
     */
    private boolean isLoadOver = false;//true,加载完
    private SwipyRefreshLayout tobetakenmeal_swipyrefreshlayout;
    /**
     * Kept across onCreateView calls so the layout is inflated, and its swipe listener attached,
     * only the first time.
     */
    View contextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object supplies the logged-in user id for every request.
        mApplication = (TApplication) getActivity().getApplication();
        // Created here, before onCreateView builds the adapter, so the adapter and both loaders
        // share this one list instance.
        mMyOrderSaleInfos = new ArrayList<>();
        Log.e("-----SaleFragmentonCreate--------------","SaleFragmentCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("----SaleFragmentCreateView--------------","SaleFragmentonCreateView");
        // Later calls skip inflation and return the cached root view with its existing listener.
        if (contextView == null) {
            contextView = inflater.inflate(R.layout.fragment_to_be_taken_meal, container, false);
            lv_tobetakenmeal = (ListView) contextView.findViewById(R.id.lv_tobetakenmeal);
            tobetakenmeal_swipyrefreshlayout = (SwipyRefreshLayout) contextView.findViewById(R.id.tobetakenmeal_swipyrefreshlayout);
            tobetakenmeal_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A swipe is handled only when no load is running. The flag is set here and
                    // cleared by the load's callback.
                    if (!isRefresh) {
                        isRefresh = true;
                        // A swipe at the BOTTOM edge fetches the next page, and a swipe at the TOP
                        // edge reloads from page 1.
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            System.err.println("------上拉更多--------");
                            OnLoadUpRefresh();
                        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                            System.err.println("------下拉刷新--------");
                            onPullDownRefresh();
                        }
                    } else {
                        UIHelper.showToast(getActivity(), "正在加载中...请稍后再试！");
                    }
                }
            });

        }
        // The adapter and the click listener are set up once and wrap mMyOrderSaleInfos, so later
        // changes only need notifyDataSetChanged.
        if (mMyOrderSaleAdapter == null) {
            mMyOrderSaleAdapter = new MyOrderSaleAdapter(mMyOrderSaleInfos, getActivity());
            lv_tobetakenmeal.setAdapter(mMyOrderSaleAdapter);
            lv_tobetakenmeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(getActivity(), MyOrderToSaleDetailActivity.class);
                    // arg2 is the clicked row position, used directly as the index into
                    // mMyOrderSaleInfos. The row's ssid is passed as the "orderid" string extra.
                    intent.putExtra("orderid",""+mMyOrderSaleInfos.get(arg2).getSsid());
                    getActivity().startActivity(intent);
                }
            });
        }
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * Appends the next page of sold orders. It is called from a bottom swipe with isRefresh
     * already set to true.
     */
    protected void OnLoadUpRefresh() {
        // Once the end has been reached, no request is made. The busy flag and spinner are cleared
        // and a "load full" toast is shown.
        if (isLoadOver) {
            isRefresh = false;
            tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
            UIHelper.showToast(getActivity(), getResources().getString(R.string.load_full));
        } else {
            // The page is advanced before the request is built, so after page 1 this asks for
            // pageno 2.
            numPage++;
            String value = KeyValueAppender.build("server", "app/salereservation/querySalereservationList")
                    .append("userid", mApplication.getLoginUid()+"")
                    .append("pageno", numPage+"")
                    .append("pagesize", numPageSize+"")
                    .done();
            // The request string is DES-encrypted before MyHttpUtils sends it. The result arrives
            // in onResult as an error flag plus a JSONObject.
            MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                        @Override
                        public void onResult(boolean isError, Object data) {
                            Log.e("ToBeTakenMealFragmentinitData------>",data.toString() + "");
                            if (isError) {
                                // The page number is rolled back so the next swipe asks for the
                                // same page again.
                                numPage--;
                                isRefresh = false;
                                tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                            } else {
                                JSONObject result_data = (JSONObject)data;
                                // Only a "code" of "0" counts as success. A null value is treated
                                // as "1".
                                String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
                                // The busy flag and spinner are cleared for any non-error
                                // response, before the payload is parsed.
                                isRefresh = false;
                                tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                                if (code.equals("0")) {
                                    JSONArray viewlist = result_data.optJSONArray("viewlist");

                                    // New rows are appended after those already loaded. Missing
                                    // fields become empty strings through optString.
                                    if(viewlist != null && viewlist.length()!=0){
                                        for (int i = 0; i < viewlist.length(); i++) {
                                            JSONObject viewlist_data = viewlist.optJSONObject(i);
                                            String ssid = viewlist_data.optString("ssid");
                                            String orderstatus = viewlist_data.optString("orderstatus");
                                            String remark = viewlist_data.optString("remark");
                                            String goodsname = viewlist_data.optString("goodsname");
                                            String money = viewlist_data.optString("money");
                                            String number = viewlist_data.optString("number");
                                            String adddate = viewlist_data.optString("adddate");
                                            String phone = viewlist_data.optString("phone");
                                            String name = viewlist_data.optString("name");
                                            mMyOrderSaleInfos.add(
                                                    new MyOrderSaleInfo(
                                                            ssid,
                                                            name,
                                                            phone,
                                                            number,
                                                            money,
                                                            orderstatus,
                                                            adddate,
                                                            goodsname,
                                                            remark
                                                    ));
                                        }
                                        if (mMyOrderSaleAdapter != null) {
                                            mMyOrderSaleAdapter.notifyDataSetChanged();
                                        }

                                        // A full page means more may follow, so paging stays open.
                                        if (viewlist.length() < numPageSize) {
                                            isLoadOver = true;
                                        } else {
                                            isLoadOver = false;
                                        }
                                    } else {
                                        // An empty or missing "viewlist" marks the end. numPage
                                        // keeps its advanced value here.
                                        isLoadOver = true;
                                    }

                                } else {
                                    // Any non-"0" code is a failure, so the page number is rolled
                                    // back.
                                    numPage--;
                                }
                            }

                        }


                    }
            );
        }
    }

    /**
     * Reloads the first page and, on success, replaces the whole list. It is called from a top
     * swipe and from onStart, both with isRefresh already set.
     */
    protected void onPullDownRefresh() {
        numPage = 1;
        String value = KeyValueAppender.build("server", "app/salereservation/querySalereservationList")
                .append("userid", mApplication.getLoginUid()+"")
                .append("pageno", numPage+"")
                .append("pagesize", numPageSize+"")
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        Log.e("ToBeTakenMealFragmentinitData------>",data.toString() + "");
                        // On error, the rows already shown stay in place and numPage remains 1.
                        if (isError) {
                            isRefresh = false;
                            tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                        } else {
                            JSONObject result_data = (JSONObject)data;
                            String code = result_data.optString("code") == null ? "1" : result_data.optString("code");
                            isRefresh = false;
                            tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                            if (code.equals("0")) {
                                // The old rows are cleared and the adapter is notified before the
                                // new rows are added, so a reply with no rows leaves the list
                                // empty.
                                mMyOrderSaleInfos.clear();
                                if (mMyOrderSaleAdapter != null) {
                                    mMyOrderSaleAdapter.notifyDataSetChanged();
                                }
                                JSONArray viewlist = result_data.optJSONArray("viewlist");

                                if(viewlist != null && viewlist.length()!=0){
                                    for (int i = 0; i < viewlist.length(); i++) {
                                        JSONObject viewlist_data = viewlist.optJSONObject(i);
                                        String ssid = viewlist_data.optString("ssid");
                                        String orderstatus = viewlist_data.optString("orderstatus");
                                        String remark = viewlist_data.optString("remark");
                                        String goodsname = viewlist_data.optString("goodsname");
                                        String money = viewlist_data.optString("money");
                                        String number = viewlist_data.optString("number");
                                        String adddate = viewlist_data.optString("adddate");
                                        String phone = viewlist_data.optString("phone");
                                        String name = viewlist_data.optString("name");
                                        mMyOrderSaleInfos.add(
                                                new MyOrderSaleInfo(
                                                        ssid,
                                                        name,
                                                        phone,
                                                        number,
                                                        money,
                                                        orderstatus,
                                                        adddate,
                                                        goodsname,
                                                        remark
                                                ));
                                    }
                                    if (mMyOrderSaleAdapter != null) {
                                        mMyOrderSaleAdapter.notifyDataSetChanged();
                                    }

                                    // isLoadOver is recomputed only when rows came back. With an
                                    // empty "viewlist" it keeps its previous value.
                                    if (viewlist.length() < numPageSize) {
                                        isLoadOver = true;
                                    } else {
                                        isLoadOver = false;
                                    }
                                }

                            }
                        }

                    }


                }
        );
    }

    /**
     * Reloads page 1 every time the fragment starts. isRefresh is set first so that a swipe during
     * this load only shows the wait toast.
     */
    @Override
    public void onStart() {
        isRefresh = true;
        onPullDownRefresh();
        super.onStart();
    }
}
