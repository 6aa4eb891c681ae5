package com.garbenor.zsyct.inface;

import com.garbenor.zsyct.bean.Foodinfo;

import java.util.List;

/**
 * 当在viewpage中切换的时候从后台获取该位置的菜品信息
 */

public interface CallBackInitDish {
    /**
     * 数据初始化成功
     * @param foodinfos 菜品列表
     */
    void backResultSuccess(List<Foodinfo> foodinfos);


    /**
     * 数据初始化失败
     */
    void backResultFailure();
}
