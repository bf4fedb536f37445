/*
 * Arranges six photo cells in a square: one large cell over the upper-left two-thirds, three down
 * the right column and two along the bottom row. Touching a draggable cell picks it with
 * getStatusAt, and a ViewDragHelper moves it. Every position change runs resolveDropStatus, which
 * maps the cell's centre to a target slot and calls shiftItem to move neighbours. shiftItem
 * reports each move to the PhotoSortListener and appends it to fromStatuses/toStatuses. On finger
 * up those lists decide which confirm dialog to show, and the dialog's cancel button replays the
 * moves in reverse.
 */
package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.customview.widget.ViewDragHelper;

import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.my.UserPhotoResponse;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以拖拽的正方形View
 */
public class DraggableSquareView extends ViewGroup
{
    /**
     * One dialog shared by showSwapDialog and showMoveDialog; it is non-null while one is pending,
     * and every button handler sets it back to null so the next call builds a fresh one with new
     * arguments.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set by each constructor and used only to build the confirm dialogs.
     */
    private Context       dialogContext;

    public interface PhotoSortListener
    {
        void onDragStart(int status);

        void onDragEnd();

        void onItemMoved(int fromStatus, int toStatus);
    }

    /**
     * Finger position of the latest ACTION_DOWN, in this view's coordinates, handed to
     * handleTouchDown.
     */
    private int downX;

    private int downY;

    private int      itemSize;
    private Handler  handler;
    /**
     * Started by handleTouchDown for a draggable cell; interrupted and dropped on a scroll or on
     * ACTION_UP.
     */
    private Thread   longPressThread;
    private final ViewDragHelper dragHelper;

    private int spacing = 0;//每个Item之前的距离

    private GestureDetectorCompat gestureDetector;

    /**
     * Top-left corner of each slot, indexed by status; entries exist only after onFinishInflate
     * and hold real coordinates only after onLayout.
     */
    private List<Point> cellPoints = new ArrayList<Point>();//每个格子左上角的point

    /**
     * Stays 0 until the first touch; afterwards it is the time of the latest ACTION_DOWN, which
     * onInterceptTouchEvent compares against 200 ms.
     */
    private long       downTime = 0;
    private Object     lock     = new Object();
    private List<String> pids     = new ArrayList<>();

    private PhotoSortListener photoSortListener;


    /**记录每次移动的原位置*/
    private List<Integer> fromStatuses=new ArrayList<>();
    /**记录每次移动的目标位置*/
    private List<Integer> toStatuses=new ArrayList<>();

    public List<String> getPids()
    {
        return pids;
    }

    /**
     * Fires onDragEnd when the photo's pid is -1. With replace it fills the cell currently at the
     * given status; otherwise it fills the first cell, in status order 0 to 5, whose item is not
     * draggable, and stops there.
     */
    public void setPhotoAt(int status, UserPhotoResponse.UserPhoto photo, boolean replace)
    {
        if(photo.getPid()==-1){
            photoSortListener.onDragEnd();
        }
        if(replace){
            DraggableItemView draggableItemView=findItemByStatus(status);
            draggableItemView.fillImage(photo);
        }else{
            for(int i=0;i<statuses.length;i++){
                DraggableItemView item=findItemByStatus(i);
                if(!item.isDraggable()){
                    item.fillImage(photo);
                    // The loop index is the slot number, so the count passed to the cell is its
                    // status.
                    item.setImgCount(i);
                    break;
                }
            }
        }
    }

    /**
     * onScroll receives the distance since the previous scroll callback, not since touch down, so
     * a movement counts as a scroll only once a single step's |dx|+|dy| exceeds touchSlop.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            //如果滑动了，则取消
            if (Math.abs(distanceY) + Math.abs(distanceX) > touchSlop)
            {
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


    }

    /**
     * Throws if status is outside the cells added in onFinishInflate.
     */
    public Point getPoint(int status)
    {
        return cellPoints.get(status);
    }

    public DraggableSquareView(Context context)
    {
        this(context, null);
        dialogContext=context;
    }

