package com.solsavio.sdk.net.service;

import static org.junit.Assert.assertEquals;

import com.solsavio.sdk.net.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	/** The uuid sent to the server opens with the public half of the key given as PEM. */
	@Test
	public void encryptedUdidOpensWithPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		ApplicationContext ctx = ApplicationContext.shareContext();
		ctx.constructPrivateKey("-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n");
		ctx.UDID = "device-42";

		String sent = new BaseService().encryptUDID();
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, pair.getPublic());
		assertEquals("device-42", new String(c.doFinal(Base64.getMimeDecoder().decode(sent)), "UTF-8"));
	}
}
