/*
 * Runs a shake-to-pick screen for dishes. An accelerometer listener is registered in onResume and
 * removed in onStop. When a reading passes the threshold and no request is pending, it animates
 * two layout halves, beeps, vibrates, and asks the server for a package dish for the current food
 * department. The isRocking flag is set in getFoodData and cleared in its callback, and it blocks
 * further shakes in between. A reply with code "0" becomes a Foodinfo shown in a bottom popup that
 * can close, open the dish detail screen or fetch another dish; any other code shows an alert.
 */
package com.garbenor.zsyct.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sinata.util.DES;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.garbenor.zsyct.R;
import com.garbenor.zsyct.api.URLs;
import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * Listens to sensor events on itself, so the activity is both the screen and the accelerometer
 * listener passed to SensorManager.
 */
public class RockShakeActivity extends BaseActivity implements SensorEventListener {
    private ImageView iv_rockshake_back;

    private TextView tv_rockfood_cancle;
    private TextView tv_rockfood_goto;
    private TextView tv_rockfood_next;
    private TextView tv_rockfood_yuanfen;
    private TextView tv_rockfood_foodname;
    private TextView tv_rockfood_price;
    private ImageView iv_rockfood_foodimage;


    private SensorManager mSensorManager;
    private TApplication mTApplication;

