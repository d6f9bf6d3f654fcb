// Stand-in for the MD360 360° video library (com.asha.vrlib.MDVRLibrary): its renderer draws
// nothing. It passes taps on the GL view to the gesture listener; the other settings it is given
// change nothing here.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MDVRLibrary {

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final Builder settings;
    private GestureDetector gestureDetector;

    private MDVRLibrary(Builder builder, GLSurfaceView glView) {
        settings = builder;
        if (glView != null) {
            glView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            });
            gestureDetector = new GestureDetector(glView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (settings.gestureListener != null) settings.gestureListener.onClick(e);
                    return true;
                }
            });
            glView.setOnTouchListener((v, event) -> handleTouchEvent(event));
        }
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /** Motion or touch control; nothing is drawn here. */
    public void switchInteractiveMode(Activity activity, int mode) {
    }

    /** Normal or split view; nothing is drawn here. */
    public void switchDisplayMode(Activity activity, int mode) {
    }

    /** The player's source changed; nothing is drawn here. */
    public void notifyPlayerChanged() {
    }

    /** The video's size; nothing is drawn here. */
    public void onTextureResize(float width, float height) {
    }

    public void setPinchScale(float scale) {
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private IGestureListener gestureListener;

        public Builder displayMode(int mode) {
            return this;
        }

        public Builder interactiveMode(int mode) {
            return this;
        }

        public Builder listenGesture(IGestureListener listener) {
            gestureListener = listener;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        /** The view gets a renderer that draws nothing, so no video surface is made. */
        public MDVRLibrary build(GLSurfaceView glView) {
            return new MDVRLibrary(this, glView);
        }
    }
}
