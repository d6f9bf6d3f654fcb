/*
 * A two-button message dialog. The constructor inflates the layout and applies the dark or light
 * colors once. The color setters restyle views that already exist. show() copies texts,
 * visibility, bold and sizes from a DialogParams, sizes the window and displays it. Nothing
 * appears unless setConfig was given a non-null object first, and the config's texts replace any
 * passed to the constructor. A button tap dismisses the dialog, then reports to the registered
 * OnDialogClickListener along with the dialog itself.
 */
package com.pelsavio.amway.boku.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsavio.amway_boku.R;

public class BaseSimpleDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback for the two buttons; each method receives the tapped view and this dialog, which
     * onClick has already dismissed.
     */
    public interface OnDialogClickListener{
        void onLeftClick(View view, Dialog dialog);
        void onRightClick(View view, Dialog dialog);
    }

    private Context context;
    /**
     * Any value other than 0 selects the light branch in initViews.
     */
    private int theme = 1;  // 0是dark皮肤
    private CharSequence title;
    private CharSequence message;
    private CharSequence rightText;
    private CharSequence leftText;
    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView centerLine;
    private View topLine;
    private View titleLine;

    /**
     * Only the overriding setter writes this; show() takes outside-touch behavior from
     * config.cancelable instead.
     */
    private boolean canceledOnTouchOutside = true;
    private float widthRatio = 0.5f;
    private float heightRatio = 0.3f;

    private OnDialogClickListener clickListener;
    private DialogParams config;
    private boolean useConfig;

    /**
     * Takes a color resource id, not a color value, because it goes through setBackgroundResource;
     * initViews calls it after titleLine has been found.
     */
    public void setTitleLineBackground(int color) {
        titleLine.setBackgroundResource(color);
    }

    public void setConfig(DialogParams config) {
        this.config = config;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on unknown strings; titleView exists from construction, so this may
     * run before show().
     */
    public void setTitleColor(String color) {
        titleView.setTextColor(Color.parseColor(color.toString()));
    }

    public void setUseConfig(boolean useConfig) {
        this.useConfig = useConfig;
    }

    /**
     * Theme 1 means the light colors.
     */
    public BaseSimpleDialog(Context context) {
        this(context,1);
    }

    public BaseSimpleDialog(Context context, int theme) {
        this(context, null, null, null, null, theme);
    }

    /**
     * show() overwrites the four text fields from the DialogParams before displaying, so the
     * values given here are not what appears.
     */
    public BaseSimpleDialog(Context context, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, int theme) {
        super(context, R.style.mbasewaitdialog_style);
        this.context = context;
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.theme = theme;
        initViews();
    }

    public void setMessageColor(String color) {
        messageView.setTextColor(Color.parseColor(color));
    }

    public void setLeftButtonColor(String color) {
        leftButton.setTextColor(Color.parseColor(color));
    }

    public void setRightButtonColor(String color) {
        rightButton.setTextColor(Color.parseColor(color));
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // Inflated with no parent, so the size comes from the LayoutParams passed to
        // setContentView in show().
        rootView = (LayoutInflater.from(context)).inflate(R.layout.mbasesimpledialog_layout,null, false);
        titleView = (TextView) rootView.findViewById(com.happly.link.R.id.title);
        messageView = (TextView) rootView.findViewById(com.happly.link.R.id.message);
        // Lets a long message scroll inside the maximum height that getLayoutHeight sets.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) rootView.findViewById(R.id.leftBtn);
        rightButton = (TextView) rootView.findViewById(R.id.rightBtn);
        titleLine = rootView.findViewById(R.id.title_line);
        centerLine = (TextView) rootView.findViewById(R.id.btn_center_line);
        topLine = rootView.findViewById(R.id.btn_top_line);

        // Both buttons share onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The dark branch also recolors title and message text; the light branch keeps the
        // layout's text colors and swaps only backgrounds.
        if(theme == 0) {
            rootView.setBackgroundResource(R.drawable.mbasecenterdialog_bg_dark_shape);
            setTitleLineBackground(R.color.mbasedialog_bg_titleline_dark);
            titleView.setTextColor(context.getResources().getColor(R.color.mbasedialog_title_textColor_dark));
            messageView.setTextColor(context.getResources().getColor(R.color.mbasedialog_content_textColor_dark));
            centerLine.setBackgroundResource(R.color.mbasedialog_bg_line_dark);
            topLine.setBackgroundResource(R.color.mbasedialog_bg_line_dark);
        } else {
            rootView.setBackgroundResource(R.drawable.mbasecenterdialog_bg_light_shape);
            setTitleLineBackground(R.color.mbasedialog_bg_line_light);
            centerLine.setBackgroundResource(R.color.mbasedialog_bg_line_light);
            topLine.setBackgroundResource(R.color.mbasedialog_bg_line_light);
        }
    }

    /**
     * Caps the message view at the screen height times widthRatio (0.5) and returns WRAP_CONTENT,
     * so the dialog grows with its content up to that cap; on a 1920-pixel-tall screen the message
     * is limited to 960 pixels.
     */
    private int getLayoutHeight() {
        // 消息区域最大高度为屏幕高度的一半
        float messageViewMaxHeight = getScreenHeight(context) * widthRatio;
        messageView.setMaxHeight((int) messageViewMaxHeight);
        return android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Pixel width of the default display, used for the 90% dialog width in show().
     */
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener always gets a dialog that is
        // already closed.
        dismiss();
        if(v.getId() == R.id.leftBtn){
            if (clickListener != null) {
                clickListener.onLeftClick(v, this);
            }

        } else if (v.getId() == R.id.rightBtn) {
            if (clickListener != null) {
               clickListener.onRightClick(v, this);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setOnMBaseSimpleDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the text; show() replaces it with config.title, so a title set here is never
     * displayed.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void show() {
        // Without a config none of this runs and the dialog is not shown.
        if(this.config != null){
            title = this.config.title;
            message = this.config.message;
            leftText = this.config.leftButtonText;
            rightText = this.config.rightButtonText;

            // TextUtils.isEmpty is true for both null and "", so either hides the title and its
            // line; with a title, the line still follows titleLineHidden.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleLine.setVisibility(this.config.titleLineHidden ? View.GONE : View.VISIBLE);
                titleView.setText(title);
            }

            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }

            // The centerLine hidden here is set again by the check below, which decides from both
            // button texts.
            if (TextUtils.isEmpty(leftText)) {
                leftButton.setVisibility(View.GONE);
                centerLine.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftText);
            }

            if (TextUtils.isEmpty(rightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
            }

            // The divider between the buttons shows only when both have text; with only right text
            // such as "OK", the right button stands alone, the divider is hidden and topLine stays
            // visible.
            if (TextUtils.isEmpty(rightText) || TextUtils.isEmpty(leftText)) {
                centerLine.setVisibility(View.GONE);
            } else {
                centerLine.setVisibility(View.VISIBLE);
            }

            // The line above the buttons is hidden only when neither button has text.
            if (TextUtils.isEmpty(rightText) && TextUtils.isEmpty(leftText)) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }

            // Fake bold draws a synthetic bold on the view's paint without changing its typeface.
            titleView.getPaint().setFakeBoldText(this.config.titleBold);
            leftButton.getPaint().setFakeBoldText(this.config.leftButtonBold);
            rightButton.getPaint().setFakeBoldText(this.config.rightButtonBold);
            messageView.getPaint().setFakeBoldText(this.config.messageBold);

            // 0, the int default, keeps the layout's size; nonzero values are read as sp.
            if(this.config.titleSize != 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.config.titleSize);
            }
            if(this.config.messageSize != 0){
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.config.messageSize);
            }

            if(this.config.leftButtonSize != 0){
                leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.config.leftButtonSize);
            }

            if(this.config.rightButtonSize != 0){
                rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.config.rightButtonSize);
            }

            // The window is centered and given a transparent background, so the rootView
            // background shape chosen in initViews is what frames the dialog.
            Window dialogWindow = this.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // 设置dialog透明背景
            dialogWindow.setBackgroundDrawableResource(R.drawable.app_transparency_icon);
            // 宽度为屏幕宽度的90%
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    (int)(getScreenWidth(context) * 0.9),
                    getLayoutHeight());
            // Width is 90% of the screen, e.g. 972 pixels on a 1080-pixel-wide screen.
            setContentView(rootView, params);
            // One flag governs both outside touches and the back key.
            super.setCanceledOnTouchOutside(this.config.cancelable);
            super.setCancelable(this.config.cancelable);
            super.show();
        }
    }

}
