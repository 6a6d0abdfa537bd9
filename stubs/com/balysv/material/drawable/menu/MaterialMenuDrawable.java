// Stand-in for material-menu's MaterialMenuDrawable (not served): draws the action bar's home icon
// as a burger, an arrow, a cross or a check mark, without the library's animations.
package com.balysv.material.drawable.menu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the chosen icon as stroked lines inside the bounds, inset by a sixth of the width per side
 * and a quarter of the height; stroke width is size/12, e.g. 48 gives 4, and setIconState redraws
 * at once.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;

    public MaterialMenuDrawable(int color, int size) {
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12f);
    }

    public void setIconState(IconState state) {
        this.state = state;
        invalidateSelf();
    }

    public IconState getIconState() {
        return state;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float l = b.left + b.width() / 6f, r = b.right - b.width() / 6f;
        float t = b.top + b.height() / 4f, m = b.exactCenterY(), btm = b.bottom - b.height() / 4f;
        switch (state) {
            case BURGER:
                canvas.drawLine(l, t, r, t, paint);
                canvas.drawLine(l, m, r, m, paint);
                canvas.drawLine(l, btm, r, btm, paint);
                break;
            case ARROW:
                canvas.drawLine(l, m, r, m, paint);
                canvas.drawLine(l, m, b.exactCenterX(), t, paint);
                canvas.drawLine(l, m, b.exactCenterX(), btm, paint);
                break;
            case X:
                canvas.drawLine(l, t, r, btm, paint);
                canvas.drawLine(l, btm, r, t, paint);
                break;
            case CHECK:
                canvas.drawLine(l, m, b.exactCenterX(), btm, paint);
                canvas.drawLine(b.exactCenterX(), btm, r, t, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
