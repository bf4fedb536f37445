/*
 * Shows a movable, resizable square crop frame over the view and reports it in view pixels through
 * getCropRect, with getSrcRect giving the whole view. onMeasure calls initCropRect whenever the
 * measured size changes, which places the largest centred square. onTouchEvent hit-tests the press
 * to set the edge flags or move mode. On each move it either shifts the frame through moveCrop, or
 * lets decideDragMode lock one edge and calls the matching adjust method with a ratio of 1 so the
 * frame stays square. onDraw reads the same crop fields and flags to dim the outside, outline the
 * frame and draw a thirds grid with corner marks.
 */
package com.telvario.chat.biz.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mm.opensdk.utils.Log;

/**
 * 剪切区域
 */
public class CropVideoSquareView extends View {

    /**
     * Single Paint reused for all drawing; onDraw and drawGridAndCorners change its colour, style
     * and width between calls, and the grid lines rely on the white stroke style left by the
     * border step.
     */
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Length of each corner mark, a sixth of the shorter side after initCropRect; twice this value
     * is also a lower bound on the frame size in the adjust methods.
     */
    private int cornerLength;
    /**
     * Stroke width of the corner marks; half of it is used to extend the horizontal marks outside
     * the frame.
     */
    private int cornerWidth = 8;
    private int borderWidth = 4;

    private int highlightColor = Color.WHITE;

    /**
     * Smallest side the frame may shrink to when an edge is dragged, half the shorter view side;
     * move mode never resizes, so it only matters for edge drags.
     */
    private int minCropSize;

    /**
     * Frame edges in view pixels, kept as floats so fractional touch deltas accumulate; they are
     * cast to ints only for the dim bands and in getCropRect.
     */
    float cropLeft, cropRight, cropTop, cropBottom;

    /**
     * Anchor for movement deltas; set on press and advanced only after the frame actually changes,
     * so small undecided moves add up.
     */
    float lastX, lastY;
    /**
     * Set on press: which edges the touch landed near (two for a corner), or isMove for the
     * frame's interior; cleared only on release or cancel.
     */
    boolean isLeft, isRight, isTop, isBottom, isMove;
    /**
     * Which edge the current drag resizes; onTouchEvent checks them in the order left, right, top,
     * bottom, and they stay set until release or cancel.
     */
    boolean dragLeft, dragRight, dragTop, dragBottom;

    public CropVideoSquareView(Context context) {
        super(context);
        initPaint();
    }

