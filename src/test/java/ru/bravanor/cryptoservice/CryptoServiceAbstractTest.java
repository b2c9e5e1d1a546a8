/*
 * Covers parts of CryptoServiceAbstract that don't depend on a native provider, using the Bouncy
 * Castle stub. It checks SHA-1 hashing, the version string, the OS name, session-key handling and
 * the GOST OIDs chosen by algId.
 */
package ru.bravanor.cryptoservice;

import static org.junit.Assert.*;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import ru.bravanor.cryptoservice.stub.BouncyCastleCryptoService;
import ru.bravanor.cryptoservice.utils.IOUtil;

public class CryptoServiceAbstractTest {
	private final BouncyCastleCryptoService service = new BouncyCastleCryptoService();

	@Test
	public void providerIndependentParts() throws Exception {
		// This is the standard SHA-1 test vector for "abc".
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", IOUtil.bytesToHex(service.hashSHA1("abc".getBytes())));
		assertEquals("BouncyCastleCryptoService " + new BouncyCastleProvider().getVersionStr() + "(0)", service.getCryptoServiceVersion());
		CryptoServiceAbstract packed = new BouncyCastleCryptoService() {
			public int getVersion() {
				return 0x05022a10;
			}
		};
		// The packed version 0x05022a10 splits into 0x05 as major, 0x02 as minor, and 0x2a10 =
		// 10768 shown in parentheses.
		assertEquals("BouncyCastleCryptoService 5.2(10768)", packed.getCryptoServiceVersion());
		assertEquals(System.getProperty("os.name"), service.getOSVersion());
		byte[] transport = { 0x30, 1, 2 };
		// getSessionKey keeps the transport bytes as they were given.
		assertArrayEquals(transport, service.getSessionKey(transport).getSessionKey());
	}

	@Test
	public void gostOidsFollowAlgId() {
		// Before algId is set, the stub yields these two OIDs.
		assertEquals("1.2.643.2.2.3", service.getGost3410_OID());
		assertEquals("1.2.643.2.2.19", service.getGostExportKeys_OID());
		String[][] byId = { { "2", "1.2.643.7.1.1.3.2", "1.2.643.7.1.1.1.1" }, { "3", "1.2.643.7.1.1.3.3", "1.2.643.7.1.1.1.2" }, { "0", "", "" } };
		// Each row sets algId and gives the expected key OID and export OID; algId 0 yields empty
		// strings.
		for (String[] c : byId) {
			service.algId = Integer.parseInt(c[0]);
			assertEquals(c[1], service.getGost3410_OID());
			assertEquals(c[2], service.getGostExportKeys_OID());
		}
	}
}
