// Stand-in for the iapppay SDK (not served by any registry): verifies an RSA signature with java.security.
package com.iapppay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper {
	/**
	 * True when sign (Base64) is a MD5withRSA signature of content (UTF-8) under publicKey (Base64
	 * X.509). A key or signature that does not parse throws, and the caller counts it as invalid.
	 */
	public static boolean verify(String content, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Signature verifier = Signature.getInstance("MD5withRSA");
		verifier.initVerify(key);
		verifier.update(content.getBytes("UTF-8"));
		return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}
