/*
 * Holds the dish list for the package-selection page and delivers it to a CallBack synchronously.
 */
package com.garbenor.zsyct.biz;

import android.content.Context;

import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.commonutils.CallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @搭配选择页面biz
 * @类说明
 * @classname PackageSelectionAdapterBiz
 */
public class PackageSelectionAdapterBiz {
	CallBack callback;
	
	private Context mcontext;
	public List<Foodinfo> mFoodinfos;
	public PackageSelectionAdapterBiz(Context mcontext,CallBack callback) {
		this.mcontext=mcontext;
		this.callback=callback;
	}

	/**
	 * @获取搭配选择页面全部数据
	 * @return
	 * @返回类型 List<Foodinfo>
	 */
	public List<Foodinfo> findAllFoodinfos(int pagenum,int pagesize) {
		// Each call replaces the public mFoodinfos with a new list. The callback gets it with
		// isError false before the method returns the same instance, so caller and callback share
		// one list.
		mFoodinfos=new ArrayList<Foodinfo>();
		for (int i = pagenum; i < 10; i++) {
		}
		callback.onResult(false, mFoodinfos);
		return mFoodinfos;
	}
}
