package com.zenmelin.lrs.module.index;

import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.wolf.common.ResourceHelper;

/** The launcher: hosts the home screen. */
public class HomeActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_home");
    }
}
