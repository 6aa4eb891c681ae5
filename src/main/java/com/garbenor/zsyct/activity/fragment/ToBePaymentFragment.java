/*
 * Shows a paged, pull-to-refresh list of the logged-in user's orders for the to-be-payment status,
 * loaded from the queryDishorderList server action. onStart and a top swipe reload page 1 through
 * onPullDownRefresh, and a bottom swipe appends the next page through OnLoadUpRefresh. Both
 * loaders build a key-value request string with the login user id, DES-encrypt it and pass it to
 * MyHttpUtils. The callback parses the "viewlist" array into mToBeTakenMealInfos, the list the
 * adapter displays. The numPage, isRefresh and isLoadOver fields are shared by the swipe listener
 * and both loaders, so only one request runs at a time and paging stops after a short page.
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
import com.garbenor.zsyct.activity.OrderDetailsToBeTakenMealsActivity;
import com.garbenor.zsyct.adapter.ToBeTakenMealAdapter;
import com.garbenor.zsyct.bean.ToBeTakenMealInfo;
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

public class ToBePaymentFragment  extends Fragment{
	private ToBeTakenMealAdapter mToBeTakenMealAdapter;
	/**
	 * The adapter is built over this same list instance, so the loaders change it in place and
	 * then call notifyDataSetChanged instead of replacing it.
	 */
	private List<ToBeTakenMealInfo>mToBeTakenMealInfos;
	private ListView lv_tobetakenmeal;
	private TApplication mApplication;
	/**
	 * Root view kept across view recreation; onCreateView inflates and wires listeners only while
	 * this is still null.
	 */
	private View contextView;

	/**
	 * Page number sent as pageno, starting at 1. A load-more raises it before the request and
	 * lowers it again if the request fails or the code is not "0".
	 */
	private int numPage = 1;
	private int numPageSize = 10;
	private boolean isRefresh = false;// 用来判断是否处于刷新状态
	/**
	 * Set when a page returns fewer than numPageSize rows. OnLoadUpRefresh then skips the network
	 * call.
	 */
	private boolean isLoadOver = false;//是否已全部加载
	private SwipyRefreshLayout tobetakenmeal_swipyrefreshlayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the app's Application class to be TApplication, and getActivity() must
		// be attached at this point.
		mApplication=(TApplication)getActivity().getApplication();
		mToBeTakenMealInfos= new ArrayList<ToBeTakenMealInfo>();
		Log.e("-----ToBePaymentFragment--------------", "ToBePaymentFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("-----ToBePaymentFragmentCreateView--------------", "ToBePaymentFragmentonCreateView");
		if(contextView==null){
			contextView = inflater.inflate(
					R.layout.fragment_to_be_taken_meal, container, false);
			lv_tobetakenmeal=(ListView) contextView.findViewById(R.id.lv_tobetakenmeal);
			
			tobetakenmeal_swipyrefreshlayout=(SwipyRefreshLayout) contextView.findViewById(R.id.tobetakenmeal_swipyrefreshlayout);
			// 设置监听事件
			tobetakenmeal_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh(SwipyRefreshLayoutDirection direction) {
							// isRefresh is set here, before either loader runs, so a second swipe
							// during a request only gets the toast. The callbacks clear it again.
							if (!isRefresh) {
								isRefresh = true;
								if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
									// 上拉加载更多
									System.err.println("------上拉更多--------");
									OnLoadUpRefresh();

								} else if (direction == SwipyRefreshLayoutDirection.TOP) {
									// 下拉刷新
									System.err.println("------下拉刷新--------");
									onPullDownRefresh();
								}
							} else {
								UIHelper.showToast(
										getActivity(),
										"正在加载中...请稍后再试！");
							}
						}
					});
		}
		// The adapter and click listener are created once. Position arg2 indexes
		// mToBeTakenMealInfos, which is the adapter's backing list.
		if(mToBeTakenMealAdapter==null){
			mToBeTakenMealAdapter=new ToBeTakenMealAdapter(mToBeTakenMealInfos, getActivity());
			lv_tobetakenmeal.setAdapter(mToBeTakenMealAdapter);
			lv_tobetakenmeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
	            	// 打开所点订单的详情
					Intent intent=new Intent(getActivity(), OrderDetailsToBeTakenMealsActivity.class);
					intent.putExtra("orderid", ""+mToBeTakenMealInfos.get(arg2).getOrderid());
					getActivity().startActivity(intent);
					
	            }
	        });
		}
		
		
		return contextView;
	}
	

	
	/**
	 * With isLoadOver set, the spinner and isRefresh are reset here because no callback will run
	 * to do it. Otherwise numPage goes up first (for example 1 to 2) and that value is sent as
	 * pageno.
	 */
	protected void OnLoadUpRefresh() {// 加载下一页数据
		if(isLoadOver){
			isRefresh=false;
			tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(getActivity(), getResources().getString(R.string.load_full));
			
		}else{
			numPage++;
			String value = KeyValueAppender.build("server", "app/dishorder/queryDishorderList")
					.append("userid", ""+mApplication.getLoginUid())
					.append("status", Contant.STATUS_MY_ORDER_TO_BE_PAYMENT)
					.append("pageno", ""+numPage)
					.append("pagesize", ""+numPageSize)
					.done();  
		    	  
		    	  // The plain request string is DES-encrypted before sending. The callback
		    	  // receives an error flag, or else the response as a JSONObject.
		    	  MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {  
		  			@Override
		  			public void onResult(boolean isError, Object data) {
		  				Log.e("ToBeTakenMealFragmentinitData------>", ""+data.toString());
		  				String code;
		  				JSONObject result_data;
		  				// On failure the page increment is undone, so the next bottom swipe asks
		  				// for the same page again.
		  				if(isError){
		  					// 请求失败
		  					numPage--;
		  					isRefresh=false;
		  					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
		  					
		  					return;
		  				}else{
		  					result_data = (JSONObject) data;// 解析结果成类对象
		  					code=result_data.optString("code");
		  					if(code==null){
		  						code="1";
		  					}else{
		  						code=result_data.optString("code");
		  					}
		  					
		  					// The spinner stops and swipes are re-enabled whatever code the server
		  					// returned.
		  					isRefresh=false;
		  					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
		  					if (code.equals("0")) {
		  	                  // 请求成功
		  	                  // 获取app的返回值
		  					  JSONArray viewlist=result_data.optJSONArray("viewlist");
		  					  // A missing or empty viewlist marks the end of the data without
		  					  // changing the list.
		  					  if(viewlist!=null&&viewlist.length()!=0){
		  						  
		  					  for (int i = 0; i < viewlist.length(); i++) {
		  	                    	
		  	                    	JSONObject viewlist_data = viewlist.optJSONObject(i);
		  	                    	String orderid=viewlist_data.optString("orderid");
		  	                    	String status=viewlist_data.optString("status");
		  	                    	String caseNo=viewlist_data.optString("caseNo");
		  	                    	String dishname=viewlist_data.optString("dishname");
		  	                    	String money=viewlist_data.optString("money");
		  	                    	String discount=viewlist_data.optString("discount");
		  	                    	String ordertime=viewlist_data.optString("ordertime");
		  	                    	String dinetime=viewlist_data.optString("dinetime");
		  	                    	// New rows are appended after those already shown, and "元" is
		  	                    	// added to the money text for display.
		  	                    	mToBeTakenMealInfos.add(new ToBeTakenMealInfo(orderid, status, money+"元",ordertime, caseNo, dishname, discount,dinetime));
		  					  	}
		  					  if(mToBeTakenMealAdapter!=null){
		  						  mToBeTakenMealAdapter
											.notifyDataSetChanged();
		  					  }
		  					 
		  					// With numPageSize 10, a full page of 10 rows leaves paging open,
		  					// while 7 rows sets isLoadOver.
		  					if(viewlist.length()<numPageSize){
		  						isLoadOver=true;
		  					}else{
		  						isLoadOver=false;
		  					}
		  					  }else{
		  						  isLoadOver=true;
		  					  }
		  					 
		  	  	                
		  	                    }else{
		  	                    	// A non-"0" code also undoes the page increment.
		  	                    	numPage--;
		  	                    }
		  	                    return;
		  	                    }
		  			

		  			}
		  		});
		}
		
	}
	/**
	 * Resets numPage to 1 before building the request. Existing rows stay on screen if the request
	 * fails, because the list is cleared only after a "0" code.
	 */
	protected void onPullDownRefresh() {// 刷新第一页数据
		numPage=1;Log.e("userid", ""+mApplication.getLoginUid());
		Log.e("status", "1");
		String value = KeyValueAppender.build("server", "app/dishorder/queryDishorderList")
				.append("userid", ""+mApplication.getLoginUid())
				.append("status", Contant.STATUS_MY_ORDER_TO_BE_PAYMENT)
				.append("pageno", ""+numPage)
				.append("pagesize", ""+numPageSize)
				.done();  
	    	  
	    	  MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {  
	  			@Override
	  			public void onResult(boolean isError, Object data) {
	  				Log.e("ToBeTakenMealFragmentinitData------>", ""+data.toString());
	  				String code;
	  				JSONObject result_data;
	  				if(isError){
	  					// 请求失败
	  					isRefresh=false;
	  					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
	  					
	  					return;
	  				}else{
	  					result_data = (JSONObject) data;// 解析结果成类对象
	  					code=result_data.optString("code");
	  					if(code==null){
	  						code="1";
	  					}else{
	  						code=result_data.optString("code");
	  					}
	  					
	  					isRefresh=false;
	  					tobetakenmeal_swipyrefreshlayout.setRefreshing(false);
	  					if (code.equals("0")) {
	  	                  // 请求成功
	  					  // 获取app的返回值
						  mToBeTakenMealInfos.clear();
						  // The clear is pushed to the adapter at once. A missing or empty
						  // viewlist therefore leaves an empty list, and isLoadOver keeps its
						  // previous value.
						  if (mToBeTakenMealAdapter != null) mToBeTakenMealAdapter.notifyDataSetChanged();
	  					  JSONArray viewlist=result_data.optJSONArray("viewlist");
	  					  if(viewlist!=null&&viewlist.length()!=0){
	  						  
	  					  for (int i = 0; i < viewlist.length(); i++) {
	  	                    	
	  	                    	JSONObject viewlist_data = viewlist.optJSONObject(i);
	  	                    	String orderid=viewlist_data.optString("orderid");
	  	                    	String status=viewlist_data.optString("status");
	  	                    	String caseNo=viewlist_data.optString("caseNo");
	  	                    	String dishname=viewlist_data.optString("dishname");
	  	                    	String money=viewlist_data.optString("money");
	  	                    	String discount=viewlist_data.optString("discount");
	  	                    	String ordertime=viewlist_data.optString("ordertime");
	  	                    	String dinetime=viewlist_data.optString("dinetime");
	  	                    	mToBeTakenMealInfos.add(new ToBeTakenMealInfo(orderid, status, money+"元",ordertime, caseNo, dishname, discount,dinetime));
	  					  	}
	  					  if(mToBeTakenMealAdapter!=null){
	  						  mToBeTakenMealAdapter
										.notifyDataSetChanged();
	  					  }
	  					 
	  					// This uses the same short-page rule as load-more: for example, 3 rows out
	  					// of 10 ends paging, while exactly 10 rows keeps it open.
	  					if(viewlist.length()<numPageSize){
	  						isLoadOver=true;
	  					}else{
	  						isLoadOver=false;
	  					}
	  					  }
	  					 
	  	  	                
	  	                    }
	  	                    return;
	  	                    }
	  			

	  			}
	  		});
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
	}
	@Override
	public void onStart() {
		// isRefresh is raised before the initial load so swipes are rejected until it answers.
		// This runs on every start, so returning to the fragment reloads page 1.
		isRefresh=true;
		onPullDownRefresh();
		super.onStart();
	}

}
