/*
 * A DrawerLayout subclass whose two constructors only pass their arguments on to DrawerLayout,
 * adding no behaviour of its own.
 */
package com.jalvivo.cloudpillow.gadget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 电台页的抽屉布局，侧边栏只由代码打开
 */
public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
