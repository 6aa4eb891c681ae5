package com.garbenor.zsyct.inface;

/**
 * 页面切换时候的回到事件
 */

public interface CallBackPageChange {
    /**
     * 页面切换之后的回调方法
     * @param position 切换后的位置
     */
    void backResult(int position);
}
