/*
 * Base for animated progress drawables: a subclass supplies its animators through createAnimators
 * and paints each frame in drawContent with the shared paint. Animators are created once, on the
 * first start(). Update listeners registered with putUpdateListener, normally from inside
 * createAnimators, are attached just before each animator starts. stop() detaches all listeners
 * and ends the animators but keeps the listener map and the animator list, so a later start()
 * reuses both. Bounds come from onBoundsChange and are read back through getBoundsWidth and
 * getBoundsHeight.
 */
package com.pelsavio.amway.boku.logic.util.progress;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ProgressAnimationDrawable extends Drawable implements Animatable
{

    /**
     * Shared zero-size rect, so width and height read 0 until bounds are set; setDrawBounds
     * replaces the reference instead of mutating it, so the shared instance stays empty.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();
    private Paint paint;
    private int alpha = 255;
    private Rect bounds;
    /**
     * Keyed by animator identity; subclasses fill it, and startAnimators consults it on every
     * start.
     */
    private HashMap<ValueAnimator, AnimatorUpdateListener> updateListeners;
    private ArrayList<ValueAnimator> animators;
    /**
     * Set even when createAnimators returns null, so createAnimators is never called again and
     * start() stays a no-op.
     */
    private boolean animatorsCreated;

    public ProgressAnimationDrawable()
    {
        updateListeners = new HashMap<ValueAnimator, AnimatorUpdateListener>();
        bounds = EMPTY_BOUNDS;
        paint = new Paint();
        // -1 is the ARGB int with every bit set, opaque white, used until setColor is called.
        paint.setColor(-1);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void drawContent(Canvas canvas, Paint paint1);

    private void startAnimators()
    {
        for(int i = 0; i < animators.size(); i++)
        {
            ValueAnimator valueanimator = animators.get(i);
            AnimatorUpdateListener animatorupdatelistener = updateListeners.get(valueanimator);
            // An animator with no registered listener is still started; it just drives nothing the
            // drawable sees.
            if(animatorupdatelistener != null)
            {
                valueanimator.addUpdateListener(animatorupdatelistener);
            }
            valueanimator.start();
        }

    }

    @SuppressLint("NewApi")
	private void stopAnimators()
    {
        if(animators != null)
        {
            for(ValueAnimator value : animators)
            {
                // Only started animators are touched. Listeners are removed before end(), so the
                // jump to the end value is not written into the subclass's state, and the last
                // drawn frame remains.
                if(value != null && value.isStarted())
                {
                    value.removeAllUpdateListeners();
                    value.end();
                }
            }

        }
    }

    private void ensureAnimators()
    {
        if(!animatorsCreated)
        {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    // only the first animator is checked
    @SuppressLint("NewApi")
	private boolean hasStartedAnimator()
    {
        for(Iterator<ValueAnimator> iterator = animators.iterator(); iterator.hasNext();)
        {
            ValueAnimator val = iterator.next();
            return val.isStarted();
        }

        return false;
    }

    public void setColor(int color)
    {
        paint.setColor(color);
    }

    public void setDrawBounds(int left, int top, int right, int bottom)
    {
        bounds = new Rect(left, top, right, bottom);
    }

    public void putUpdateListener(ValueAnimator animator, AnimatorUpdateListener listener)
    {
        updateListeners.put(animator, listener);
    }

    public void applyBounds(Rect bounds)
    {
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void refresh()
    {
        invalidateSelf();
    }

    public int getBoundsWidth()
    {
        return this.bounds.width();
    }

    public int getBoundsHeight()
    {
        return this.bounds.height();
    }

    public void draw(@NonNull Canvas canvas)
    {
        drawContent(canvas, paint);
    }

    public int getAlpha()
    {
        return alpha;
    }

    public int getOpacity()
    {
        return -1;
    }

    public boolean isRunning()
    {
        if(animators == null)
        {
            return false;
        }
        // Reports only the first animator's state, and false for an empty list.
        for(Iterator<ValueAnimator> iterator = animators.iterator(); iterator.hasNext();)
        {
            ValueAnimator valueanimator = iterator.next();
            return valueanimator.isRunning();
        }

        return false;
    }

    /**
     * Copies the new bounds into this drawable's own rect, which the subclasses read while
     * drawing.
     */
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter colorfilter)
    {
    }

    public void start()
    {
        ensureAnimators();
        if(animators == null)
        {
            return;
        }
        if(hasStartedAnimator())
        {
            return;
        } else
        {
            startAnimators();
            invalidateSelf();
            return;
        }
    }

    public void stop()
    {
        stopAnimators();
    }
}
