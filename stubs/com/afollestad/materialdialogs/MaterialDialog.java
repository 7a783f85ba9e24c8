// Small working replacement of material-dialogs (0.9.x API) for this project: a real Dialog whose
// views (icon, title, content, progress, input, buttons) are built in code from the Builder.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.EnumMap;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    private final Builder builder;
    private final TextView title_view;
    private final TextView content_view;
    private EditText input_edit_text;
    private final EnumMap<DialogAction, Button> buttons = new EnumMap<>(DialogAction.class);

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(24), dp(24), dp(8));

        // Icon left of the title.
        LinearLayout title_row = new LinearLayout(context);
        title_row.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.icon_res != 0) {
            ImageView icon_view = new ImageView(context);
            icon_view.setImageResource(builder.icon_res);
            LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(dp(40), dp(40));
            icon_params.rightMargin = dp(16);
            title_row.addView(icon_view, icon_params);
        }
        title_view = new TextView(context);
        title_view.setTextSize(20);
        title_view.setTextColor(0xDE000000);
        title_view.setTypeface(builder.medium_typeface);
        title_view.setGravity(gravity(builder.title_gravity));
        title_view.setPadding(0, 0, 0, dp(16));
        title_row.addView(title_view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(title_row);
        setTitle(builder.title);

        // progress(true, ..) puts a spinner left of the content, progress(false, max) a bar below it.
        LinearLayout content_row = new LinearLayout(context);
        content_row.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar progress_bar = null;
        if (builder.progress) {
            progress_bar = new ProgressBar(context, null, builder.progress_indeterminate ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            progress_bar.setIndeterminate(builder.progress_indeterminate);
            progress_bar.setMax(builder.progress_max);
            if (builder.progress_indeterminate) {
                LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(dp(48), dp(48));
                spinner_params.rightMargin = dp(16);
                content_row.addView(progress_bar, spinner_params);
            }
        }
        content_view = new TextView(context);
        content_view.setTextSize(16);
        content_view.setTextColor(0x8A000000);
        content_view.setTypeface(builder.regular_typeface);
        content_view.setGravity(gravity(builder.content_gravity));
        content_row.addView(content_view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(content_row);
        setContent(builder.content);
        if (progress_bar != null && !builder.progress_indeterminate)
            root.addView(progress_bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (builder.input_callback != null) {
            input_edit_text = new EditText(context);
            input_edit_text.setHint(builder.input_hint);
            input_edit_text.setText(builder.input_prefill);
            input_edit_text.setTypeface(builder.regular_typeface);
            input_edit_text.setTextSize(16);
            root.addView(input_edit_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // A button shows when its text is set; START is the usual layout with the buttons at the end.
        LinearLayout button_row = new LinearLayout(context);
        button_row.setGravity(builder.buttons_gravity == GravityEnum.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        button_row.setPadding(0, dp(16), 0, 0);
        ColorStateList button_colors = new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}}, new int[] {0x61000000, 0xDE000000});
        for (DialogAction action : DialogAction.values()) {
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            CharSequence text = builder.action_texts.get(action);
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setTypeface(builder.medium_typeface);
            button.setTextColor(button_colors);
            button.setTag(action);
            button.setOnClickListener(this);
            buttons.put(action, button);
            button_row.addView(button);
        }
        if (builder.action_texts.isEmpty()) button_row.setVisibility(View.GONE);
        root.addView(button_row);

        if (input_edit_text != null) {
            input_edit_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    invalidateInput();
                }
            });
            invalidateInput();
        }

        setContentView(root);
        // Touch-outside first: enabling it would make the dialog cancelable again.
        setCanceledOnTouchOutside(builder.canceled_on_touch_outside);
        setCancelable(builder.cancelable);
    }

    private int dp(int value) {
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int gravity(GravityEnum gravity) {
        return gravity == GravityEnum.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START;
    }

    // The positive button is enabled only while the input's length is allowed.
    private void invalidateInput() {
        int length = input_edit_text.getText().length();
        buttons.get(DialogAction.POSITIVE).setEnabled((builder.allow_empty_input || length > 0)
                && length >= builder.input_min_length && (builder.input_max_length < 0 || length <= builder.input_max_length));
    }

    @Override
    public void onClick(View view) {
        DialogAction action = (DialogAction) view.getTag();
        SingleButtonCallback callback = builder.callbacks.get(action);
        if (callback != null) callback.onClick(this, action);
        if (action == DialogAction.POSITIVE && builder.input_callback != null)
            builder.input_callback.onInput(this, input_edit_text.getText());
        if (builder.auto_dismiss) dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        title_view.setText(title);
        title_view.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        content_view.setText(content);
        content_view.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public Button getActionButton(DialogAction which) {
        return buttons.get(which);
    }

    public EditText getInputEditText() {
        return input_edit_text;
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {

        final Context context;
        CharSequence title;
        CharSequence content;
        GravityEnum title_gravity = GravityEnum.START;
        GravityEnum content_gravity = GravityEnum.START;
        GravityEnum buttons_gravity = GravityEnum.START;
        Typeface medium_typeface;
        Typeface regular_typeface;
        /**
         * Stored but never read: this stub always uses fixed light-theme colors, whereas the
         * library's Theme.DARK gives a dark background with light text.
         */
        Theme theme = Theme.LIGHT;
        int icon_res;
        boolean progress;
        boolean progress_indeterminate;
        int progress_max;
        boolean cancelable = true;
        boolean canceled_on_touch_outside = true;
        boolean auto_dismiss = true;
        final EnumMap<DialogAction, CharSequence> action_texts = new EnumMap<>(DialogAction.class);
        final EnumMap<DialogAction, SingleButtonCallback> callbacks = new EnumMap<>(DialogAction.class);
        CharSequence input_hint;
        CharSequence input_prefill;
        boolean allow_empty_input;
        InputCallback input_callback;
        int input_min_length = -1;
        int input_max_length = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            title_gravity = gravity;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            content_gravity = gravity;
            return this;
        }

        public Builder buttonsGravity(GravityEnum gravity) {
            buttons_gravity = gravity;
            return this;
        }

        // The title and buttons use the medium face, the content and input the regular one.
        public Builder typeface(Typeface medium, Typeface regular) {
            medium_typeface = medium;
            regular_typeface = regular;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder iconRes(int icon_res) {
            this.icon_res = icon_res;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            progress_indeterminate = indeterminate;
            progress_max = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled_on_touch_outside) {
            this.canceled_on_touch_outside = canceled_on_touch_outside;
            return this;
        }

        public Builder autoDismiss(boolean auto_dismiss) {
            this.auto_dismiss = auto_dismiss;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            action_texts.put(DialogAction.POSITIVE, text);
            return this;
        }

        public Builder negativeText(CharSequence text) {
            action_texts.put(DialogAction.NEGATIVE, text);
            return this;
        }

        public Builder neutralText(CharSequence text) {
            action_texts.put(DialogAction.NEUTRAL, text);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            callbacks.put(DialogAction.POSITIVE, callback);
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            callbacks.put(DialogAction.NEGATIVE, callback);
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            callbacks.put(DialogAction.NEUTRAL, callback);
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allow_empty_input, InputCallback callback) {
            input_hint = hint;
            input_prefill = prefill;
            this.allow_empty_input = allow_empty_input;
            input_callback = callback;
            return this;
        }

        /**
         * Accepts any minimum, whereas the library throws IllegalArgumentException for a minimum
         * below 0; the -1 defaults here make both bounds pass in invalidateInput.
         */
        public Builder inputRange(int min_length, int max_length) {
            input_min_length = min_length;
            input_max_length = max_length;
            return this;
        }

        // An input dialog gets an "OK" positive button when none is set.
        public MaterialDialog build() {
            if (input_callback != null && !action_texts.containsKey(DialogAction.POSITIVE))
                action_texts.put(DialogAction.POSITIVE, context.getText(android.R.string.ok));
            return new MaterialDialog(this);
        }
    }
}
