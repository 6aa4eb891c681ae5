/*
 * Shows the logged-in user's message list in pages of pagesize items and opens a detail screen
 * when a row is tapped. onCreate wires up the list, the swipe layout and the back button, then
 * initData fetches page 1. Pulling down calls onPullDownRefresh, which resets pageno to 1 and
 * replaces the rows; pulling up calls OnLoadUpRefresh, which requests the next page and appends
 * it. All three requests send the same query, built by KeyValueAppender and passed through
 * DES.encryptDES. They share mMessageCenterInfos, pageno, isRefresh and isLoadOver, which each
 * callback updates when its response arrives.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sinata.util.DES;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.adapter.MessageCenterAdapter;
import com.garbenor.zsyct.bean.MessageCenterInfo;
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
 * @类描述：消息中心
 */
public class MessageCenterActivity extends BaseActivity{

	/**
	 * Backing list shared with the adapter; the load methods change it in place and then call
	 * notifyDataSetChanged, so a row position indexes straight into it.
	 */
	private List<MessageCenterInfo> mMessageCenterInfos;
	private MessageCenterAdapter mMessageCenterAdapter;
	
	private ListView lv_messagecenter;
	private ImageView iv_messagecenter_back;//返回
	
	private SwipyRefreshLayout messagecenter_swipyrefreshlayout;//上拉下拉刷新控件
	TApplication mTApplication;//全局
	
	/**
	 * Last page requested; it starts at 1, a pull-down resets it to 1, and load-more moves it
	 * forward or back.
	 */
	private int pageno=1;//页码
    private int pagesize=10;//每页条数
    
    /**
     * True while a swipe-started request is running; onRefresh sets it and each callback clears
     * it, which blocks a second swipe in the meantime. initData does not set it.
     */
    private boolean isRefresh=false;//是否加载数据
    /**
     * Set when a response returns fewer rows than pagesize; while it is true, load-more sends no
     * request and shows a toast.
     */
    private boolean isLoadOver=false;//是否加载完毕
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		
		mTApplication=(TApplication) getApplication();
		
		mMessageCenterInfos = new ArrayList<>();
		mMessageCenterAdapter = new MessageCenterAdapter(mMessageCenterInfos, MessageCenterActivity.this);
		
		lv_messagecenter = (ListView) findViewById(R.id.lv_messagecenter);
		
