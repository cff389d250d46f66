/*
 * Callback for KeySearchAdapter items; both methods receive only the clicked view.
 */
package cn.eltalin.amj.callback;

import android.view.View;

public interface RecycleItemListener {

    void onItemClick(View view);

    void onItemLongClick(View view);
}
