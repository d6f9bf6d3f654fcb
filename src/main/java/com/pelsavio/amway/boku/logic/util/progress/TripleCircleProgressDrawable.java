/*
 * Draws three concentric circles that each grow from nothing to full size while fading from opaque
 * to clear over 2000 ms, repeated forever. Each circle has two animators, one for scale and one
 * for alpha. Their listeners write into that circle's slot in scales and alphas and call
 * refresh(), and drawContent then paints from those arrays. The circles start 0, 200 and 400 ms
 * apart.
 */
package com.pelsavio.amway.boku.logic.util.progress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

class TripleCircleProgressDrawable extends ProgressAnimationDrawable
{

    /**
     * Both arrays start at full size and full opacity, so before start() the three circles are
     * drawn on top of each other as one solid circle.
     */
    private float scales[] = {
        1.0F, 1.0F, 1.0F
    };
    private int alphas[] = {
        255, 255, 255
    };

    TripleCircleProgressDrawable()
    {
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators()
    {
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // Start delays per circle. ValueAnimator applies a start delay only before the first run,
        // but since all animators share the same duration, the 200 ms offsets persist across
        // repeats.
        final ArrayList<Long> durations = new ArrayList<Long>(3);
        durations.add(Long.valueOf(0L));
        durations.add(Long.valueOf(200L));
        durations.add(Long.valueOf(400L));
        ValueAnimator valueanimator;
        ValueAnimator valueanimator1;
        for(int i = 0; i < 3; i++)
        {
            // Copied to a final local so the listeners created in this pass write to their own
            // circle's slot.
            final int index = i;
            valueanimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
            });
            valueanimator.setInterpolator(new LinearInterpolator());
            valueanimator.setDuration(2000L);
            valueanimator.setRepeatCount(-1);
            putUpdateListener(valueanimator, new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    scales[index] = ((Float)animation.getAnimatedValue()).floatValue();
                    refresh();
                }

            });
            valueanimator.setStartDelay(durations.get(index).longValue());
            valueanimator1 = ValueAnimator.ofInt(new int[] {
                255, 0
            });
            valueanimator1.setInterpolator(new LinearInterpolator());
            valueanimator1.setDuration(2000L);
            valueanimator1.setRepeatCount(-1);
            putUpdateListener(valueanimator1, new ValueAnimator.AnimatorUpdateListener() {

				public void onAnimationUpdate(ValueAnimator animation)
                {
                    alphas[index] = ((Integer)animation.getAnimatedValue()).intValue();
                    refresh();
                }
            });
            valueanimator1.setStartDelay(durations.get(index).longValue());
            // The list ends up with six animators: scale, then alpha, for each circle in turn.
            animators.add(valueanimator);
            animators.add(valueanimator1);
        }

        return animators;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint)
    {
        for(int i = 0; i < 3; i++)
        {
            paint.setAlpha(alphas[i]);
            canvas.save();
            // Scaling about the center shrinks each circle toward it. With a 100 px wide drawable,
            // the base radius is 100 / 2 - 4 = 46 by integer division, so a scale of 0.5 draws the
            // circle at 23.
            canvas.scale(scales[i], scales[i], getBoundsWidth() / 2, getBoundsHeight() / 2);
            canvas.drawCircle(getBoundsWidth() / 2, getBoundsHeight() / 2, (float)(getBoundsWidth() / 2) - 4F, paint);
            canvas.restore();
        }

    }


}
