/*
 * Draws one optional foreground drawable over the children of a LinearLayoutCompat, placed by a
 * gravity inside either the whole view or its padded area. The layout and size callbacks set
 * boundsChanged, and draw recomputes the drawable's bounds only when that flag is set, then clears
 * it. The view forwards its drawable state, touch hotspot, state jumps and animation scheduling to
 * the drawable, so the foreground animates as a background would.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {
    private Drawable foreground;
    private final Rect selfBounds = new Rect();
    /**
     * Reused scratch rectangles, so draw allocates nothing.
     */
    private final Rect overlayBounds = new Rect();
    private int foregroundGravity = Gravity.FILL;
    /**
     * When true the foreground spans the full view, padding included; when false it is inset by
     * the padding.
     */
    protected boolean foregroundInsidePadding = true;
    boolean boundsChanged = false;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The default style resource is 0, so only the theme and defStyleAttr supply default
        // values.
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        // Read straight into the field, so unlike setForegroundGravity no START or TOP default is
        // added here.
        this.foregroundGravity = typedArray.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        Drawable drawable = typedArray.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            setForeground(drawable);
        }
        this.foregroundInsidePadding = typedArray.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The foreground is drawn after the children, so it appears on top of them.
        super.draw(canvas);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            if (this.boundsChanged) {
                this.boundsChanged = false;
                int width = getRight() - getLeft();
                int height = getBottom() - getTop();
                if (this.foregroundInsidePadding) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
                }
                // The drawable's intrinsic size is placed inside selfBounds with the current gravity,
                // and the result is written to overlayBounds.
                Gravity.apply(this.foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), selfBounds, overlayBounds);
                // A 24 by 24 drawable in a 100 by 50 area gets the bounds 0,0,100,50 with FILL and
                // 38,13,62,37 with CENTER.
                drawable.setBounds(overlayBounds);
            }
            drawable.draw(canvas);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            // Passes the touch coordinates on, so a ripple-style foreground starts where the view
            // was touched.
            drawable.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.foreground;
        // Keeps pressed, focused and similar states of the drawable in step with the view.
        if (drawable != null && drawable.isStateful()) {
            this.foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return this.foreground;
    }

    @Override
    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.foreground;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a pending true from onSizeChanged when this layout pass reports no change.
        this.boundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.boundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        Drawable oldForeground = this.foreground;
        if (oldForeground != drawable) {
            if (oldForeground != null) {
                oldForeground.setCallback(null);
                // Detaching the old drawable stops its invalidations and scheduled frames from
                // reaching this view.
                unscheduleDrawable(this.foreground);
            }
            this.foreground = drawable;
            if (drawable != null) {
                // A view marked as not drawing itself would skip draw, and the foreground along
                // with it.
                setWillNotDraw(false);
                // The callback lets the drawable request redraws, and verifyDrawable accepts it
                // for that.
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.foregroundGravity == Gravity.FILL) {
                    drawable.getPadding(new Rect());
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (this.foregroundGravity != gravity) {
            // Fills in a missing axis: CENTER_HORIZONTAL alone becomes CENTER_HORIZONTAL|TOP, and
            // CENTER_VERTICAL alone becomes START|CENTER_VERTICAL.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.foregroundGravity = gravity;
            if (this.foregroundGravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepting the foreground here is what lets its scheduled animation frames run.
        return super.verifyDrawable(drawable) || drawable == this.foreground;
    }
}
