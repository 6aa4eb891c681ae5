/*
 * Callback that receives the position of a clicked food-type item.
 */
package com.garbenor.zsyct.inface;

/**
 * 点击食物类型的回调
 */

public interface CallBackFoodTypeOnClick {
    void itemOnClick(int position);
}
