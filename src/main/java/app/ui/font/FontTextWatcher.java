/*
 * Switches an EditText's typeface as its content changes: medium while it holds text, and light
 * once it is empty again, for example after the last character is deleted.
 */
package app.ui.font;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.utils.Utils;

public class FontTextWatcher implements TextWatcher {
    public Context context;
    public EditText editText;

    public FontTextWatcher(Context context, EditText editText) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
        // This runs on every edit that leaves text present, so the typeface is looked up and set
        // again on each keystroke.
        if(!TextUtils.isEmpty(text)){
            editText.setTypeface(Utils.getTypeface(context,"fonts/Roboto-Medium.ttf"));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(TextUtils.isEmpty(editable)){
            editText.setTypeface(Utils.getTypeface(context,"fonts/Roboto-Light.ttf"));
        }
    }

}
