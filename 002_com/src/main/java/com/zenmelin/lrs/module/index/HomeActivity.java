package com.zenmelin.lrs.module.index;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The launcher: hosts the home screen. */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_home", "layout", getPackageName()));
    }
}
