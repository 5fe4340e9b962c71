/*
 * Wraps an EditText in a RelativeLayout with a 33dp clear button pinned to the right edge; the
 * button shows only while the field holds text and clears it when tapped. The layout's XML
 * attributes are also passed to the inner EditText, so text, hint and input settings declared on
 * this view reach the field. Text-change and focus events are forwarded to at most one outside
 * listener each, and the setters pass straight through to the inner field.
 */
package com.cyvalio.sdk.basecommon.mui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class MqawEditText extends RelativeLayout {

    private EditText et;
    private ImageView iv;
    /**
     * Single forwarding targets: the add methods replace the earlier listener rather than adding
     * to it, and null turns forwarding off.
     */
    private TextWatcher listener;
    private View.OnFocusChangeListener mlistener;

    public MqawEditText(Context context) {
        this(context, null);
    }

    public MqawEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // 初始化关闭按钮
        iv = new ImageView(context);
        RelativeLayout.LayoutParams lp = new LayoutParams(dp2px(context, 33), dp2px(context, 33));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        iv.setLayoutParams(lp);
        iv.setImageResource(ResUtil.getDrawableId(context, "mqaw_delete"));
        iv.setVisibility(View.GONE);

        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = dp2px(context, 9);
        // 9dp of padding on each side of the 33dp box leaves a 15dp area for the icon, while the
        // whole box stays tappable.
        iv.setPadding(dp2px(context, 9), padding, dp2px(context, 9), padding);
        // 初始化输入框
        et = new EditText(context, attrs);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        et.setLayoutParams(lp);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setHintTextColor(getResources().getColor(ResUtil.getColorId(context, "mqaw_ed_hint_text_color")));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                if(listener!=null){
                    listener.afterTextChanged(editable);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if(listener!=null){
                    listener.beforeTextChanged(charSequence, i, i2, i3);
                }
            }

            @Override
            public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Visibility is updated before the outside listener runs, so that listener already
                // sees the button in its new state.
                if (s.length() > 0) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
                if(listener!=null){
                    listener.onTextChanged(s, i, i2, i3);
                }
            }
        });

        // Text set from XML attributes arrives in the EditText constructor before the watcher is
        // attached, so the button's first state is set here by hand.
        iv.setVisibility(et.length() > 0 ? View.VISIBLE : View.GONE);

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean b) {
                if(mlistener!=null){
                    mlistener.onFocusChange(view, b);
                }
            }
        });

        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides the button and notifies the
                // outside listener.
                et.setText("");
            }
        });
        // The field is added first, so the button is drawn above it where they overlap at the
        // right edge.
        addView(et);
        addView(iv);
    }

    public void addFocusChangeListener(View.OnFocusChangeListener listener){
        this.mlistener = listener;
    }

    public void addTextChangedListener(TextWatcher listener){
        this.listener = listener;
    }

    public void applyInnerTextColor(ColorStateList colorStateList) {
        if (et != null && colorStateList != null) {
            et.setTextColor(colorStateList);
        }
    }

    public void applyInnerTextColor(int color) {
        if (et != null) {
            et.setTextColor(color);
        }
    }

    public void applyInnerHintTextColor(int color) {
        if (et != null) {
            et.setHintTextColor(color);
        }
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 33dp gives 33 × 1.5 + 0.5 = 50.0, so 50px; at
     * density 2, 66.5 truncates to 66px.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public ImageView getClose(){
        return iv;
    }

    public EditText getEt(){
        return et;
    }

    /**
     * 获取输入框的InputType
     */
    public int getInputType(){
        return et.getInputType();
    }

    /**
     * Returns an empty string rather than null when the field is absent.
     */
    public String getText() {
        if (et != null) {
            return et.getText().toString();
        }
        return "";
    }

    /**
     * 给输入框设置限制
     */
    public void setFilters(InputFilter[] inputFilters){
        if (et != null) {
            et.setFilters(inputFilters);
        }
    }

    /**
     * 给输入框设置InputType
     */
    public void setInputType(int type){
        if (et != null) {
            et.setInputType(type);
        }
    }

    /**
     * A null argument is ignored, leaving the current text in place.
     */
    public void setText(String text) {
        if (et != null && text != null) {
            et.setText(text);
        }
    }

    public void setTransformationMethod(TransformationMethod method){
        if (et != null) {
            et.setTransformationMethod(method);
        }
    }
}
