/*
 * Holds the texts and styling that BaseSimpleDialog.show() and DialogUtils read. The chained
 * setters return the same instance, so a whole dialog can be described in one expression. Fields
 * without a setter, such as colors, sizes and the left-button values, are assigned directly. Unset
 * strings stay null and ints 0, which the dialog treats as a hidden view or the layout's default
 * size.
 */
package com.pelsavio.amway.boku.ui.view;

public class DialogParams {

    public String title;

    /**
     * Used only when non-empty; passed to Color.parseColor, so it must be a parseable color
     * string.
     */
    public String titleColor;

    public boolean titleBold;

    /**
     * In sp; 0 keeps the layout's size.
     */
    public int titleSize;

    public String message;

    public String messageColor;

    public boolean messageBold;

    public int messageSize;

    public String leftButtonText;

    public String leftButtonColor;

    public boolean leftButtonBold;

    public int leftButtonSize;

    public String rightButtonText;

    public String rightButtonColor;

    public boolean rightButtonBold;

    public int rightButtonSize;

    /**
     * Controls both outside-touch and back-key cancelling; defaults to false.
     */
    public boolean cancelable;

    /**
     * Hides the line under the title even when the title has text.
     */
    public boolean titleLineHidden;

    public DialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogParams setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
        return this;
    }

    public DialogParams setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogParams setMessageBold(boolean messageBold) {
        this.messageBold = messageBold;
        return this;
    }

    public DialogParams setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public DialogParams setRightButtonBold(boolean rightButtonBold) {
        this.rightButtonBold = rightButtonBold;
        return this;
    }

    public DialogParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
