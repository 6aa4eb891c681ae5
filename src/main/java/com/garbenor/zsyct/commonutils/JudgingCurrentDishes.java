/*
 * Checks a dish against every dish in the app-wide basket set held by TApplication, stopping at
 * the first conflicting pair, whose message is then used. With no conflict, including an empty
 * basket, the callback runs at once. Otherwise a dialog offers to keep the basket or to clear it.
 * Clearing zeroes each dish's chosen count, empties the set and then runs the callback, so the add
 * can go ahead.
 */
package com.garbenor.zsyct.commonutils;

import android.content.Context;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garbenor.zsyct.bean.Foodinfo;
import com.garbenor.zsyct.context.Contant;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.inface.CallBackIsCanAdd;

import java.util.HashSet;

/**
 * 判断菜品是否能够加入我的菜单：
 * 篮子里只能有同一个餐饮部的同一类菜品；抢购的菜品只能单独下单；
 * 预定优惠的菜品只能和同一预定规则、同一餐次的预定菜品一起下单。
 * 不能加入时询问用户是否清空篮子。
 */
public class JudgingCurrentDishes {

	public void isCanAdd(final Foodinfo dish, Context context, final CallBackIsCanAdd callBack) {
		final HashSet<Foodinfo> basket = ((TApplication) context.getApplicationContext()).mFoodinfos;
		// Stays null until some dish in the basket conflicts.
		String conflict = null;
		for (Foodinfo info : basket) {
			conflict = conflictText(info, dish);
			if (conflict != null) {
				break;
			}
		}
		if (conflict == null) {
			callBack.backResult();
			return;
		}
		final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(context);
		mSweetAlertDialog.setTitleText("温馨提示")
				.setContentText(conflict)
				.setConfirmText("谢谢不用")
				.setCancelText("清空篮子");
		mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
			}
		});
		mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// 清空篮子：列表里的菜品数量也归零
				for (Foodinfo info : basket) {
					// This runs before clear, while the set still holds the dish objects.
					info.setChoicenum("0");
				}
				basket.clear();
				sweetAlertDialog.dismissWithAnimation();
				callBack.backResult();
			}
		});
		mSweetAlertDialog.show();
	}

	/** 篮子里的菜品与要加入的菜品不是同一类时返回提示，同一类时返回null */
	private String conflictText(Foodinfo inBasket, Foodinfo dish) {
		// Department is checked first. Ids are compared with TextUtils.equals, so two nulls count
		// as equal.
		if (!TextUtils.equals(inBasket.getFooddeptid(), dish.getFooddeptid())) {
			return "您的篮子里已有其他餐饮部的菜品，是否清空您的篮子？";
		}
		// A panic-buying code on either side always conflicts, even when the dish is the same one
		// already in the basket.
		if (Contant.FOODCODE_PANYING.equals(inBasket.getFoodcode()) || Contant.FOODCODE_PANYING.equals(dish.getFoodcode())) {
			return "抢购的菜品必须单独下单，是否清空您的篮子？";
		}
		boolean inBasketBook = Contant.FOODCODE_BOOK.equals(inBasket.getFoodcode());
		boolean dishBook = Contant.FOODCODE_BOOK.equals(dish.getFoodcode());
		// If either dish is a booking dish, both must be booking dishes with equal orrid and
		// dishtimetype. For example, with a booking dish of orrid "5" at lunch in the basket, a
		// plain dish conflicts, while another orrid "5" lunch booking dish passes.
		if ((inBasketBook || dishBook) && !(inBasketBook && dishBook && TextUtils.equals(inBasket.getOrrid(), dish.getOrrid())
				&& TextUtils.equals(inBasket.getDishtimetype(), dish.getDishtimetype()))) {
			return "预定优惠的菜品只能和同一天同一餐次的预定菜品一起下单，是否清空您的篮子？";
		}
		return null;
	}
}
