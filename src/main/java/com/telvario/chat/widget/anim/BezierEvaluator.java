/*
 * Moves a point along a cubic Bezier curve during a ValueAnimator run. Start and end come from the
 * animator, and the two control points are fixed when the evaluator is built. Each call returns a
 * new PointF.
 */
package com.telvario.chat.widget.anim;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue,
        PointF endValue) {
        // 获取当前的t值，这里记住贝塞尔函数的t值的范围都是在0到1之间
        float t = 1 - time;
        // 根据贝塞尔函数的函数类型来实现一个三次贝塞尔函数
        PointF point = new PointF();//存放动画的坐标

        float w0 = t * t * t;          // 点P0的权值
        float w1 = 3 * t * t * time;   // 点P1的权值
        float w2 = 3 * t * time * time; //点P2的权值
        // The four weights always sum to 1, so time 0 returns startValue and time 1 returns
        // endValue.
        float w3 = time * time * time;  // 点P3的权值

        // 代入公式
        point.x = w0 * startValue.x + w1 * pointF1.x + w2 * pointF2.x + w3 * endValue.x;
        point.y = w0 * startValue.y + w1 * pointF1.y + w2 * pointF2.y + w3 * endValue.y;

        return point;
    }
}
