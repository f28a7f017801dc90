/*
 * A dialog whose content comes from the custom_dialog layout. Both constructors store the given
 * context and set that layout, and the second also applies a theme resource; onCreate adds nothing
 * beyond the base behaviour.
 */
package com.soldanix.play.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.soldanix.play.tools.R;

public class CustomDialog extends Dialog {

    private TextView text_line1;

    private TextView text_line2;

    private TextView text_line3;

    private Button mButton;

    Context mContext;
    public CustomDialog(Context context) {
        super(context);
        mContext =context;
        // Setting the layout in the constructor means its views exist right after construction,
        // before show triggers onCreate.
        setContentView(R.layout.custom_dialog);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context,themeResId);
        mContext=context;
        setContentView(R.layout.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
