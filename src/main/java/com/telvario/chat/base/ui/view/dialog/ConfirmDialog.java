/*
 * Builds a general confirmation dialog through chained calls. The constructor inflates a fixed
 * layout and looks up the content area, both buttons, the bottom bar and the top image. Each
 * builder method then fills one part, makes it visible and returns this. The content area holds
 * one view at a time, so the last addText, addStyledText or addContent call wins.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 确认弹框
 */
public class ConfirmDialog extends BaseDialog {

    private Window window = null;
    private LinearLayout contentLayout;
    private Button positiveButton ;
    private Button negativeButton ;
    private LinearLayout bottomLayout = null;
    private ImageView topImage ;
    private Context context = null;
    private LayoutInflater inflater = null;
    private DisplayMetrics metrics = null;
    /**
     * While true, setPositiveButton attaches its listener; when false, the button is shown without
     * one.
     */
    private boolean positiveClickable = true;
    /**
     * Width given to content views added without explicit params: the window width minus 100 dp.
     * Example: rightInset 1080 at density 3 gives 1080 - 300 = 780 px.
     */
    private int dialogWidth;
    /**
     * One LayoutParams instance is shared by the content area and the bottom bar, so both are full
     * width with wrapped height.
     */
    private LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public ConfirmDialog(Context context) {
        super(context, R.style.msDialogTheme);
        init(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void init(Context context, int width, int height){
        window = getWindow();
        // FLAG_FULLSCREEN on the dialog window hides the status bar while the dialog is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_default);
        this.context = context;
        metrics = new DisplayMetrics();
        // The metrics are read only for their density, which dialogWidth uses to turn 100 dp into
        // pixels.
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int)(ScreenInsets.rightInset);
        dialogWidth = (int)(ScreenInsets.rightInset - metrics.density * 100);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        inflater = LayoutInflater.from(context);

        contentLayout=(LinearLayout)findViewById(R.id.dialog_content_main);
        contentLayout.setLayoutParams(contentParams);

        positiveButton = (Button)findViewById(R.id.dialog_positive_button);
        negativeButton = (Button)findViewById(R.id.dialog_negative_button);
        bottomLayout=(LinearLayout)findViewById(R.id.dialog_bottom);
        bottomLayout.setLayoutParams(contentParams);

        topImage=(ImageView) findViewById(R.id.dialog_top_img);
    }
    public ConfirmDialog addText(CharSequence text){
        TextView view = (TextView)inflater.inflate(R.layout.dialog_textview, null);
        view.setText(text);
        addContent(view);
        return this;
    }
    /**
     * A textSize or textColor of 0 keeps the layout default for that attribute, so a fully
     * transparent color (0) cannot be requested here; the size is in sp because the
     * single-argument setTextSize uses scaled pixels.
     */
    public ConfirmDialog addStyledText(CharSequence text, float textSize, int textColor) {
        TextView view = (TextView) inflater.inflate(R.layout.dialog_textview, null);
        view.setText(text);
        if(textSize != 0){
            view.setTextSize(textSize);
        }
        if(textColor != 0){
            view.setTextColor(textColor);
        }
        addContent(view);
        return this;
    }
    /**
     * setMessage is addText; the two-argument button setters are the WithText ones.
     */
    public ConfirmDialog setMessage(CharSequence text) {
        return addText(text);
    }

    public ConfirmDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        return setNegativeButtonWithText(text, listener);
    }

    public ConfirmDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setPositiveButtonWithText(text, listener);
    }

    /**
     * Shows the button and the bottom bar and attaches the listener. Nothing here dismisses the
     * dialog, so the listener alone decides whether a tap closes it.
     */
    public ConfirmDialog setNegativeButton(View.OnClickListener listener){
        negativeButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        positiveButton.getVisibility();
        return this;
    }
    /**
     * The text is set before the listener, and the button keeps the layout text when this overload
     * is not used.
     */
    public ConfirmDialog setNegativeButtonWithText(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        setNegativeButton(listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(View.OnClickListener listener){
        positiveButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        negativeButton.getVisibility();
        if (positiveClickable) {
            positiveButton.setOnClickListener(listener);
        }
        return this;
    }
    public ConfirmDialog setPositiveButtonWithText(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        setPositiveButton(listener);
        return this;
    }
    /**
     * The top title stays hidden until this is called; the view is looked up again on each call
     * instead of being cached.
     */
    public ConfirmDialog setTopTitle(CharSequence text){
        TextView textView=(TextView)findViewById(R.id.dialog_top_title);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        return this;
    }
    public ConfirmDialog addContent(View view){
        addContent(view, new LinearLayout.LayoutParams(dialogWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * removeAllViews runs first, so each call replaces earlier content instead of stacking it; the
     * params apply only to the new child.
     */
    public ConfirmDialog addContent(View view, LinearLayout.LayoutParams params){
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(view,params);
        return this;
    }
}
