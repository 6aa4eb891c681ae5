/*
 * Shows the logged-in user's merchant payment records in a list, ten per page. onStart and a
 * downward swipe call onPullDownRefresh, which requests page 1 and replaces the list on success;
 * an upward swipe calls OnLoadUpRefresh, which requests the next page and appends it. Each request
 * is a key-value string built by KeyValueAppender, DES-encrypted and sent through MyHttpUtils. Its
 * callback parses the viewlist array into the list the adapter shows. Both paths share numPage,
 * isRefresh and isLoadOver: isRefresh blocks new swipes while a request runs, and isLoadOver stops
 * pull-up once a short page arrives.
 */
package com.garbenor.zsyct.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.BusinessConsumptionAdapter;
import com.garbenor.zsyct.bean.BusinessConsumptionInfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessConsumptionFragment extends Fragment {


    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its refresh
     * listener already attached.
     */
    View contextView;
    private ListView lv_tobetakenmeal;
    private BusinessConsumptionAdapter mBusinessConsumptionAdapter;
    private List<BusinessConsumptionInfo> mBusinessConsumptionInfos;
    TApplication mApplication;
    /**
     * Last page requested. Pull-down resets it to 1; pull-up adds 1 before sending and subtracts
     * it again when the request fails or the code is not "0", so the same page is retried next
     * time.
     */
    private int numPage = 1;        //当前页
    private int numPageSize = 10;   //每页个数
    /**
     * True while a request is in flight. onStart and the swipe listener set it, and every callback
     * path clears it together with the spinner.
     */
    private boolean isRefresh=false;

    /**
     * Set when a page returns fewer than numPageSize rows, or an empty page on pull-up; while it
     * is set, pull-up shows a toast instead of sending a request.
     */
    private boolean isLoadOver = false;  //是否加载完毕
    private SwipyRefreshLayout tobetakenmeal_swipyrefreshlayout;

    public BusinessConsumptionFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host application must be a TApplication; its login uid is sent as userid in every
        // request.
        mApplication = (TApplication) getActivity().getApplication();
        initData();
        Log.e("-----BusinessConsumptionFragmentonCreate--------------", "TBusinessConsumptionFragmentCreate");
    }

    private void initData() {
        mBusinessConsumptionInfos = new ArrayList<BusinessConsumptionInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("-----BusinessConsumptionFragmentCreateView--------------", "BusinessConsumptionFragmentonCreateView");
        if (contextView == null) {
            contextView = inflater.inflate(R.layout.fragment_to_be_taken_meal, container, false);
            lv_tobetakenmeal =(ListView)contextView.findViewById(R.id.lv_tobetakenmeal);
            tobetakenmeal_swipyrefreshlayout=(SwipyRefreshLayout)contextView.findViewById(R.id.tobetakenmeal_swipyrefreshlayout);
            tobetakenmeal_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A swipe that arrives while isRefresh is set only shows a toast, so swipes
                    // cannot start overlapping requests that would both change numPage and the
                    // list.
                    if(isRefresh==false) {
                        isRefresh=true;
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            System.err.println("------上拉更多--------");
                            OnLoadUpRefresh();
                        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                            System.err.println("------下拉刷新--------");
                            onPullDownRefresh();
                        }
                    }else{
                        UIHelper.showToast(getActivity(), "正在加载中...请稍后再试！");
                    }
                }
            });
        }
        // Created once and given mBusinessConsumptionInfos; the callbacks change that list and
        // then call notifyDataSetChanged.
        if(mBusinessConsumptionAdapter==null) {
            mBusinessConsumptionAdapter = new BusinessConsumptionAdapter(mBusinessConsumptionInfos,getActivity());
            lv_tobetakenmeal.setAdapter(mBusinessConsumptionAdapter);
        }
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 加载更多
     */
    protected void OnLoadUpRefresh() {
        // No request is sent on this path, so isRefresh and the spinner must be reset here;
        // otherwise every later swipe would get the busy toast.
        if(isLoadOver){
            isRefresh=false;
            tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
            UIHelper.showToast(getActivity(),getResources().getString(R.string.load_full));
        }else {
            // Example: after the first load numPage is 1, so this swipe asks for page 2; if that
            // fails, numPage drops back to 1 and the next swipe asks for page 2 again.
            numPage=numPage+1;
            String value = KeyValueAppender.build("server", "app/merchantpay/queryMerchantpayList").append("userid", "" + mApplication.getLoginUid())
                    .append("pageno", "" + numPage)
                    .append("pagesize", "" + numPageSize)
                    .done();
            // On success the callback data is cast to JSONObject; every callback path also clears
            // isRefresh and stops the spinner.
            MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                @Override
                public void onResult(boolean isError, Object data) {
                    Log.e("ToBeTakenMealFragmentinitData------>", "" + data.toString());

                    if (isError) {
                        // 网络错误
                        numPage=numPage-1;
                        isRefresh=false;
                        tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                    } else {
                        String code;
                        JSONObject result_data = (JSONObject) data;
                        if (result_data.optString("code") == null) {
                            code = "1";
                        } else {
                            code = result_data.optString("code");
                        }
                        // Cleared before the code is checked, so a reply with a non-zero code
                        // still frees the fragment for the next swipe.
                        isRefresh=false;
                        tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                        if (code.equals("0")) {
                            // 数据解析保存
                            JSONArray viewlist = result_data.optJSONArray("viewlist");
                            if (viewlist != null && viewlist.length() != 0) {
                                // Each element becomes one BusinessConsumptionInfo appended after
                                // the existing rows, and optString gives an empty string for any
                                // missing field. Note that money is passed before paymoney in the
                                // constructor call.
                                for (int i = 0; i < viewlist.length(); i++) {
                                    JSONObject viewlist_data = viewlist.optJSONObject(i);
                                    String mpid = viewlist_data.optString("mpid");
                                    String merchant = viewlist_data.optString("merchant");
                                    String user = viewlist_data.optString("user");
                                    String paymoney = viewlist_data.optString("paymoney");
                                    String money = viewlist_data.optString("money");
                                    String voucher = viewlist_data.optString("voucher");
                                    String paytype = viewlist_data.optString("paytype");
                                    String paystatus = viewlist_data.optString("paystatus");
                                    String adddate = viewlist_data.optString("adddate");
                                    mBusinessConsumptionInfos.add(new BusinessConsumptionInfo(mpid,merchant,user,money,paymoney,voucher,paytype,paystatus,adddate));
                                }
                                if(mBusinessConsumptionAdapter!=null){
                                    mBusinessConsumptionAdapter.notifyDataSetChanged();
                                }
                                // Example: 10 rows mean more may follow, while 7 rows mark the
                                // end. If the last page has exactly 10 rows, the next request
                                // returns an empty list and sets isLoadOver.
                                if (viewlist.length() < numPageSize) {
                                    isLoadOver = true;
                                } else {
                                    isLoadOver = false;
                                }
                            } else {
                                isLoadOver = true;
                            }
                        } else {
                            // A non-zero code undoes the page step, the same as a network error.
                            numPage=numPage-1;
                        }
                    }
                }
            });
        }
    }
    /**
     * 下拉刷新
     */
    protected void onPullDownRefresh() {
        numPage =1; //注意，刷新时候的numPage是从第1页开始的
        String value = KeyValueAppender.build("server", "app/merchantpay/queryMerchantpayList").append("userid", "" + mApplication.getLoginUid())
                .append("pageno", "" + numPage)
                .append("pagesize", "" + numPageSize)
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("ToBeTakenMealFragmentinitData------>", "" + data.toString());

                if (isError) {
                    // 网络错误
                    isRefresh=false;
                    tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                } else {
                    String code;
                    JSONObject result_data = (JSONObject) data;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    isRefresh=false;
                    tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
                    if (code.equals("0")) {
                        // 数据解析保存
                        mBusinessConsumptionInfos.clear();
                        if (mBusinessConsumptionAdapter != null) mBusinessConsumptionAdapter.notifyDataSetChanged();
                        JSONArray viewlist = result_data.optJSONArray("viewlist");
                        if (viewlist != null && viewlist.length() != 0) {
                            for (int i = 0; i < viewlist.length(); i++) {
                                JSONObject viewlist_data = viewlist.optJSONObject(i);
                                String mpid = viewlist_data.optString("mpid");
                                String merchant = viewlist_data.optString("merchant");
                                String user = viewlist_data.optString("user");
                                String paymoney = viewlist_data.optString("paymoney");
                                String money = viewlist_data.optString("money");
                                String voucher = viewlist_data.optString("voucher");
                                String paytype = viewlist_data.optString("paytype");
                                String paystatus = viewlist_data.optString("paystatus");
                                String adddate = viewlist_data.optString("adddate");
                                mBusinessConsumptionInfos.add(new BusinessConsumptionInfo(mpid,merchant,user,money,paymoney,voucher,paytype,paystatus,adddate));
                            }
                            if(mBusinessConsumptionAdapter!=null){
                                mBusinessConsumptionAdapter.notifyDataSetChanged();
                            }
                            // A full first page sets isLoadOver back to false, which re-enables
                            // pull-up after an earlier load reached the end.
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

    @Override
    public void onStart() {
        // isRefresh is set before the load so that a swipe during this request gets the busy
        // toast. onStart runs each time the fragment is started, so page 1 is reloaded and the
        // list replaced each time.
        isRefresh=true;
        onPullDownRefresh();
        super.onStart();
    }
}
