/*
 * Gives fragments that extend it one shared progress dialog. showDialog builds the dialog on its
 * first call; later calls only retitle it and show it. dismissDialog hides it if it is visible,
 * and onDestroy sets a flag so that any later showDialog call does nothing.
 */
package com.garbenor.zsyct.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BaseFragment extends Fragment {

    private SweetAlertDialog sweet_alterdialog; //dialog
    private boolean isDestroy = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showDialog() {
        showDialog("加载中...");
    }

    public void showDialog(String msg) {
        if(!isDestroy){
            if(sweet_alterdialog==null){
                sweet_alterdialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                sweet_alterdialog.setCanceledOnTouchOutside(false);
            }
            sweet_alterdialog.setTitleText(msg);
            // Checked so that a second showDialog while the dialog is visible only changes its
            // title and does not call show again.
            if (!sweet_alterdialog.isShowing()) {
                sweet_alterdialog.show();
            }
        }
    }

    public void dismissDialog(){
        if (sweet_alterdialog!=null && sweet_alterdialog.isShowing()) {
            sweet_alterdialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before dismissing so that a late showDialog, such as one from a network
        // callback, cannot open a dialog for a destroyed fragment.
        isDestroy=true;
        dismissDialog();
        super.onDestroy();
    }
}