    public DraggableSquareView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        dialogContext=context;
    }

    /**
     * The other two constructors chain here, so all setup happens once in this one.
     */
    public DraggableSquareView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        dialogContext=context;
        // A sensitivity above 1 makes the helper's own touch slop smaller, so captured cells start
        // following the finger sooner.
        dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
        gestureDetector = new GestureDetectorCompat(context,
            new ScrollGestureListener());
        // Long presses are handled by longPressThread instead, so the detector is used only to
        // detect scrolling.
        gestureDetector.setIsLongpressEnabled(false);

        spacing = (int) getResources().getDimension(
            R.dimen.drag_square_interval);
        // Replaces the default of 5 with the device's scaled slop, which ScrollGestureListener
        // compares against.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Bound to the looper of the constructing thread; the long-press thread posts an empty
        // message here so the scale animation runs on that thread and not on the background one.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (draggedItem != null)
                {
                    draggedItem.startScaleAnimation();
                }
            }
        };

    }

    /**
     * Slot numbers; the array length (6) is used elsewhere as the number of slots.
     */
    private final int [ ] statuses = {0,1, 2, 3, 4, 5};//6

    /**
     * Creates one child per status and appends a cellPoints entry in the same order, so cellPoints
     * index equals status.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        for (int status : statuses)
        {
            DraggableItemView view = new DraggableItemView(getContext());
            view.setStatus(status);
            view.setParentView(this);
            cellPoints.add(new Point());
            addView(view);
        }
    }

    /**
     * Intercepts only when the helper wants to and the gesture detector reports a scroll, unless
     * the finger has been down longer than 200 ms, in which case every event is taken so the drag
     * stays in this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (downTime > 0 && (System.currentTimeMillis() - downTime) > 200)
        {
            return true;
        }
        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);

        // The helper needs the down event itself to be able to capture a cell on later moves.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            dragHelper.processTouchEvent(ev);
        }

        boolean isScroll = gestureDetector.onTouchEvent(ev);
        if (isScroll)
        {
            // A scroll cancels the pending long-press message and starts the scale animation right
            // away.
            if (longPressThread != null)
            {
                longPressThread.interrupt();
                longPressThread = null;
            }
            if (draggedItem != null && draggedItem.isDraggable())
            {
                draggedItem.startScaleAnimation();
            }
        }
        return shouldIntercept && isScroll;
    }


    /**
     * With width 300 and spacing 10: smallSize (300-40)/3 = 86, bigSize 2*86+10 = 182, and
     * itemSize becomes 182. Every child is laid out at bigSize, centred on its slot's centre, and
     * is given scaleRate = 86/182.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = getMeasuredWidth();

        int smallSize = (width - 4 * spacing) / 3;
        int bigSize = smallSize * 2 + spacing;
        this.itemSize = bigSize;
        int halfBigSize = bigSize / 2;
        int halfSmallSize = smallSize / 2;

        // Horizontal centre of the right column and vertical centre of the bottom row, shared by
        // slots 1 to 5.
        int spaceCenter = width - spacing - halfSmallSize;
        int verticalCenterTop = getMeasuredHeight() - spacing - halfSmallSize;

        int scaledSize = smallSize * 1;
        float scaleRate = (float) scaledSize / bigSize;//小图相对大图的比例

        int count = getChildCount();
        int childL = 0, childT = 0, childR = 0, childB = 0;
        for (int i = 0; i < count; i++)
        {
            DraggableItemView childView = (DraggableItemView) getChildAt(i);
            childView.setScaleRate(scaleRate);
            int status = childView.getStatus();
            switch (status)
            {
                //大图
                case 0:
                {
                    // Example: centre 10+86+5 = 101, so slot 0 spans 10 to 192 on both axes.
                    int bigCenter = spacing + smallSize + spacing / 2;
                    childL = bigCenter - halfBigSize;
                    childT = bigCenter - halfBigSize;
                    childB = bigCenter + halfBigSize;
                    childR = bigCenter + halfBigSize;

                    break;
                }
                case 1:
                {
                    // Slot 1 uses the top row's centre (53 in the example), so its box starts at
                    // 53-91 = -38, above the view's top edge.
                    int verticalCenter = spacing + halfSmallSize;
                    childT = verticalCenter - halfBigSize;
                    childL = spaceCenter - halfBigSize;
                    childB = verticalCenter + halfBigSize;
                    childR = spaceCenter + halfBigSize;


                    break;
                }
                case 2:
                {
                    childL = spaceCenter - halfBigSize;
                    childT = getMeasuredHeight() / 2 - halfBigSize;
                    childB = getMeasuredHeight() / 2 + halfBigSize;
                    childR = spaceCenter + halfBigSize;

                    break;
                }
                case 3:
                {
                    childL = spaceCenter - halfBigSize;
                    childB = verticalCenterTop + halfBigSize;
                    childT = verticalCenterTop - halfBigSize;
                    childR = spaceCenter + halfBigSize;

                    break;
                }
                case 5:
                {
                    int horizontalCenterLeft = spacing + halfSmallSize;
                    childL = horizontalCenterLeft - halfBigSize;
                    childB = verticalCenterTop + halfBigSize;
                    childT = verticalCenterTop - halfBigSize;
                    childR = horizontalCenterLeft + halfBigSize;

                    break;
                }
                case 4:
                {
                    int horizontalCenterLeft = getMeasuredWidth() / 2;
                    childL = horizontalCenterLeft - halfBigSize;
                    childB = verticalCenterTop + halfBigSize;
                    childT = verticalCenterTop - halfBigSize;
                    childR = horizontalCenterLeft + halfBigSize;

                    break;
                }

            }
            // Layout params are rewritten on every layout pass so each child's size matches the
            // current bigSize.
            LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.height = layoutParams.width = itemSize;
            childView.setLayoutParams(layoutParams);

            // Records the slot's top-left corner so getPoint returns where the cell at this status
            // was last placed.
            Point point = cellPoints.get(childView.getStatus());
            point.x = childL;
            point.y = childT;

            childView.layout(childL, childT, childR, childB);
        }

    }

    /**
     * The width spec is also passed as the height spec, and the measured size is a square of the
     * resolved width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        measureChildren(widthMeasureSpec, widthMeasureSpec);
        int size = resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec),
            widthMeasureSpec, 0);
        setMeasuredDimension(size, size);
    }

    /**
     * Returns true so the view keeps receiving the rest of the gesture; exceptions from the helper
     * are printed and swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            dragHelper.processTouchEvent(event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Picks the cell under the finger by grid position, not by hit-testing child bounds.
     */
    private void handleTouchDown(final int x, final int y)
    {
        final int status = getStatusAt(x, y);
        final DraggableItemView view = findItemByStatus(status);
        if (view == null)
        {
            return;
        }
        int index = indexOfChild(view);
        // Moving the cell to the end of the child list draws it above the others; this changes
        // child order, which findItemByStatus walks.
        if (index != getChildCount() - 1)
        {
            bringChildToFront(view);
        }
        if (!view.isDraggable())
        {
            return;
        }
        view.onTouchDown(x, y);
        // After 200 ms the handler starts the scale animation, but only if tryCaptureView has set
        // draggedItem by then.
        longPressThread = new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {

                }
                handler.obtainMessage().sendToTarget();
            }
        };
        longPressThread.start();
    }

    private int touchSlop = 5;

    private DraggableItemView draggedItem;

    /**
     * Returns the first child in current child order whose status matches, or null when none does.
     */
    private DraggableItemView findItemByStatus(int status)
    {

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            DraggableItemView childView = (DraggableItemView) getChildAt(i);
            if (childView.getStatus() == status)
            {
                return childView;
            }
        }

        return null;
    }

    /**
     * Runs on every position change of the dragged cell. The centre is taken with itemSize/2
     * because every child is laid out at bigSize, and it is tested against a grid of thirds of the
     * width. targetStatus stays -1 when the centre has not entered a slot this case reacts to, and
     * then nothing moves.
     */
    private void resolveDropStatus(DraggableItemView draggedItem)
    {
        int left = draggedItem.getLeft();
        int top = draggedItem.getTop();
        int halfItemSize = itemSize / 2;

        int centerX = left + halfItemSize;
        int centerY = top + halfItemSize;

        int cellWidth = getMeasuredWidth() / 3;
        int draggedStatus = draggedItem.getStatus();
        int targetStatus = -1;
        // Dragging the large cell inserts it at the target slot and pulls the cells in between one
        // slot forward, instead of swapping.
        switch (draggedItem.getStatus())
        {
            case 0:
            {
                if (centerX > cellWidth * 2)
                {
                    if (centerY < cellWidth)
                    {
                        targetStatus = 1;
                    }
                    else if (centerY < cellWidth * 2)
                    {
                        targetStatus = 2;
                    }
                    else
                    {
                        targetStatus = 3;
                    }
                }
                else
                {
                    if (centerY > cellWidth * 2)
                    {
                        if (centerX < cellWidth)
                        {
                            targetStatus = 5;
                        }
                        else if (centerX < cellWidth*2)
                        {
                            targetStatus=4;
                        }else{
                            targetStatus=3;
                        }
                    }
                    else
                    {
                        targetStatus = 0;
                    }
                }
                // A target whose cell is not draggable leaves everything unchanged.
                if (!findItemByStatus(targetStatus).isDraggable())
                {
                    return;
                }
                //大图拖走时,前面的item依次前移一位
                synchronized (this)
                {
                    // Example with target 3: cells shift 1→0, 2→1, 3→2, and the dragged cell takes
                    // slot 3; with target 0 the loop does nothing.
                    for (int i = 1; i <= targetStatus; i++)
                    {
                        shiftItem(i, i - 1);
                    }
                    draggedItem.setStatus(targetStatus);
                }
                return;
            }
            case 2:
            {
                if (centerX < cellWidth * 2 && centerY < cellWidth * 2)
                {
                    targetStatus = 0;
                }
                else if (centerY < cellWidth)
                {
                    targetStatus = 1;
                }
                else if (centerY > cellWidth * 2)
                {
                    targetStatus = 3;
                }
                break;
            }
            case 1:
            {
                if (centerX < cellWidth * 2)
                {
                    targetStatus = 0;
                }
                else if (centerY > cellWidth * 1)
                {
                    targetStatus = 2;
                }
                break;
            }
            case 4:
            {
                if(centerX<cellWidth){
                    targetStatus=5;
                }else if(centerX>cellWidth*2){
                    targetStatus=3;
                }else{
                   if(centerY<cellWidth*2){
                       targetStatus=0;
                   }
                }
                break;
            }
            case 5:
            {
                if(centerX>cellWidth){
                    targetStatus=4;
                }else{
                    if(centerY<cellWidth*2){
                        targetStatus=0;
                    }
                }
                break;
            }
            case 3:
            {
                if (centerX < cellWidth * 2&&centerY<cellWidth*2)
                {
                    targetStatus = 0;
                }else if(centerX>=cellWidth*2){
                    if(centerY<cellWidth*2){
                        targetStatus=2;
                    }
                }else{
                    targetStatus=4;
                }
                break;
            }

        }

        // A positive target swaps the dragged cell with the target cell, and the dragged status
        // changes only if that cell was draggable and actually moved.
        synchronized (lock)
        {
            if (targetStatus > 0)
            {
                if (shiftItem(targetStatus, draggedStatus))
                {
                    draggedItem.setStatus(targetStatus);
                }
            }
            else if (targetStatus == 0)
            {
                //把排序后整体前移到1的位置
                for (int i = draggedStatus - 1; i >= 0; i--)
                {
                    shiftItem(i, i + 1);
                }
                draggedItem.setStatus(targetStatus);
            }
        }
    }

    /**
     * 取消更换,撤销改动
     * @param oldStatus　还原后拖拽item的位置
     * @param fromItem　动的item
     * @param movedStatus 末位移动上去的位置
     */
    private void cancelSwap(int movedStatus,DraggableItemView fromItem,int oldStatus,View v){
        // Reverses a drag of the large cell: for movedStatus 3 it shifts 2→3, 1→2, 0→1 and puts
        // fromItem back at oldStatus. These undo shifts also pass through shiftItem and are
        // appended to the lists just before they are cleared.
        for (int i = movedStatus - 1; i >= 0; i--)
        {
            shiftItem(i, i + 1);
        }
        fromItem.setStatus(oldStatus);
        fromItem.onDragRelease();
        fromStatuses.clear();
        toStatuses.clear();
        confirmDialog.cancel();
        confirmDialog=null;
    }

    /**
     * 隐藏更换确定框
     */
    private void dismissSwapDialog(View v) {
        // Keeps the new order; only forgets the recorded moves and closes the dialog.
        fromStatuses.clear();
        toStatuses.clear();
        confirmDialog.cancel();
        confirmDialog = null;
    }

    /**
     * 隐藏移动确定框
     */
    private void dismissMoveDialog(View v){
        fromStatuses.clear();
        toStatuses.clear();
        confirmDialog.cancel();
        confirmDialog=null;

    }

    /**
     * The listener call and the recording happen before the draggable check, so a refused move is
     * still reported and recorded. It returns true only when the cell at fromStatus existed, was
     * draggable and was switched to toStatus.
     */
    private boolean shiftItem(int fromStatus, int toStatus)
    {
        photoSortListener.onItemMoved(fromStatus, toStatus);
        fromStatuses.add(fromStatus);
        toStatuses.add(toStatus);

        DraggableItemView fromItem = findItemByStatus(fromStatus);
        if (fromItem.isDraggable())
        {
            photoSortListener.onDragEnd();
            fromItem.switchPosition(toStatus);

            return true;
        }
        return false;
    }

    public void setOnPhotoSortListener(PhotoSortListener listener)
    {
        photoSortListener = listener;
    }

    /**
     * 替换照片,当前图片移动到有图片的最后一位
     */
    public void replacePhoto(DraggableItemView fromPosition, UserPhotoResponse.UserPhoto last) {
        int fromStatus = fromPosition.getStatus();

        photoSortListener.onDragStart(fromStatus);



        int maxMoveTo=-1;
        //后面有图片的item依次前移一位
        for (int i = fromStatus + 1; i < statuses.length; i++) {
            DraggableItemView view=findItemByStatus(i);
            if (view != null) {
                if(view.isDraggable()){
                    shiftItem(i, i - 1);
                    maxMoveTo=i;
                }else{//碰到一个空状态直接break
                    break;
                }
            }

        }
        //把当前item移到最后一个有图片的位置
        if (maxMoveTo > 0)
        {
            fromPosition.switchPosition(maxMoveTo);
        }
        photoSortListener.onDragEnd();

    }

    /**
     * Builds the dialog only when none is pending. Otherwise it re-shows the existing one, whose
     * handlers still hold the arguments from when it was built.
     */
    public void showSwapDialog(final int fromStatus, final  int toStatus, final DraggableItemView fromItem){
        if(confirmDialog==null){
            confirmDialog=new ConfirmDialog(dialogContext);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setTopTitle("你确定要更换头像吗?");
            confirmDialog.addText("请保证头像为本人高清美颜照!不然会错失推荐机会哦!");
            // Cancel undoes the move with the same numbers: movedStatus is the large cell's final
            // slot, and oldStatus is 0.
            confirmDialog.setNegativeButtonWithText("取消", v -> cancelSwap(toStatus,fromItem,fromStatus,v));
            confirmDialog.setPositiveButtonWithText("确认", v -> {
                //确认更换
                dismissSwapDialog(v);

            });
        }
        confirmDialog.show();
    }

    /**
     * Same reuse rule as showSwapDialog; fromItemStatus is the slot the dragged cell came from
     * before it was inserted at slot 0.
     */
    public void showMoveDialog( final DraggableItemView fromItem, final int fromItemStatus){
        if(confirmDialog==null){
            confirmDialog=new ConfirmDialog(dialogContext);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setTopTitle("你确定要更换头像吗?");
            confirmDialog.addText("请保证头像为本人高清美颜照!不然会错失推荐机会哦!");
            confirmDialog.setNegativeButtonWithText("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    synchronized (this)
                    {
                        // Undoes an insert at the front: for fromItemStatus 3 it shifts 1→0, 2→1,
                        // 3→2, then gives fromItem status 3 again.
                        for (int i = 1; i <= fromItemStatus; i++) {
                            shiftItem(i, i - 1);
                        }
                        fromItem.setStatus(fromItemStatus);

                        if (fromItem != null)
                        {
                            fromItem.onDragRelease();
                        }
                    }
                    fromStatuses.clear();
                    toStatuses.clear();
                    confirmDialog.cancel();
                    confirmDialog=null;
                }
            });
            confirmDialog.setPositiveButtonWithText("确认", v -> {
                //确认更换
                dismissMoveDialog(v);


            });
        }
        confirmDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // ACTION_DOWN starts the touch handling here rather than in onTouchEvent, so it runs even
        // when a child consumes the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Stops an enclosing scrolling parent from taking the gesture while a cell may be
            // dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            // 将按下时的坐标存储
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            downTime = System.currentTimeMillis();
            handleTouchDown(downX, downY);
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP)
        {

            // The move lists are cleared when a dialog's button is pressed. Undo reads the first
            // target and the last source.
            if(fromStatuses!=null&&fromStatuses.size()>0){
                if(toStatuses!=null&&toStatuses.size()>0){

                    //　判断并给出提示　如果移动到了头部
                    if(fromStatuses.get(fromStatuses.size()-1)==0){
                        showMoveDialog(draggedItem,toStatuses.get(0));
                    }else{//不是移动到头部,而是移动其他部分置换
                        //移动到了任一位置
                        if(toStatuses.get(0)==0){
                            showSwapDialog(toStatuses.get(0),fromStatuses.get(fromStatuses.size()-1),draggedItem);
                        }
                    }
                }

            }

            // The dialogs already hold draggedItem, so clearing the field here does not affect
            // their undo.
            if (draggedItem != null)
            {
                draggedItem.onDragRelease();
            }
            draggedItem = null;
            if (longPressThread != null)
            {
                longPressThread.interrupt();
                longPressThread = null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Couples ViewDragHelper to the cells, leaving clamping and release behaviour to each
     * DraggableItemView.
     */
    private class DragCallback extends ViewDragHelper.Callback
    {

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            ((DraggableItemView) releasedChild).onDragRelease();

        }

        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            DraggableItemView draggableTextView = (DraggableItemView) child;
            // draggedItem is recorded even when the cell is not draggable and capture is refused,
            // so the long-press handler and ACTION_UP still see it.
            draggedItem = draggableTextView;
            return draggableTextView.isDraggable();

        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            return ((DraggableItemView) child).computeDraggingX(dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            return ((DraggableItemView) child).computeDraggingY(dy);
        }

        /**
         * Only the captured cell triggers slot resolution, so position changes caused by shifting
         * other cells do not recurse.
         */
        @Override
        public void onViewPositionChanged(
            View changedView, int left, int top, int dx, int dy)
        {
            if (changedView == draggedItem)
            {
                DraggableItemView draggableView = (DraggableItemView) changedView;
                resolveDropStatus(draggableView);
            }
        }
    }

    /**
     * Splits the width into thirds and tests the touch point. Example with width 300: x 250, y 120
     * gives slot 2, and x 50, y 250 gives slot 5.
     */
    private int getStatusAt(int x, int y)
    {
        int width = getMeasuredWidth() / 3;//一个小格子的大小
        if (x < width)
        {
            if (y < width * 2)
            {
                return 0;
            }
            else
            {
                return 5;
            }
        }
        else if (x < width * 2)
        {
            if (y < width * 2)
            {
                return 0;
            }
            else
            {
                return 4;
            }
        }
        else
        {
            if (y < width)
            {
                return 1;
            }
            else if (y < width * 2)
            {
                return 2;
            }
            else
            {
                return 3;
            }
        }
    }

}
