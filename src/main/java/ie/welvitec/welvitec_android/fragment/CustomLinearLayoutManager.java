package ie.welvitec.welvitec_android.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list whose scrolling can be turned off (while the screen around it scrolls)
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean mCanScroll = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScroll && super.canScrollVertically();
    }
}
