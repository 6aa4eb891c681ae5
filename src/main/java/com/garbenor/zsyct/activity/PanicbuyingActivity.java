/*
 * Shows a list of snap-up dishes fetched from the server and lets a logged-in user put one of them
 * into the application-wide basket. onCreate reads the extras, initView binds the adapter to
 * mFoodinfosItem, and initData starts the DES-encrypted request whose callback fills that same
 * list and refreshes the adapter. A pull-down clears the list and repeats the request. Tapping a
 * row opens a detail screen for a result, and the row button either sends the user to login, adds
 * the dish to an empty basket, or asks to replace the basket's contents. Both the detail screen's
 * result and a successful add end this screen with Contant.FORRESULT_PANYING.
 */
package com.garbenor.zsyct.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Foodinfo;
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

/**
 * Description：这是抢购整个页面
 */
public class PanicbuyingActivity extends BaseActivity {
    /**
     * Handles swipes in both directions, but only a pull from the top reloads the list.
     */
    private SwipyRefreshLayout panicbuying_swipyrefreshlayout;
    private ImageView iv_panicbuying_back;
    private ListView lv_panicbuying;
    private PanicBuyingAdapter adapter;
    /**
     * Both stay null when the intent carries no extras; stid is sent with the list request and
     * fooddeptid is copied into every Foodinfo built from the reply.
     */
    private String stid,fooddeptid;
    /**
     * The adapter keeps this same list instance, so it must be filled or cleared in place and
     * never reassigned, or the adapter would keep showing a stale list.
     */
    private List<Foodinfo> mFoodinfosItem;
    /**
     * Supplies the login uid and login state, and holds the shared basket mFoodinfos that this
     * screen reads and replaces.
     */
    private TApplication mTApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panicbuying);
        mTApplication=(TApplication) getApplication();
        Bundle mBundle=getIntent().getExtras();
        if (mBundle!=null){
            stid=mBundle.getString("stid");
            fooddeptid=mBundle.getString("fooddeptid");
        }
        // Must exist before initView, because the adapter captures this reference in its
        // constructor.
        mFoodinfosItem=new ArrayList<Foodinfo>();
        initView();
        initData();
    }

    private void initData() {
        // A single request with no paging; later loads come only from onPullDownRefresh.
        getPanicBuyingFood(stid);
    }

    private void initView() {
        panicbuying_swipyrefreshlayout=(SwipyRefreshLayout) findViewById(R.id.panicbuying_swipyrefreshlayout);
        lv_panicbuying=(ListView) findViewById(R.id.lv_panicbuying);
        iv_panicbuying_back=(ImageView) findViewById(R.id.iv_panicbuying_back);
        //加载数据源
        adapter=new PanicBuyingAdapter(mFoodinfosItem,PanicbuyingActivity.this);
        lv_panicbuying.setAdapter(adapter);
        //下拉刷新
        panicbuying_swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                //上拉加载更多
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    System.err.println("------上拉更多--------");
                }
                //下拉刷新
                else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    System.err.println("------下拉刷新--------");
                    onPullDownRefresh();
                }
            }
        });
        //返回按钮
        iv_panicbuying_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //抢购列表点击
        lv_panicbuying.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(PanicbuyingActivity.this,SnapupDishDetailActivity.class);
                // position indexes mFoodinfosItem directly, which is valid because it is the exact
                // list the adapter draws from.
                i.putExtra("dishid",mFoodinfosItem.get(position).getDishid());
                i.putExtra("dishstatus",mFoodinfosItem.get(position).getDishstatus());
                i.putExtra("price",mFoodinfosItem.get(position).getNewprice());
                i.putExtra("mFoodinfo", mFoodinfosItem.get(position));
                // The request code 2 is not checked on return; onActivityResult reacts only to a
                // result code of 2.
                startActivityForResult(i,2);
            }
        });
    }

    /**
     * 获取抢购列表数据
     * @param stid
     */
    private void getPanicBuyingFood(String stid){
        // The dialog is dismissed in both the error and the success branch of the callback.
        showDialog("加载中...");
        Log.e("userid",""+mTApplication.getLoginUid());
        Log.e("stid",""+stid);
        // The key-value body is encrypted with DES as a whole and sent through
        // MyHttpUtils.getDESData, which reports back through the CallBack.
        String body = KeyValueAppender.build("server", "app/snapupdish/querySnapupdishByUserList")
                .append("userid", ""+mTApplication.getLoginUid())
                .append("stid", stid)
                .done();
        MyHttpUtils.getDESData(DES.encryptDES(body), new CallBack() {
            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("USER_SNAPUPDISHLIST--->", "" + data.toString());
                if (isError) {
                    UIHelper.showToast(PanicbuyingActivity.this, "" + data.toString());
                    dismissDialog();
                } else {
                    dismissDialog();
                    JSONObject result_data=(JSONObject)data;
                    String code;
                    if(result_data.optString("code")==null){
                        code="1";
                    }else{
                        code=result_data.optString("code");
                    }
                    // Only a code of "0" counts as success; any other value, including an absent
                    // code that optString turns into an empty string, shows the failure toast.
                    if(code.equals("0")){
                        JSONArray viewlist=result_data.optJSONArray("viewlist");
                        // On an empty or missing array the method returns after the toast, leaving
                        // the list as it was, which after a pull-down refresh means empty.
                        if(viewlist==null||viewlist.length()==0){
                            UIHelper.showToast(PanicbuyingActivity.this,"暂无抢购菜品！");
                            return;
                        }
                        // Fields missing from an element come back from optString as empty
                        // strings, not null.
                        for(int i=0;i<viewlist.length();i++){
                            JSONObject viewlist_data=(JSONObject)viewlist.opt(i);
                            //菜品价格
                            String price=viewlist_data.optString("price");
                            //秒杀标识
                            String sdid=viewlist_data.optString("sdid");
                            //菜品标识
                            String dishid=viewlist_data.optString("dishid");
                            //菜品名称
                            String dishname=viewlist_data.optString("dishname");
                            //菜品原价
                            String originalprice=viewlist_data.optString("originalprice");
                            //规格
                            String specifications=viewlist_data.optString("specifications");
                            //菜品图片
                            String dishimage=viewlist_data.optString("dishimage");
                            //秒杀状态 0:可抢购 1:已抢过 2:已抢完 3:未开始
                            //篮子里最后一个菜品是抢购菜品时，标记为已抢过
                            String dishstatus;
                            // When the basket is not empty, the loop keeps only the food code of
                            // its last item; if that code is "3", every row is forced to status
                            // "1". Example: a basket whose last item has code "3" makes all rows
                            // show as already taken, whatever the server sent.
                            if(!mTApplication.mFoodinfos.isEmpty()){
                                String status = null;
                                for (Foodinfo ffi : mTApplication.mFoodinfos) {
                                    status = ffi.getFoodcode();
                                }
                                if ("3".equals(status)) {
                                    dishstatus = "1";
                                } else {
                                    dishstatus = viewlist_data.optString("dishstatus");
                                }
                            }else{
                                dishstatus=viewlist_data.optString("dishstatus");
                            }
                            // The list is appended to, not replaced, so callers that reload must
                            // clear it first, as onPullDownRefresh does.
                            mFoodinfosItem.add(new Foodinfo("","",sdid,dishid,specifications,dishname,dishimage,price,originalprice,"1",dishstatus,"抢购",fooddeptid,Contant.FOODCODE_PANYING,"抢购",null,null,"2"));
                        }
                        Log.e("mFoodinfosItem---->",""+mFoodinfosItem.toString());
                        // The adapter is created in initView before this request starts, so the
                        // null check is normally passed.
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        UIHelper.showToast(PanicbuyingActivity.this,"获取数据失败！");
                    }

                }
            }
        });
    }
    /**
     * 下拉刷新
     */
    protected void onPullDownRefresh() {
        // The list is emptied and the view notified before the new request, so stale rows
        // disappear at once and the reply's rows are not added after the old ones.
        mFoodinfosItem.clear();
        adapter.notifyDataSetChanged();
        getPanicBuyingFood(stid);
        // The spinner is stopped right after the request is started, not from its callback.
        panicbuying_swipyrefreshlayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode",""+requestCode);
        Log.e("resultCode",""+resultCode);
        // The only child started for a result is the detail screen, so a result code of 2 from it
        // closes this screen as well and passes FORRESULT_PANYING back with an empty intent.
        if(resultCode==2){
            Intent i=new Intent();
            setResult(Contant.FORRESULT_PANYING,i);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws one row per Foodinfo with price, original price, name, image and a status button whose
     * click handles adding the dish to the shared basket.
     */
    private class PanicBuyingAdapter extends BaseAdapter{
        /**
         * The same list object as mFoodinfosItem in the activity; the click handlers below read
         * from both names interchangeably.
         */
        public List<Foodinfo> mFoodinfos;
        private LayoutInflater mInflater;
        private Context mcontext;
        private BitmapUtils bitmapUtils=null;
        public PanicBuyingAdapter(List<Foodinfo> mFoodinfos,Context mcontext){
            this.mFoodinfos=mFoodinfos;
            this.mcontext=mcontext;
            this.mInflater = LayoutInflater.from(mcontext);
            //加载网络图片的对象
            bitmapUtils=new BitmapUtils(mcontext);
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configMemoryCacheEnabled(false);
            bitmapUtils.configDiskCacheEnabled(true);
            System.err.println("-------mFoodinfos.toString()"+mFoodinfos.toString());
        }
        @Override
        public int getCount() {
            return mFoodinfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mFoodinfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            System.err.println("----position-------"+position);
            ViewHolder mViewHolder;
            // Recycled rows reuse the holder stored in the tag, so every field, including the
            // button text and enabled state, has to be reset on each bind.
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.lv_panicbuying_item,null);
                mViewHolder=new ViewHolder();
                mViewHolder.lv_panicbuying_item_foodname=(TextView) convertView.findViewById(R.id.lv_panicbuying_item_foodname);
                mViewHolder.lv_panicbuying_item_newprice=(TextView) convertView.findViewById(R.id.lv_panicbuying_item_newprice);
                mViewHolder.lv_panicbuying_item_yuanprice=(TextView) convertView.findViewById(R.id.lv_panicbuying_item_yuanprice);
                mViewHolder.lv_panicbuying_item_button=(TextView) convertView.findViewById(R.id.lv_panicbuying_item_button);
                mViewHolder.lv_panicbuying_item_foodimage=(ImageView) convertView.findViewById(R.id.lv_panicbuying_item_foodimage);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder=(ViewHolder) convertView.getTag();
            }
            // The image address is the server host, a fixed path segment and the item's image
            // field joined without any further escaping.
            bitmapUtils.display(mViewHolder.lv_panicbuying_item_foodimage, URLs.SERVER_HOST + "/MaiMaiHaoDing/" + mFoodinfos.get(position).getIamgeurl());
            mViewHolder.lv_panicbuying_item_newprice.setText(mFoodinfos.get(position).getNewprice()+"\u2000"+mFoodinfos.get(position).getSpecifications());
            mViewHolder.lv_panicbuying_item_foodname.setText(""+mFoodinfos.get(position).getFoodname());
            mViewHolder.lv_panicbuying_item_yuanprice.setText(mFoodinfos.get(position).getOldprice()+mFoodinfos.get(position).getSpecifications());
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // original price is always drawn crossed out.
            mViewHolder.lv_panicbuying_item_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            //根据秒杀状态设置按钮
            if("0".equals(mFoodinfos.get(position).getDishstatus())){
                mViewHolder.lv_panicbuying_item_button.setText("去抢购");
                mViewHolder.lv_panicbuying_item_button.setEnabled(true);
            }else if("1".equals(mFoodinfos.get(position).getDishstatus())){
                mViewHolder.lv_panicbuying_item_button.setText("已抢过");
                mViewHolder.lv_panicbuying_item_button.setEnabled(false);
            }
            else if("2".equals(mFoodinfos.get(position).getDishstatus())){
                mViewHolder.lv_panicbuying_item_button.setText("已抢完");
                mViewHolder.lv_panicbuying_item_button.setEnabled(false);
            }
            else if("3".equals(mFoodinfos.get(position).getDishstatus())){
                mViewHolder.lv_panicbuying_item_button.setText("未开始");
                mViewHolder.lv_panicbuying_item_button.setEnabled(false);
            }
            //去抢购点击加入菜单
            mViewHolder.lv_panicbuying_item_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //登录页面
                    if(!mTApplication.isLogin()){
                        UIHelper.jumptoActivity(PanicbuyingActivity.this,UserLoginActivity.class);
                    }
                    //将该菜品加入菜单，进行下单
                    else{
                        //购物车为空的情况
                        if(mTApplication.mFoodinfos.isEmpty()){
                            mTApplication.mFoodinfos.clear();
                            mTApplication.mFoodinfos.add(mFoodinfos.get(position));
                            //更新listview里面的秒杀状态
                            for(int i=0;i<mFoodinfosItem.size();i++){
                                mFoodinfosItem.get(i).setDishstatus("1");
                            }
                            adapter.notifyDataSetChanged();
                            new SweetAlertDialog(mcontext)
                                    .setTitleText("温馨提示")
                                    .setContentText("菜品已经加入我的菜单！下单以后才算抢购成功哦！")
                                    .setConfirmText("我知道了")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Ends with FORRESULT_PANYING and no intent data,
                                            // after the user confirms the dialog.
                                            setResult(Contant.FORRESULT_PANYING);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        //购物车已有菜品的情况，询问是否清空
                        else{
                            // The confirm button ("谢谢不用") only closes the dialog, while the cancel
                            // button ("清空篮子") is the one that empties and refills the basket.
                            final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mcontext);
                            mSweetAlertDialog.setTitleText("温馨提示")
                                    .setContentText("您的篮子已有非抢购的菜品，必须清空篮子才能选择抢购菜品，是否清空您的篮子？")
                                    .setConfirmText("谢谢不用")
                                    .setCancelText("清空篮子");
                            // The listeners are set after show, which is enough since they run
                            // only on a later button tap.
                            mSweetAlertDialog.show();
                            mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }

                            });
                            mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Whatever the basket held is dropped and replaced with the
                                    // tapped dish alone.
                                    mTApplication.mFoodinfos.clear();
                                    mTApplication.mFoodinfos.add(mFoodinfos.get(position));//把点击的菜品加入菜单
                                    sweetAlertDialog.dismissWithAnimation();
                                    //更新listview里面的秒杀状态
                                    for(int i=0;i<mFoodinfosItem.size();i++){
                                        // As in the empty-basket case, every row is marked as
                                        // already taken before the second dialog appears.
                                        mFoodinfosItem.get(i).setDishstatus("1");
                                    }
                                    adapter.notifyDataSetChanged();
                                    //second弹框
                                    new SweetAlertDialog(mcontext)
                                            .setTitleText("温馨提示")
                                            .setContentText("大爷手快，菜品到手，火速付款吧！")
                                            .setConfirmText("我知道了")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    // Ends the screen with the same result as the
                                                    // empty-basket path once the user confirms.
                                                    setResult(Contant.FORRESULT_PANYING);
                                                    finish();
                                                }
                                            })
                                            .show();
                                }

                            });
                        }
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            TextView lv_panicbuying_item_foodname,lv_panicbuying_item_newprice,lv_panicbuying_item_yuanprice,lv_panicbuying_item_button;
            ImageView lv_panicbuying_item_foodimage;
        }
    }
}
