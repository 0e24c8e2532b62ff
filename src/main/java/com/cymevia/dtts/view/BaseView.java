/*
 * Base for page views: subclasses build their layout in initView and load content in initData.
 */
package com.cymevia.dtts.view;

import android.content.Context;
import android.view.View;

public abstract class BaseView {

    protected Context ctx;

    public BaseView(Context ctx) {
        this.ctx = ctx;
    }

    public abstract View initView();

    public abstract void initData();
}
