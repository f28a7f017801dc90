/*
 * Callback an adapter uses to report which list position was tapped.
 */
package com.soldanix.play.tools;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
