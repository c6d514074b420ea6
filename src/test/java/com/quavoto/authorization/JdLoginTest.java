package com.quavoto.authorization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnJD;
import com.talsaren.android.SdkTestBase;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** JD login: the authorization page's redirect to the callback URL signs the JD user in. */
public class JdLoginTest extends SdkTestBase {
    @Test
    public void callbackUrlOfTheAuthorizePageSignsIn() throws Exception {
        TalsaRenLemonBtnJD.TalsaRenLemonbtnjd(activity, login);
        WebView page = webView(ShadowDialog.getLatestDialog());
        // What the page would do: the authorize URL answers with a redirect to the callback URL.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        shadowOf(page).getWebViewClient().onPageStarted(page, callback, null);
        await("jd login", () -> login.code == 0);
        assertEquals("jd", login.type);
    }

    @Test
    public void aTokenJdDidNotIssueIsRefused() {
        TalsaRenLemonJDHttpAuthorizationObject.JD_autoRegist(activity, "jd12345", "forged", login);
        await("jd login", () -> !login.heard.isEmpty());
        assertEquals(-1, login.code);
    }
}
