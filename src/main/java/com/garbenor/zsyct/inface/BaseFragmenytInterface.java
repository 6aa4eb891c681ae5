/*
 * Declares the hooks a fragment implements: a layout id, plus steps for pre-layout setup, view
 * setup, data loading and a final pass.
 */
package com.garbenor.zsyct.inface;

public interface BaseFragmenytInterface {
    /**
     * 设置布局id
     * @return 布局id
     */
    int getContentViewID();

    /**
     * 再初始化ui之前作一些设置
     */
    void beforeSetContentView();

    /**
     * 初始化ui
     */
    void initView();

    /**
     * 初始化、设置数据
     */
    void initData();

    /**
     * 再所有初始化方法后执行的方法，可以做一些优化
     */
    void finishInitData();
}
