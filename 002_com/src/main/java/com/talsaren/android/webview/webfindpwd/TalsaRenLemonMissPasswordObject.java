/*
 * The activity's whole content is one WebView. It loads the find-password address with ?game_id=
 * and the current game id appended, read once when the screen is created.
 */
package com.talsaren.android.webview.webfindpwd;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;

/** The account server's find-password page. */
public class TalsaRenLemonMissPasswordObject extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		setContentView(page);
		page.loadUrl(TalsaRenLemonUrlsVariables.API_FIND_PW_URL + "?game_id=" + TalsaRenLemonClientVariables.GAME_ID);
	}
}
