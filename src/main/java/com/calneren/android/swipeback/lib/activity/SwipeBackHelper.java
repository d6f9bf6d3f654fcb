/*
 * Makes an activity swipe-to-dismiss: it inflates a SwipeBackLayout, clears the window
 * backgrounds, and switches the activity between translucent and opaque by calling hidden Activity
 * methods through reflection. attachSwipeBack must run first, since finishSwipeBack and
 * findViewById both use the layout it creates. Its listener turns translucency on at every swipe
 * state change and back off when the scroll sits exactly at position 0 with offset 0.
 */
package com.calneren.android.swipeback.lib.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.calneren.android.swipeback.lib.R;
import com.calneren.android.swipeback.lib.SwipeBackLayout;

import java.lang.reflect.Method;

/**
 * Swipe back创建辅助类
 *
 */
public class SwipeBackHelper {
    /**
     * activity
     */
    private Activity activity;
    /**
     * swipeBackLayout
     */
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Find the specified View
     *
     * @param id
     * @return
     */
    public View findViewById(int id) {
        // Returns null until attachSwipeBack has inflated the layout.
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    /**
     * 初始化Swipe Back
     */
    public void attachSwipeBack() {
        // 左滑返回需要透明背景
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A ColorDrawable of color 0 is fully transparent, and with the decor background cleared
        // too, whatever lies beneath the window can show through while the layout is dragged.
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        // create the layout
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onSwipeStart() {
            }

            @Override
            public void onSwipeStateChanged(int state) {
                makeTranslucent();
            }

            @Override
            public void onSwipeScrolled(int position, float offset) {
                if (position == 0 && offset == 0) {
                    makeOpaque();
                }
            }
        });
    }


    /**
     * 将SwipeBackLayout绑定到Activity并设为不透明
     */
    public void finishSwipeBack() {
        // Starts the activity opaque, so translucency is turned on only by the listener once a
        // swipe changes state.
        swipeBackLayout.attachToActivity(activity);
        makeOpaque();
    }

    /**
     * get the bounded SwipeBackLayout
     *
     * @return The bounded SwipeBackLayout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }


    /**
     * make the activity not translucent
     */
    public void makeOpaque() {
        try {
            // Any failure, such as the hidden method not existing, is caught and ignored, so the
            // call then does nothing.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * make the activity translucent
     */
    public void makeTranslucent() {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                // If several nested classes match, the last one found is used.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            // Wrapping null in an Object array passes one null listener argument rather than a
            // null argument array.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }
}
