/*
 * Pairs a bitmap with a rotation in degrees and gives the size it occupies once rotated, plus a
 * matrix that draws it rotated. For odd multiples of 90, the display width and height swap the
 * bitmap's dimensions. The matrix moves the bitmap's centre to the origin, rotates it, then moves
 * it to the centre of the display box.
 */
package com.telvario.chat.my.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced modulo 360 here, so 450 becomes 90. setRotation stores its value unreduced.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getDisplayHeight() {
        if(this.bitmap == null) {
            return 0;
        } else {
            return this.isQuarterTurn()?this.bitmap.getWidth():this.bitmap.getHeight();
        }
    }

    public Matrix getTransformMatrix() {
        Matrix matrix = new Matrix();
        if(this.bitmap != null && this.rotation != 0) {
            // Example: a 200x100 bitmap at 90 degrees is moved by (-100,-50), rotated, then moved
            // by (50,100) into its 100x200 display box.
            matrix.preTranslate((float)(-(this.bitmap.getWidth() / 2)), (float)(-(this.bitmap.getHeight() / 2)));
            matrix.postRotate((float)this.rotation);
            matrix.postTranslate((float)(this.getDisplayWidth() / 2), (float)(this.getDisplayHeight() / 2));
        }

        return matrix;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getDisplayWidth() {
        if(this.bitmap == null) {
            return 0;
        } else {
            return this.isQuarterTurn()?this.bitmap.getHeight():this.bitmap.getWidth();
        }
    }

    public boolean isQuarterTurn() {
        // Uses integer division: 90 and 270 give true, 180 gives false, and 45 gives 0, so false.
        return this.rotation / 90 % 2 != 0;
    }

    /**
     * The field is nulled after recycling, so display sizes report 0 and the matrix stays
     * identity.
     */
    public void recycle() {
        if(this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