    /**
     * Threshold in m/s² applied to the absolute value of each axis. A device at rest reads about
     * 9.8 on one axis from gravity alone, so only a real jolt passes 15.
     */
    private final int ROCKPOWER = 15;
    private Vibrator mVibrator;
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private BitmapUtils bitmapUtils = null;
    /**
     * True from the moment getFoodData sends a request until its callback runs. While it is set,
     * onSensorChanged ignores readings over the threshold.
     */
    private boolean isRocking = false;
    private PopupWindow mPopupWindow;
    /**
     * Holds the last dish built from a server reply. The parameter of showPupView and gotoPay
     * shadows this field.
     */
    private Foodinfo mFoodinfo;
    /**
     * Created on the first no-data reply and then reused by showNoData.
     */
    private SweetAlertDialog mSweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rock_shake);

        // Images for the popup are cached on disk only, because the memory cache is switched off
        // below.
        this.bitmapUtils = new BitmapUtils(this);
        // 加载中默认显示图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        // 加载失败默认显示图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
        // 设置默认显示图片的图片质量
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // 设置内存缓存时是否启用
        bitmapUtils.configMemoryCacheEnabled(false);
        // 设置磁盘缓存是否启用
        bitmapUtils.configDiskCacheEnabled(true);

        mTApplication = (TApplication) getApplication();
        iv_rockshake_back = (ImageView) findViewById(R.id.iv_rockshake_back);
        // The back arrow also serves as the anchor view that showPupView uses to place the popup.
        iv_rockshake_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RockShakeActivity.this.finish();
            }
        });


        // The popup views are built here, before onResume registers the sensor, so showPupView
        // always finds its view fields set.
        initPupView();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

    }

    private void initPupView() {

        View popview = LayoutInflater.from(this).inflate(R.layout.dialog_rockfood, null);
        iv_rockfood_foodimage = (ImageView) popview.findViewById(R.id.iv_rockfood_foodimage);
        tv_rockfood_foodname = (TextView) popview.findViewById(R.id.tv_rockfood_foodname);
        tv_rockfood_price = (TextView) popview.findViewById(R.id.tv_rockfood_price);
        tv_rockfood_yuanfen = (TextView) popview.findViewById(R.id.tv_rockfood_yuanfen);
        tv_rockfood_goto = (TextView) popview.findViewById(R.id.tv_rockfood_goto);
        tv_rockfood_next = (TextView) popview.findViewById(R.id.tv_rockfood_next);
        tv_rockfood_cancle = (TextView) popview.findViewById(R.id.tv_rockfood_cancle);

        // The popup fills the whole window and slides in with the AnimBottom style.
        mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        //设置触摸外面时消失
        mPopupWindow.setOutsideTouchable(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Readings arrive at the normal sensor rate until onStop unregisters this listener.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        // Unregistering here stops shakes from triggering requests while the screen is not
        // visible.
        mSensorManager.unregisterListener(this);
        super.onStop();

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;

        // Any single axis is enough. For example, values (3, 16.2, 9) trigger because |16.2| > 15,
        // but (12, 12, 12) do not, even though their combined force is larger.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴

            if ((Math.abs(values[0]) > ROCKPOWER || Math.abs(values[1]) > ROCKPOWER || Math.abs(values[2]) > ROCKPOWER) && !isRocking) {
                // Animation and vibration start before the request is sent. getFoodData then sets
                // isRocking, so later readings over the threshold are ignored until the reply
                // arrives.
                startAnim();
                startVibrato();
                System.out.println("YYYYYYYYYYYY" + "   Math.abs(values[0]=" + Math.abs(values[0]) + "     Math.abs(values[1]=" + Math.abs(values[1]) + "       Math.abs(values[2]" + Math.abs(values[2]));
                getFoodData();
            }
        }
    }

    /**
     * Fills the popup with the dish, building the image URL from SERVER_HOST + "/app/" + the image
     * path. The popup is only opened if it is not already showing; otherwise its content is
     * refreshed in place. The three listeners are reattached on each call, so "goto" always uses
     * the dish passed in this time.
     */
    private void showPupView(final Foodinfo mFoodinfo) {
        if (mPopupWindow.isShowing()) {
            bitmapUtils.display(iv_rockfood_foodimage, URLs.SERVER_HOST + "/app/" + mFoodinfo.getIamgeurl());
            tv_rockfood_foodname.setText("" + mFoodinfo.getFoodname());
            tv_rockfood_price.setText("" + mFoodinfo.getNewprice());
            tv_rockfood_yuanfen.setText("" + mFoodinfo.getSpecifications());


        } else {
            bitmapUtils.display(iv_rockfood_foodimage, URLs.SERVER_HOST + "/app/" + mFoodinfo.getIamgeurl());
            tv_rockfood_foodname.setText("" + mFoodinfo.getFoodname());
            tv_rockfood_price.setText("" + mFoodinfo.getNewprice());
            tv_rockfood_yuanfen.setText("" + mFoodinfo.getSpecifications());

            mPopupWindow.showAtLocation(iv_rockshake_back, Gravity.BOTTOM, 0, 0);

        }

        tv_rockfood_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        tv_rockfood_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

                gotoPay(mFoodinfo);
            }
        });

        tv_rockfood_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is closed by dismissDialog in the getFoodData callback. The
                // popup stays open, and the reply refreshes it through showPupView.
                showDialog("切换中...");
                getFoodData();
            }
        });
    }

    /**
     * Opens DisheDetailActivity with three extras: the dish id, the whole Foodinfo and its new
     * price.
     */
    protected void gotoPay(Foodinfo mFoodinfo) {
        Intent intent = new Intent(this, DisheDetailActivity.class);
        intent.putExtra("dishid", mFoodinfo.getDishid());
        intent.putExtra("mTempFoodinfo", mFoodinfo);
        intent.putExtra("price", mFoodinfo.getNewprice());
        startActivity(intent);
    }

    private void getFoodData() {
        // Set before the request is built, so a shake during the network call cannot start a
        // second request.
        isRocking = true;
        RequestParams mRequestParams = new RequestParams();
        // The department id goes into the body parameters and also into the key-value string that
        // is encrypted below.
        mRequestParams.addBodyParameter("fooddeptid", mTApplication.getCurrentFoodDeptId());
        Log.e("---fooddeptid-", mTApplication.getCurrentFoodDeptId() + "");
        String data = KeyValueAppender.build("server", "app/dishinfo/shakePackagefood")
                .append("fooddeptid", mTApplication.getCurrentFoodDeptId()).done();

        // The "server" path and the department id are joined into one string, DES-encrypted and
        // sent through getDESData. The reply comes back through onResult.
        MyHttpUtils.getDESData(DES.encryptDES(data), new CallBack() {

            @Override
            public void onResult(boolean isError, Object data) {
                Log.e("---获取菜品数据data---", data.toString() + "");
                // Cleared before any branch runs, so errors and no-data replies also make shaking
                // possible again.
                isRocking = false;
                dismissDialog();
                if (!isError) {
                    JSONObject result_data =
                            (JSONObject) data;

                    String code;
                    if (result_data.optString("code") == null) {
                        code = "1";
                    } else {
                        code = result_data.optString("code");
                    }
                    // Only the code "0" counts as success. Any other value, including a missing
                    // code, leads to showNoData.
                    if (code.equals("0")) {
                        String dishid = result_data.optString("dishid");
                        String dishname = result_data.optString("dishname");
                        String dishimage = result_data.optString("dishimage");
                        String dishprice = result_data.optString("dishprice");
                        String specifications = result_data.optString("specifications");
                        String dishtypeid = result_data.optString("dishtypeid");
                        String dishtype = result_data.optString("dishtype");
                        String oldprice = result_data.optString("originalprice");

                        // Fields the reply does not supply get fixed values. Every dish is tagged
                        // with Contant.FOODCODE_PACKAGE and the current department id from the
                        // application.
                        mFoodinfo = new Foodinfo("", dishtypeid, "0", dishid, specifications, dishname, dishimage, dishprice, oldprice, "0", "0", dishtype, mTApplication.getCurrentFoodDeptId(), Contant.FOODCODE_PACKAGE, "营养套餐", "", "", "2");
                        showPupView(mFoodinfo);

                    } else {
                        showNoData();
                    }
                } else {
                    // On a failed request, the text of data is shown to the user as a toast.
                    UIHelper.showToast(RockShakeActivity.this, data.toString());
                }
            }
        });

    }


    /**
     * Required by SensorEventListener. Changes in accuracy do not affect shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The upper half moves up by half its own height over 1000 ms. A second translate starts at a
     * 1000 ms offset and moves it back by the same amount, so each set runs for 2000 ms. The lower
     * half mirrors this motion, moving down first and then up.
     */
    public void startAnim() {
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);

        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);
        AnimationSet animdn = new AnimationSet(true);
        // Mirrors the upper half's motion with the opposite sign, so the two halves part and then
        // close again.
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
    }


    private void startVibrato() {
        // A new player is created on every shake. The completion listener releases it once the
        // beep ends, so players do not pile up.
        MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
        player.setLooping(false);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        // The first value is a delay, so the pattern runs wait 500, buzz 200, wait 500, buzz 200,
        // which is 1400 ms in all.
        long[] pattern = {500, 200, 500, 200};   // 停止 开启 停止 开启
        mVibrator.vibrate(pattern, -1);           //-1 表示不重复
    }

    /**
     * Works as a toggle. If the alert is already open when another no-data reply arrives, that
     * reply closes it instead of showing it again.
     */
    private void showNoData() {
        if (mSweetAlertDialog == null) {
            mSweetAlertDialog = new SweetAlertDialog(this)
                    .setTitleText("温馨提示")
                    .setContentText("暂无优惠的菜品，请稍后再试!")
                    .setConfirmText("我知道了")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
        }
        if (!mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.show();
        } else {
            mSweetAlertDialog.dismiss();
        }

    }
}
