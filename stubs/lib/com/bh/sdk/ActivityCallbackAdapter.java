package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Stand-in for the union SDK's (com.bh.sdk, not served) activity-callback adapter: the channel
 * adapter overrides what it needs; LTUnionSDK hands the host activity's events to it.
 */
public class ActivityCallbackAdapter {
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onBackPressed() {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onRestart() {}
    public void onNewIntent(Intent newIntent) {}
}
