/*
 * Android view Animation that moves its target in a straight line from a start offset to an end
 * offset on both axes. On each frame it applies the interpolated offset to the transformation
 * matrix.
 */
package com.sm.sfjtp.test;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MatrixAnimation extends Animation {
    //本示例只设置了动画开始最后的值，如需要中间变化的值，另加函数即可
    private final float mFromXDelta;
    private final float mFromYDelta;
    private final float mToXDelta;
    private final float mToYDelta;


    //里面的参数为动画开始时的值和结束时的值
    public MatrixAnimation(float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){
        mFromXDelta = fromXDelta;
        mToXDelta = toXDelta;
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        //第一个参数为动画完成度(0~1)，第二个参数为ImageView变换的容器
        final Matrix matrix = t.getMatrix();
        // Linear interpolation, e.g. from 0 to 100 at interpolatedTime 0.25 gives 25;
        // postTranslate adds the result after what the matrix already holds.
        float tranX = mFromXDelta+(mToXDelta-mFromXDelta)*interpolatedTime;
        float tranY = mFromYDelta+(mToYDelta-mFromYDelta)*interpolatedTime;
        // 平移
        matrix.postTranslate(tranX,tranY);
    }

}
