/*
 * Callback for a load that delivers food types together with discount reservations on success, or
 * signals failure.
 */
package com.garbenor.zsyct.inface;

import com.garbenor.zsyct.bean.FoodTypeNameInfo;
import com.garbenor.zsyct.bean.ReservationInfo;

import java.util.List;

public interface CallBackGetDiscountReservation {
    void backResultSuccess(List<FoodTypeNameInfo> foodTypes, List<ReservationInfo> discounts);
    void backResultFailure();
}
