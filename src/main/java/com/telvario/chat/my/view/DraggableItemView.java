package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvario.chat.bean.http.my.UserPhotoResponse;
import com.telvario.chat.my.activity.TELVARIOEditUserAlbumActivity;

/**
 * One cell of DraggableSquareView. Every cell is laid out at the large size and drawn scaled by
 * scaleRate unless it sits in slot 0, so moving between slots only changes position and scale.
 * A cell holding a photo can be dragged; an empty one shows "+". A tap asks the album editor for
 * a photo for this slot, replacing the photo when the cell already has one.
 */
public class DraggableItemView extends FrameLayout {

    private static final long ANIM_DURATION = 200;

    private final ImageView imageView;
    private final TextView addView;
    private DraggableSquareView parentView;
    private UserPhotoResponse.UserPhoto photo;
    private int status;
    private int imgCount;
    private float scaleRate = 1f;

    public DraggableItemView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(40);
        addView.setTextColor(Color.parseColor("#BBBBBB"));
        addView(addView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (getContext() instanceof TELVARIOEditUserAlbumActivity) {
                ((TELVARIOEditUserAlbumActivity) getContext()).pickPhoto(status, isDraggable(), photo);
            }
        });
    }

    public void setParentView(DraggableSquareView parentView) {
        this.parentView = parentView;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Slot number the photo was first placed in. */
    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
        setContentDescription("photo" + imgCount);
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
        setScaleX(slotScale());
        setScaleY(slotScale());
    }

    private float slotScale() {
        return status == 0 ? 1f : scaleRate;
    }

    public boolean isDraggable() {
        return photo != null;
    }

    public void fillImage(UserPhotoResponse.UserPhoto photo) {
        this.photo = photo;
        addView.setVisibility(GONE);
        Glide.with(getContext()).load(photo.getImg_url()).centerCrop().into(imageView);
    }

    /** Lifts the pressed cell a little to show it can be dragged now. */
    public void startScaleAnimation() {
        animate().scaleX(slotScale() * 1.1f).scaleY(slotScale() * 1.1f).setDuration(ANIM_DURATION).start();
    }

    public void onTouchDown(int x, int y) {
        animate().cancel();
    }

    public int computeDraggingX(int dx) {
        return getLeft() + dx;
    }

    public int computeDraggingY(int dy) {
        return getTop() + dy;
    }

    /** Goes back to the slot of its current status. */
    public void onDragRelease() {
        moveToSlot();
    }

    public void switchPosition(int toStatus) {
        status = toStatus;
        moveToSlot();
    }

    /**
     * Animates to the slot's point, then moves the cell there for real, so the next layout and
     * the drag helper see the same position.
     */
    private void moveToSlot() {
        final Point point = parentView.getPoint(status);
        animate().cancel();
        animate().translationX(point.x - getLeft()).translationY(point.y - getTop())
                .scaleX(slotScale()).scaleY(slotScale()).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    setTranslationX(0);
                    setTranslationY(0);
                    offsetLeftAndRight(point.x - getLeft());
                    offsetTopAndBottom(point.y - getTop());
                }).start();
    }
}
