/*
 * A base fragment whose visibility hint drives loading; subclasses override the empty setlazyLoad
 * hook.
 */
package com.jalvivo.cloudpillow.frament;

import android.support.v4.app.Fragment;

/**
 * 懒加载碎片：ViewPager翻到此页可见时才调用setlazyLoad加载数据
 */
public abstract class QTDelayFragment extends Fragment {
    //此页是否对用户可见
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Fires on each switch to visible, not only the first, and the hint can arrive before the
        // view exists.
        if (isVisible) setlazyLoad();
    }

    protected void setlazyLoad() {
    }
}