    public CropVideoSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CropVideoSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }



    /**
     * Resets the frame to the largest square centred in the view and derives the size rules from
     * the shorter side. For 1080x1920 it gives cornerLength 180, minCropSize 540 and a frame from
     * 0,420 to 1080,1500. It reads the measured size, so it is only meaningful after measuring.
     */
    public void initCropRect(){
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if(viewWidth<viewHeight){
            cornerLength = viewWidth/6;
            minCropSize = viewWidth/2;
            cropLeft = 0;
            cropRight = viewWidth;
            cropTop = (viewHeight-viewWidth)/2f;
            cropBottom = cropTop + viewWidth;
        }else{
            cornerLength = viewHeight/6;
            minCropSize = viewHeight/2;
            cropTop = 0;
            cropBottom = viewHeight;
            cropLeft = (viewWidth-viewHeight)/2f;
            cropRight = cropLeft+ viewHeight;
        }
    }

    /**
     * Each edge is truncated to an int, so the result can sit up to one pixel left of or above the
     * drawn float frame.
     */
    public Rect getCropRect(){
        return new Rect((int) cropLeft, (int) cropTop, (int)cropRight, (int)cropBottom);
    }

    /**
     * Whole view in the same pixel space as getCropRect, using the size stored by initCropRect.
     */
    public Rect getSrcRect(){
        return new Rect(0,0,viewWidth,viewHeight);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Paints the dim overlay, then the frame border, then the grid and corners, each over the
     * previous one.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        paint.setColor(0xC0000000);  //75%不透明黑色
        paint.setStyle(Paint.Style.FILL);
        int rectLeft = (int) cropLeft;
        int rectRight = (int) cropRight;
        int rectTop = (int) cropTop;
        int rectBottom = (int) cropBottom;

        // Four bands cover everything outside the frame without overlap: full-width strips above
        // and below, then side strips limited to the frame's height.
        canvas.drawRect(0, 0, viewWidth, rectTop, paint);
        canvas.drawRect(0, rectBottom, viewWidth, viewHeight, paint);
        canvas.drawRect(0, rectTop, rectLeft, rectBottom, paint);
        canvas.drawRect(rectRight, rectTop, viewWidth, rectBottom, paint);

        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The border uses the float edges, unlike the overlay, and its colour and stroke style
        // carry over to the grid lines.
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, paint);

        drawGridAndCorners(canvas,cropLeft, cropTop, cropRight, cropBottom);


    }

    /**
     * Draws thirds guide lines at width 1, then eight corner segments of length cornerLength and
     * width cornerWidth. Each segment's colour comes from the touch flags: in move mode every
     * segment uses highlightColor. Otherwise a segment lights when its edge is grabbed and the
     * grab is not at the opposite end of that edge. With isTop and isLeft, the top-left horizontal
     * segment lights but the top-right one does not.
     */
    private void drawGridAndCorners(Canvas canvas, float left, float top, float right, float bottom) {

        paint.setStrokeWidth(1);
        float width = right - left;
        float height = bottom - top;
        // A third of each side; the lines sit at 1/3 and 2/3, e.g. 360 and 720 past the left edge
        // for a 1080-wide frame.
        float widthSecond = width/3;
        float heightSecond = height/3;

        canvas.drawLine(left + widthSecond, top, left + widthSecond, bottom, paint);
        canvas.drawLine(left +2 * widthSecond, top, left +2 * widthSecond, bottom, paint);

        canvas.drawLine(left, top + heightSecond, right, top + heightSecond, paint);
        canvas.drawLine(left, top +2 * heightSecond, right, top +2 * heightSecond, paint);


        paint.setStrokeWidth(cornerWidth);
        paint.setColor(isMove||(isTop&&!isRight) ? highlightColor : Color.WHITE);
        // Starts half a corner width outside the frame so the thick horizontal and vertical
        // strokes close the outer corner square instead of leaving a notch.
        canvas.drawLine(left - cornerWidth / 2, top, left + cornerLength, top, paint);
        paint.setColor(isMove||(isLeft&&!isBottom) ? highlightColor : Color.WHITE);
        canvas.drawLine(left, top, left, top + cornerLength, paint);

        paint.setColor(isMove||(isTop&&!isLeft) ? highlightColor : Color.WHITE);
        canvas.drawLine(right + cornerWidth / 2, top, right - cornerLength, top, paint);
        paint.setColor(isMove||(isRight&&!isBottom) ? highlightColor : Color.WHITE);
        canvas.drawLine(right, top, right, top + cornerLength, paint);

        paint.setColor(isMove||(isLeft&&!isTop) ? highlightColor : Color.WHITE);
        canvas.drawLine(left, bottom, left, bottom - cornerLength, paint);
        paint.setColor(isMove||(isBottom&&!isRight) ? highlightColor : Color.WHITE);
        canvas.drawLine(left - cornerWidth / 2, bottom, left + cornerLength, bottom, paint);

        paint.setColor(isMove||(isBottom&&!isLeft) ? highlightColor : Color.WHITE);
        canvas.drawLine(right + cornerWidth / 2, bottom, right - cornerLength, bottom, paint);
        paint.setColor(isMove||(isRight&&!isTop) ? highlightColor : Color.WHITE);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, paint);
    }



    /**
     * Lets View measure normally, then rebuilds the frame only when the given size differs from
     * the stored one. viewWidth and viewHeight start at 0, so the first measure with a non-zero
     * size places the frame. Any later size change discards the user's adjustments.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if(measuredWidth !=viewWidth||measuredHeight!=viewHeight){
             initCropRect();
        }
    }

    /**
     * Runs a press-move-release gesture: the press picks edges or move mode, moves apply deltas
     * from the last anchor, and release clears all state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;

                // The grab band is a sixth of the current frame size per axis, e.g. 180 px for a
                // 1080 frame, so it shrinks as the frame does.
                float cropScaleWidth = (cropRight - cropLeft) / 6;
                float cropScaleHeight = (cropBottom - cropTop) / 6;

                if(lastX>=cropLeft && lastX<=cropRight && y>=cropTop && y<=cropBottom ){ // 优先确定位置判断 以免出现区域交集
                    // Left is tested before right and top before bottom, so each axis yields at
                    // most one edge; a hit in both an x band and a y band grabs a corner.
                    if ((lastX >= cropLeft) && (lastX <= (cropLeft + cropScaleWidth))) {
                        isLeft = true;
                    } else if ((lastX <= (cropRight)) && (lastX >= (cropRight - cropScaleWidth))) {
                        isRight = true;
                    }

                    if ((y >= (cropTop)) && y <= (cropTop + cropScaleHeight)) {
                        isTop = true;
                    } else if ((y <= (cropBottom)) && (y >= (cropBottom - cropScaleHeight))) {
                        isBottom = true;
                    }

                    // Only an interior hit clear of all four inner bands moves the whole frame;
                    // for a frame spanning 0..1080, x must lie strictly between 180 and 900.
                    if (!isLeft && !isRight && !isTop && !isBottom) {
                        isMove = true;
                    }
                    Log.w("CropVideoSquareView","isLeft:"+ isLeft +" isRight:"+isRight+" isTop:"+isTop+" isBottom:"+isBottom+" isMove:"+isMove);
                }else if(lastX>=cropLeft -cropScaleWidth && lastX<=cropRight+cropScaleWidth && y>=cropTop -cropScaleHeight && y<=cropBottom+cropScaleHeight ){
                    if ((lastX >= (cropLeft - cropScaleWidth)) && (lastX <= (cropLeft))) {
                        isLeft = true;
                    } else if ((lastX <= (cropRight + cropScaleWidth)) && (lastX >= (cropRight))) {
                        isRight = true;
                    }

                    if ((y >= (cropTop - cropScaleHeight)) && y <= (cropTop)) {
                        isTop = true;
                    } else if ((y <= (cropBottom + cropScaleHeight)) && (y >= (cropBottom))) {
                        isBottom = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // Move mode shifts the whole frame and re-anchors on every event.
                if (isMove){
                    moveCrop(deltaX, deltaY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                else {
                    // Each adjust call passes ratio 1, so the dragged edge sets one side and the
                    // other side is made equal, keeping the frame square.
                    decideDragMode(deltaX, deltaY); // 判断拖动哪条边
                    if (dragLeft){
                        adjustLeft(deltaX,deltaY,1f);
                        invalidate();
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                    else if (dragRight){
                        adjustRight(deltaX,deltaY,1f);
                        invalidate();
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                    else if (dragTop){
                        adjustTop(deltaX,deltaY, 1f);
                        invalidate();
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                    else if (dragBottom){
                        adjustBottom(deltaX, deltaY, 1f);
                        invalidate();
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                    // 未确定拖动方向前不更新起点，位移会累积
                }

                break;
            // Clears every flag so the next press starts fresh, and redraws the corners with the
            // cleared flags.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLeft = isRight = isTop = isBottom = isMove = false;
                dragLeft = dragRight = dragTop = dragBottom = false;
                invalidate();
                break;
        }
        // Consumes every event, including presses that grab nothing, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }


    /**
     * Picks the single edge a drag resizes. For a corner grab it waits until one axis of the
     * accumulated delta is larger than the other and beyond 10 px, then keeps that choice for the
     * rest of the gesture. A top-left grab moved 15 px right and 4 px down drags the left edge. A
     * move of 8 by 8 chooses nothing, and the delta keeps growing because the anchor stays put.
     */
    private void decideDragMode(float deltaX, float deltaY){
        if (isLeft && (isTop || isBottom)){ // 如果有同时左边和上边或者下边
            if (dragLeft||dragTop||dragBottom){ // 如果已经确定过了，要内部坚持，不要随意改变。
                return;
            }
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);
            if (absDeltaX>absDeltaY && absDeltaX>10){
                dragLeft = true;
            }else if (absDeltaX<absDeltaY && absDeltaY > 10){
                if (isTop)dragTop = true;
                else dragBottom = true;
            }
        }
        else if (isRight && (isTop || isBottom)){ // 如果有同时右边和上边或者下边
            if (dragRight||dragTop||dragBottom){ // 如果已经确定过了，要内部坚持，不要随意改变。
                return;
            }
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);
            if (absDeltaX>absDeltaY && absDeltaX>10){
                dragRight = true;
            }else if (absDeltaX<absDeltaY && absDeltaY > 10){
                if (isTop)dragTop = true;
                else dragBottom = true;
            }
        }
        else if (isLeft && !dragLeft){
            dragLeft = true;
        }
        else if (isRight && !dragLeft){
            dragRight = true;
        }
        else if (isTop && !dragTop){
            dragTop = true;
        }
        else if (isBottom && !dragBottom){
            dragBottom = true;
        }
    }

    /**
     * Moves the left edge by deltaX with the right edge fixed, then takes the height as width
     * divided by scale and fits it vertically. The width floor is the larger of 2*cornerLength and
     * minCropSize; for a 1080-wide view these are 360 and 540, so 540 applies.
     */
    private void adjustLeft(float deltaX, float deltaY, float scale){

        cropLeft += deltaX;
        if(cropLeft <0) cropLeft = 0;

        float cropWidth = cropRight - cropLeft;
        if(cropWidth < cornerLength *2)  {
            cropWidth = cornerLength *2;
            cropLeft = cropRight - cropWidth;
        }
        if(cropWidth < minCropSize) {
            cropWidth = minCropSize;
            cropLeft = cropRight - cropWidth;
        }
        float cropHeight = cropWidth/scale;
        if(cropHeight < cornerLength *2) {
            cropHeight = cornerLength *2;
            cropWidth = cropHeight * scale;
            cropLeft = cropRight - cropWidth;
        }


        // A corner grab keeps the opposite horizontal edge fixed; a plain left-edge grab resizes
        // the height about its centre.
        if(isTop){
            cropTop = cropBottom - cropHeight;
        }else if(isBottom){
            cropBottom = cropTop + cropHeight;
        }else{
            // Half the height change goes to each side, e.g. height 1080 shrinking to 900 moves
            // top down by 90 and bottom up by 90.
            float deltaH = ((cropBottom - cropTop) - cropHeight)/2f;
            cropTop = cropTop + deltaH;
            cropBottom = cropBottom - deltaH;
        }
        // If the new height passes the top or bottom of the view, it is pinned there. The width is
        // then recomputed from the height that fits, moving the left edge so the frame keeps its
        // ratio.
        if(cropTop <0){
            cropTop = 0 ;
            cropBottom = cropHeight;
            if(cropBottom> viewHeight) cropBottom = viewHeight;
            cropWidth = scale * cropBottom;
            cropLeft = cropRight - cropWidth;
        }else if(cropBottom> viewHeight){
            cropBottom = viewHeight;
            cropTop = cropBottom - cropHeight;
            if(cropTop<0) cropTop = 0;
            cropWidth = scale * (cropBottom - cropTop);
            cropLeft = cropRight - cropWidth;
        }
    }

    /**
     * Mirror of adjustLeft: moves the right edge with the left edge fixed and clamps it to
     * viewWidth. It applies the same size floors and vertical fitting, and recomputes the right
     * edge when the view limits the height.
     */
    private void adjustRight(float deltaX, float deltaY, float scale){
        cropRight += deltaX;
        if(cropRight > viewWidth) cropRight = viewWidth;

        float cropWidth = cropRight - cropLeft;
        if(cropWidth < cornerLength *2)  {
            cropWidth = cornerLength *2;
            cropRight = cropLeft + cropWidth;
        }
        if(cropWidth < minCropSize) {
            cropWidth = minCropSize;
            cropRight = cropLeft + cropWidth;
        }
        float cropHeight = cropWidth/scale;
        if(cropHeight < cornerLength *2) {
            cropHeight = cornerLength *2;
            cropWidth = cropHeight * scale;
            cropRight = cropLeft + cropWidth;
        }


        if(isTop){
            cropTop = cropBottom - cropHeight;
        }else if(isBottom){
            cropBottom = cropTop + cropHeight;
        }else{
            float deltaH = ((cropBottom - cropTop) - cropHeight)/2f;
            cropTop = cropTop + deltaH;
            cropBottom = cropBottom - deltaH;
        }
        if(cropTop <0){
            cropTop = 0 ;
            cropBottom = cropHeight;
            if(cropBottom> viewHeight) cropBottom = viewHeight;
            cropWidth = scale * cropBottom;
            cropRight = cropLeft + cropWidth;
        }else if(cropBottom> viewHeight){
            cropBottom = viewHeight;
            cropTop = cropBottom - cropHeight;
            if(cropTop<0) cropTop = 0;
            cropWidth = scale * (cropBottom - cropTop);
            cropRight = cropLeft + cropWidth;
        }
    }

    /**
     * Counterpart of adjustLeft on the other axis: moves the top edge by deltaY with the bottom
     * fixed and applies the same floors to the height. The width is height times scale, anchored
     * to the grabbed side edge or centred.
     */
    private void adjustTop(float deltaX, float deltaY, float scale){

        cropTop += deltaY;
        if(cropTop <0) cropTop = 0;

        float cropHeight = cropBottom - cropTop;
        if(cropHeight < cornerLength *2) {
            cropHeight = cornerLength *2;
            cropTop = cropBottom - cropHeight;
        }
        if(cropHeight< minCropSize) {
            cropHeight = minCropSize;
            cropTop = cropBottom - cropHeight;
        }
        float cropWidth = cropHeight * scale;
        if(cropWidth < cornerLength *2)  {
            cropWidth = cornerLength *2;
            cropHeight = cropWidth/scale;
            cropTop = cropBottom - cropHeight;
        }


        if(isLeft){
            cropLeft = cropRight - cropWidth;
        }else if(isRight){
            cropRight = cropLeft + cropWidth;
        }else{
            float deltaW = ((cropRight - cropLeft) - cropWidth)/2f;
            cropLeft = cropLeft + deltaW;
            cropRight = cropRight - deltaW;
        }
        // When the width overflows the view on either side, it is pinned to that side and limited
        // to the full view width. The height is then recomputed from it by moving the top edge.
        if(cropLeft <0){
            cropLeft = 0 ;
            cropRight = cropWidth;
            if(cropRight> viewWidth) cropRight = viewWidth;
            cropHeight = cropRight / scale;
            cropTop = cropBottom - cropHeight;
        }else if(cropRight> viewWidth){
            cropRight = viewWidth;
            cropLeft = cropRight - cropWidth;
            if(cropLeft<0) {
                cropLeft = 0;
                cropWidth = cropRight;
            }
            cropHeight = cropWidth / scale;
            cropTop = cropBottom - cropHeight;
        }
    }

    /**
     * Mirror of adjustTop: moves the bottom edge with the top fixed and clamps it to viewHeight.
     * The width is fitted the same way, and the bottom edge is recomputed when the view limits the
     * width.
     */
    private void adjustBottom(float deltaX, float deltaY, float scale){

        cropBottom += deltaY;
        if(cropBottom > viewHeight) cropBottom = viewHeight;

        float cropHeight = cropBottom - cropTop;
        if(cropHeight < cornerLength *2) {
            cropHeight = cornerLength *2;
            cropBottom = cropTop + cropHeight;
        }
        if(cropHeight< minCropSize) {
            cropHeight = minCropSize;
            cropBottom = cropTop + cropHeight;
        }
        float cropWidth = cropHeight * scale;
        if(cropWidth < cornerLength *2)  {
            cropWidth = cornerLength *2;
            cropHeight = cropWidth/scale;
            cropBottom = cropTop + cropHeight;
        }


        if(isLeft){
            cropLeft = cropRight - cropWidth;
        }else if(isRight){
            cropRight = cropLeft + cropWidth;
        }else{
            float deltaW = ((cropRight - cropLeft) - cropWidth)/2f;
            cropLeft = cropLeft + deltaW;
            cropRight = cropRight - deltaW;
        }
        if(cropLeft <0){
            cropLeft = 0 ;
            cropRight = cropWidth;
            if(cropRight> viewWidth) cropRight = viewWidth;
            cropHeight = cropRight / scale;
            cropBottom = cropTop + cropHeight;
        }else if(cropRight> viewWidth){
            cropRight = viewWidth;
            cropLeft = cropRight - cropWidth;
            if(cropLeft<0) {
                cropLeft = 0;
                cropWidth = cropRight;
            }
            cropHeight = cropWidth / scale;
            cropBottom = cropTop + cropHeight;
        }
    }

    /**
     * Translates the frame without resizing it. Each axis is checked separately: a shift that
     * would leave the view on that axis is undone for that axis only, so a diagonal drag against
     * one side still slides along the other. With left at 5 and deltaX of -10, left stays at 5
     * rather than stopping at 0.
     */
    private void moveCrop(float deltaX, float deltaY) {
        cropLeft += deltaX;
        cropRight += deltaX;
        cropTop += deltaY;
        cropBottom += deltaY;

        if (cropLeft < 0 || cropRight > viewWidth) {
            cropLeft -= deltaX;
            cropRight -= deltaX;
        }
        if (cropTop < 0 || cropBottom > viewHeight) {
            cropTop -= deltaY;
            cropBottom -= deltaY;
        }
    }
}
