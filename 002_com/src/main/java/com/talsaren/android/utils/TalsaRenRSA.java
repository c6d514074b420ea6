/*
 * Builds the signed body of a request. form() encodes the parameters in list order, and
 * SignCulture signs those UTF-8 bytes and appends the signature. TalsaRenUserInfoToRSA reuses
 * form(), so both encodings match byte for byte. One shared instance is kept, though it holds no
 * state, and each call parses the key anew.
 */
package com.talsaren.android.utils;

import android.util.Base64;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

/**
 * Signs a request: the form-encoded parameters followed by "&sign=" and their SHA1withRSA
 * signature (Base64) made with the SDK's private key; the account server checks it with the
 * matching public key.
 */
public class TalsaRenRSA {
	/**
	 * A PKCS#8 private key in Base64, parsed on every signing call.
	 */
	private static final String CLIENT_PRIVATE_KEY = "MIICzIMJZBXGKwnmtghU9g1YRTISCFOUQs5oxdMdLvSQRrTJUE50TDeXq8rfDkp2FOuIO1KjmtClkOCuvd3n3OuY"
			+ "tbIMo0Fs+/EPsYysLfg+8kK1xeZoVCi9V/0DGB/ehtaB+Qyh3t5n1SeBdI15SFGnakOSdmjyuf9ehPjupFj3Jt6t"
			+ "P+69vAuLLPgJodt765pNByNQtXRbdqh8rQjzDwy29sAkUnBKFJCNiFSiXTvALZN0hx2W37+5o/OLKHLQ0X0tpXq9"
			+ "eOtGD63XEEV93HAh3lovyLw9jchRSJ50xAD9CE4N8eNN53o+mqYAJTZ+x6lIIboz1Tz5tB6gGsALqYnh+Myr/Jmi"
			+ "NOhcglXRtYvwKbD7j8Ky/BONhzy7OUxN/0UM3GRJYfqdHBlG+KXVCNjthopelZBshq5H5JKHFnpxWgi9jaA5B4P4"
			+ "nMWzUodvDwwqEzUJx7I0EY/TN6V+eInj5TZSojKXgX6Cdl31CW1DNSZDUVsrz1M4Y1KG+X5zWCV2neyB3+FKKMoZ"
			+ "uFyiSyBwWS8jKCJsB0I9n1zMipVEMw5/HJ0I+CqXTItM4kCJSwHtInR3eA6wESHo4rZowxiW0YyVRY7toucnLPco"
			+ "JajYphfklB90ncVpMHyDniHDD50SdHk/TdoO3JhruTlnr58vgDVMWgWtM+53wDiYDAAU2Dap7bzm/2ybUZGXHUbS"
			+ "RvHahRdSZiaemuuzNIXhzAytj0ECMPeR693YHiVkB2O/VXlgNaNjXzOqQwGrMwMpjqY9APO5sgsjxBiiSMdbXjWM"
			+ "+1UhG5+xIrN3kPKKxF2iCoFwNez9dKyZF+BtxneD9K4FFHvdUP6e";
	private static TalsaRenRSA instance;

	public static synchronized TalsaRenRSA getInstance() {
		if (instance == null) {
			instance = new TalsaRenRSA();
		}
		return instance;
	}

	public String SignCulture(List<NameValuePair> params) throws Exception {
		String form = form(params);
		Signature signature = Signature.getInstance("SHA1withRSA");
		// The key is decoded and parsed on each call, so a malformed key shows up as an exception
		// from SignCulture rather than when the class loads.
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(CLIENT_PRIVATE_KEY, Base64.DEFAULT))));
		signature.update(form.getBytes("UTF-8"));
		// The signature covers exactly the form before "&sign=", so the order and encoding of the
		// parameters must not change between signing and sending. The Base64 is URL-encoded
		// because it can hold +, / and =.
		return form + "&sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
	}

	/** name=value pairs joined by '&', each URL-encoded (a missing value as ""). */
	static String form(List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// A separator goes before every pair except the first; for example [a=1, b=2] gives
			// a=1&b=2, and an empty list gives an empty string.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
