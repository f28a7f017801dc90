/*
 * A frame that shows an empty or error state with a retry control and a shortcut to the system
 * network settings. The constructors inflate one layout into this frame and look up its child
 * views by id. Both buttons route their clicks to the shared onClick, which picks the action from
 * the clicked view's id. Retry is handed to a caller-supplied listener.
 */
package com.soldanix.play.tools.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.play.tools.R;

public class EmptyLayout extends FrameLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView message;
    private View container;
    private View loadingView;
    private TextView retryButton;
    private TextView settingsButton;
    /**
     * Null until setOnRetryListener is called; retry clicks do nothing while it is null.
     */
    private OnRetryListener retryListener;

    public EmptyLayout(Context context) {
        // Passes null attributes and a zero style, so every constructor ends in the three-argument
        // one that inflates and wires the views.
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children of this frame, which is
        // why the lookups below find them.
        inflate(context, R.layout.widget_empty_layout, this);
        container = findViewById(R.id.bz);
        icon = findViewById(R.id.i7);
        message = findViewById(R.id.uq);
        loadingView = findViewById(R.id.n6);
        retryButton = findViewById(R.id.k9);
        settingsButton = findViewById(R.id.jn);
        settingsButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    public void setEmptyColor(int color){
        // The colour is an ARGB int and goes on the inner container, not on this frame.
        container.setBackgroundColor(color);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in the constructor are handled; a click from any other view
        // falls through with no effect.
        int id = v.getId();
        if (id == R.id.jn) {
            // open the system network settings
            getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else if (id == R.id.k9) {
            if(retryListener != null) {
                retryListener.onRetry();
            }
        }
    }
}
