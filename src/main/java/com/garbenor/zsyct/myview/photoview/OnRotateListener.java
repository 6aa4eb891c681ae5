/*
 * Package-private listener given a rotation amount and an x, y focus point.
 */
package com.garbenor.zsyct.myview.photoview;

interface OnRotateListener {
    void onRotate(float rotationDegree, float focusX, float focusY);
}