		//未读消息列表点击事件
		lv_messagecenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MessageCenterActivity.this,MessageDetailActivity.class);
				// The tapped position indexes mMessageCenterInfos directly because the adapter was
				// built on that same list; the detail screen reads this msgid extra.
				i.putExtra("msgid", mMessageCenterInfos.get(position).getmsgid());
				startActivity(i);
			}
		});
		
		iv_messagecenter_back = (ImageView) findViewById(R.id.iv_messagecenter_back);
		
		messagecenter_swipyrefreshlayout=(SwipyRefreshLayout) findViewById(R.id.messagecenter_swipyrefreshlayout);
		
		//上拉下拉刷新监听
		messagecenter_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
	           @Override
	           public void onRefresh(SwipyRefreshLayoutDirection direction) {
	               // Only one swipe request runs at a time: the flag is raised here and lowered
	               // later by the callback, or lowered at once when there is nothing more to load.
	               if(isRefresh==false){//正在加载数据时不能再次触发
                       isRefresh=true;
	               //刷新操作
	               if(direction==SwipyRefreshLayoutDirection.BOTTOM){
	               	// 上拉更多数据
	                   
	                   System.err.println("------上拉更多--------");
	                   
	                   OnLoadUpRefresh();

	               }else if(direction==SwipyRefreshLayoutDirection.TOP){
	               	//下拉刷新
	                   
	                   System.err.println("------下拉刷新--------");
	                   
	                   onPullDownRefresh();
	                   
	                 }
                   }else{
                   	
                   	UIHelper.showToast(MessageCenterActivity.this, "正在加载中...请稍后再试！");
                   	
                   }
	           }
	       });
		
		//返回监听
		iv_messagecenter_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_messagecenter.setAdapter(mMessageCenterAdapter);
		
		initData();//初始化数据
	}

	//下拉刷新
	protected void onPullDownRefresh(){
		
		// Restart from page 1 so that a later load-more asks for page 2 again.
		pageno=1;//设置页码为第一页
		
		String value = KeyValueAppender.build("server", "app/messageinfo/queryMessageinfoList")
				.append("userid", mTApplication.getLoginUid()+"")//用户id
				.append("pageno", pageno + "")// 当前页数
				.append("pagesize", pagesize + "")// 条数
				.done();
		
		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				
				if (isError) {
					isRefresh=false;
					//下拉刷新关闭
					messagecenter_swipyrefreshlayout.setRefreshing(false);
				} else {
					
					isRefresh=false;
					
					//下拉刷新关闭
					messagecenter_swipyrefreshlayout.setRefreshing(false);
					
					JSONObject result_data = (JSONObject) data;
	                // optString yields an empty string for a missing key, so a response without a
	                // code fails the check below and leaves the list untouched.
	                String code = result_data.optString("code") == null ? "1": result_data.optString("code");
	                
					if (code.equals("0")) {
						
						// The list is cleared only after a successful response, so a failed
						// refresh keeps the rows already shown.
						mMessageCenterInfos.clear();//清空集合以便重新加载
						
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						if (viewlist == null || viewlist.length() == 0) {
							
							mMessageCenterAdapter.notifyDataSetChanged();
							
						} else {
							
							for (int i = 0; i < viewlist.length(); i++) {

								JSONObject viewlist_data = viewlist.optJSONObject(i);

								String adddate = viewlist_data.optString("adddate");
								String content = viewlist_data.optString("content");
								String msgid = viewlist_data.optString("msgid");
								
								mMessageCenterInfos.add(new MessageCenterInfo(content, msgid, adddate));
							}
							
							mMessageCenterAdapter.notifyDataSetChanged();
							
							// Example: with pagesize 10, a response of 7 rows marks the last page
							// and sets isLoadOver to true; exactly 10 rows keeps it false, so
							// another page may be requested.
							if (viewlist.length() < pagesize) {// 加载完毕
								
								isLoadOver = true;

								return;
							}
							
							isLoadOver = false;
						}
					
			       }
		        }
		   }
		});
		
	}
	
	//上拉加载
	protected void OnLoadUpRefresh(){
		
		// 已全部加载时不再请求下一页
		if (isLoadOver) {
			// Lower the flag and stop the spinner here, since no request will run to do it.
			isRefresh = false;
			messagecenter_swipyrefreshlayout.setRefreshing(false);
			UIHelper.showToast(MessageCenterActivity.this, getResources().getString(R.string.load_full));
		} else {
			// Advance before building the query so it asks for the next page; after page 1, for
			// example, this sends pageno 2.
			pageno += 1;
			
			String value = KeyValueAppender.build("server", "app/messageinfo/queryMessageinfoList")
					.append("userid", mTApplication.getLoginUid()+"")//用户id
					.append("pageno", pageno + "")// 当前页数
					.append("pagesize", pagesize + "")// 条数
					.done();
			
			MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
				@Override
				public void onResult(boolean isError, Object data) {
					
					if (isError) {
						isRefresh=false;
						// Roll the page number back so the next pull-up asks for the same page
						// again.
						pageno -= 1;
						//上拉刷新关闭
						messagecenter_swipyrefreshlayout.setRefreshing(false);
					} else {
						
						isRefresh=false;
					
						//上拉刷新关闭
						messagecenter_swipyrefreshlayout.setRefreshing(false);
						
						JSONObject result_data = (JSONObject) data;
		                String code = result_data.optString("code") == null ? "1": result_data.optString("code");
		                
						if (code.equals("0")) {
							
							JSONArray viewlist = result_data.optJSONArray("viewlist");
							
							// An empty page only refreshes the adapter; pageno stays advanced and
							// isLoadOver keeps its earlier value.
							if (viewlist == null || viewlist.length() == 0) {
								
								mMessageCenterAdapter.notifyDataSetChanged();
								
							} else {
								
								for (int i = 0; i < viewlist.length(); i++) {

									JSONObject viewlist_data = viewlist.optJSONObject(i);

									String adddate = viewlist_data.optString("adddate");
									String content = viewlist_data.optString("content");
									String msgid = viewlist_data.optString("msgid");
									
									// New rows go after those already shown, keeping the server's
									// order within each page.
									mMessageCenterInfos.add(new MessageCenterInfo(content, msgid, adddate));
								}
								
								mMessageCenterAdapter.notifyDataSetChanged();
								
								if (viewlist.length() < pagesize) {// 加载完毕
									
									isLoadOver = true;

									return;
								}
								
								isLoadOver = false;
							}
				       } else {
							// A non-zero code also rolls pageno back, as a transport error does.
							pageno -= 1;
				       }
			        }
			   }
			});
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		// A blocking dialog covers the first load in place of the swipe spinner; both the error
		// and success branches dismiss it.
		showDialog("加载中...");
		
		String value = KeyValueAppender.build("server", "app/messageinfo/queryMessageinfoList")
		.append("userid", mTApplication.getLoginUid()+"")//用户id
		.append("pageno", pageno + "")// 当前页数
		.append("pagesize", pagesize + "")// 条数
		.done();
		

		MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
			@Override
			public void onResult(boolean isError, Object data) {
				
				if (isError) {
					
					// On error, the callback's data is turned into text with toString and shown as
					// a toast.
					UIHelper.showToast(MessageCenterActivity.this, data.toString());
					dismissDialog();
				} else {
					
					dismissDialog();
					JSONObject result_data = (JSONObject) data;
	                String code = result_data.optString("code") == null ? "1": result_data.optString("code");
	                
					if (code.equals("0")) {
						
						JSONArray viewlist = result_data.optJSONArray("viewlist");
						
						// Rows are added to the list as it stands, without clearing it first, and
						// isLoadOver follows the same rule as in the swipe loads.
						if (viewlist != null && viewlist.length() != 0) {
							
							for (int i = 0; i < viewlist.length(); i++) {

								JSONObject viewlist_data = viewlist.optJSONObject(i);

								String adddate = viewlist_data.optString("adddate");
								String content = viewlist_data.optString("content");
								String msgid = viewlist_data.optString("msgid");
								
								mMessageCenterInfos.add(new MessageCenterInfo(content, msgid, adddate));
							}
							
							mMessageCenterAdapter.notifyDataSetChanged();
							
							if (viewlist.length() < pagesize) {// 加载完毕
								
								isLoadOver = true;

								return;
							}
							
							isLoadOver = false;
						}
				   }
		        }
		   }
		});

	}
}
