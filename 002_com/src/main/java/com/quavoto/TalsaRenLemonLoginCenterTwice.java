/*
 * Reads the first saved account row and passes its columns 0, 1 and 2 to the centre as name, user
 * id and sign. With no row it opens the first-login centre. TalsaRen.db is read directly, so
 * accounts() must have opened it first.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;

import com.talsaren.android.TalsaRen;

/** The login centre for a returning player: offers the last account on this device. */
public class TalsaRenLemonLoginCenterTwice {
	public static void lemonLoginCenter(Context context, TalsaRen.ILemonLoginCenterListener listener) {
		Cursor saved = TalsaRen.db.select_lemonaccount();
		try {
			if (!saved.moveToFirst()) {
				TalsaRenLemonLoginCenter.lemonLoginCenter(context, listener);
				return;
			}
			TalsaRenLemonLoginCenter.show(context, listener, saved.getString(0), saved.getString(1), saved.getString(2));
		} finally {
			// Closed in finally, so the early return for an empty cursor releases it too.
			saved.close();
		}
	}
}
