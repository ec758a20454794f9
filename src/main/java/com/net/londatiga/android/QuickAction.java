/*
 * Items are TextViews inflated from quick_action_item and stacked in a vertical LinearLayout,
 * which is the content of a focusable PopupWindow. Each item keeps two values: its index in that
 * layout and its ActionItem's id. A tap first dismisses the window and then reports both values to
 * the single listener.
 */
package com.net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.R;

/**
 * A pop-up list of the added action items, shown below the view it is shown at. Tapping an item
 * closes it and tells the listener which item it was.
 */
public class QuickAction {

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private OnActionItemClickListener mItemClickListener;

    public QuickAction(Context context) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the window focusable, so while it is shown it takes key input
        // such as Back.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the pop-up
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        // The child count before the add equals this item's index; for example, the third item
        // added reports pos 2.
        final int pos = mTrack.getChildCount();
        TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.quick_action_item, mTrack, false);
        item.setText(action.getTitle());
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so one must be set before any item
                // can be tapped.
                mWindow.dismiss();
                mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
            }
        });
        mTrack.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show(View anchor) {
        // Places the window just below the anchor, from its bottom-left corner.
        mWindow.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
