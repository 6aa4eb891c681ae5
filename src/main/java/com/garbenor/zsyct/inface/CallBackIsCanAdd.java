/*
 * Single no-argument callback; backResult passes no data to the receiver.
 */
package com.garbenor.zsyct.inface;

/**
 * 向后台传递是否可以添加菜品
 */

public interface CallBackIsCanAdd {
    void backResult();
}
