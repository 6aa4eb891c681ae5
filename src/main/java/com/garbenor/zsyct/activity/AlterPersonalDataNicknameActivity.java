/*
 * Lets the logged-in user change their nickname and hands the new value back to the calling
 * screen. Save reads the trimmed text, rejects an empty value, and sends the nickname with the
 * login uid, DES-encrypted, through MyHttpUtils while a progress dialog shows. On a "0" code it
 * returns result code 1 with the nickname in the "nickname" extra and closes; otherwise it only
 * shows a toast.
 */
package com.garbenor.zsyct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.util.DES;

import com.garbenor.zsyct.R;
import com.garbenor.zsyct.commonutils.CallBack;
import com.garbenor.zsyct.commonutils.KeyValueAppender;
import com.garbenor.zsyct.commonutils.MyHttpUtils;
import com.garbenor.zsyct.commonutils.UIHelper;
import com.garbenor.zsyct.context.TApplication;

import org.json.JSONObject;

/**
 * 个人资料修改昵称的界面
 */

public class AlterPersonalDataNicknameActivity extends BaseActivity{

    private ImageView iv_alterpersonaldata_back;

    private TextView tv_alterpersonaldata_save;

    /**
     * Typed as TextView; only getText is used, so an EditText in the layout works here.
     */
    private TextView et_alterpersonaldata_nickname;

    private TApplication mTApplication;

    /**
     * Kept as a field so the callback can put the saved value into the result intent.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_personal_data_nickname);
        mTApplication=(TApplication) getApplication();
        iv_alterpersonaldata_back = (ImageView) findViewById(R.id.iv_alterpersonaldata_back);
        tv_alterpersonaldata_save = (TextView) findViewById(R.id.tv_alterpersonaldata_save);
        et_alterpersonaldata_nickname = (TextView) findViewById(R.id.et_alterpersonaldata_nickname);
        iv_alterpersonaldata_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_alterpersonaldata_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickname = et_alterpersonaldata_nickname.getText().toString().trim();
                // Trimming first means a name made only of spaces counts as empty and is never
                // sent.
                if(TextUtils.isEmpty(nickname)){
                    UIHelper.showToast(AlterPersonalDataNicknameActivity.this,"昵称不能为空！");
                    return;
                }
                showDialog("保存中...");
                String value = KeyValueAppender.build("server","app/userinfo/updateUserById")
                        .append("nickname", nickname)
                        .append("userid",""+mTApplication.getLoginUid())
                        .done();
                MyHttpUtils.getDESData(DES.encryptDES(value), new CallBack() {
                    @Override
                    public void onResult(boolean isError, Object data) {
                        if (isError) {
                            UIHelper.showToast(AlterPersonalDataNicknameActivity.this, data.toString());
                            dismissDialog();
                        }else{
                            dismissDialog();
                            JSONObject result_data = (JSONObject) data;
                            // Only code "0" counts as success; a missing code becomes an empty
                            // string and falls to the failure toast.
                            String code= result_data.optString("code") == null?"1":result_data.optString("code");
                            if(code.equals("0")){
                                UIHelper.showToast(AlterPersonalDataNicknameActivity.this,"保存成功！");
                                Intent intent=new Intent();
                                intent.putExtra("nickname",nickname);
                                // Result code 1 with the nickname extra is what the caller
                                // receives; the back button finishes without setting a result, so
                                // the caller then gets the default canceled result.
                                setResult(1,intent);
                                finish();
                            }else{
                                UIHelper.showToast(AlterPersonalDataNicknameActivity.this,"保存失败！");
                            }
                        }
                    }
                });
            }
        });
    }
}
