/*
 * Checks OIDLib's mapping between attribute names and OIDs in both directions, including the round
 * trip that Name relies on when it prints short names and parses them back.
 */
package com.welrelix.asn1;

import static org.junit.Assert.*;

import org.junit.Test;

public class OIDLibTest {

	@Test
	public void namesBothWays() {
		assertEquals("CN", OIDLib.getOIDName("2.5.4.3"));
		assertEquals("ИНН", OIDLib.getOIDName(OIDLib.OID_INN));
		assertEquals("2.5.4.3", OIDLib.getOIDByName("CN"));
		// getOIDName returns an unknown OID unchanged, while getOIDByName returns null for an
		// unknown name.
		assertEquals("1.2.3.4.5", OIDLib.getOIDName("1.2.3.4.5"));
		assertNull(OIDLib.getOIDByName("no such name"));
		assertEquals("1.2.840.113549.1.7.6", OIDLib.OID_ENCRYPTED_DATA);
		String[] subject = { OIDLib.OID_C, OIDLib.OID_CN, OIDLib.OID_SN, OIDLib.OID_G, OIDLib.OID_O, OIDLib.OID_EMAIL,
				OIDLib.OID_S, OIDLib.OID_L, OIDLib.OID_STREET, OIDLib.OID_OU, OIDLib.OID_T, OIDLib.OID_UN, OIDLib.OID_INN,
				OIDLib.OID_OGRN, OIDLib.OID_OGRNIP, OIDLib.OID_SNILS };
		for (String oid : subject) {
			assertEquals(oid, OIDLib.getOIDByName(OIDLib.getOIDName(oid)));
		}
	}

	@Test
	public void aliasesAndAnyCase() {
		// Lookup by name ignores case, Cyrillic included, and accepts alternate spellings for the
		// same OID.
		assertEquals(OIDLib.OID_CN, OIDLib.getOIDByName("cn"));
		assertEquals(OIDLib.OID_INN, OIDLib.getOIDByName("инн"));
		assertEquals(OIDLib.OID_EMAIL, OIDLib.getOIDByName("emailAddress"));
		assertEquals(OIDLib.OID_S, OIDLib.getOIDByName("ST"));
		assertEquals(OIDLib.OID_SN, OIDLib.getOIDByName("Surname"));
		assertEquals(OIDLib.OID_G, OIDLib.getOIDByName("givenName"));
	}
}
