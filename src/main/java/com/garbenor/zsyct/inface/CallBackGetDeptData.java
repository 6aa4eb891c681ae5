package com.garbenor.zsyct.inface;

import com.garbenor.zsyct.bean.CateringDepartmentAndChoiceCityinfo;

import java.util.List;

/**
 * 获取部定的数据
 */

public interface CallBackGetDeptData {
    /**
     *数据获取成功后的回到方法
     * @param info 跟定城市的全部部定
     */
    void backResultSuccess(List<CateringDepartmentAndChoiceCityinfo> info);

    /**
     * 数据获取失败之后的动作
     */
    void backResultFailure();
}
