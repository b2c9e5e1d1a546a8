/*
 * Reads the to-be-signed part of a test CRL with TBSCertList and compares each field with Bouncy
 * Castle's view of the same CRL. It ends with a byte-for-byte re-serialization check.
 */
package com.welrelix.cipher.asn1ext;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.bouncycastle.cert.X509CRLHolder;
import org.junit.Test;

import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.Extensions;

import testsupport.GostCertificates;

public class TBSCertListTest {

	@Test
	public void readsCrl() throws Exception {
		X509CRLHolder crl = GostCertificates.crl();
		// Element 0 of the encoded CRL is the TBSCertList Sequence. The signature algorithm and
		// value that follow it are not read here.
		TBSCertList tbs = new TBSCertList((Sequence) new Sequence(crl.getEncoded(), 0).get(0));
		assertEquals(Integer.valueOf(1), tbs.getVersion());
		assertEquals(crl.toASN1Structure().getSignatureAlgorithm().getAlgorithm().getId(),
				tbs.getSignature().getAlgorithm().toPrintableString());
		assertEquals(GostCertificates.CA_DN, tbs.getIssuer().toString());
		assertEquals(crl.getThisUpdate(), tbs.getThisUpdate());
		assertEquals(crl.getNextUpdate(), tbs.getNextUpdate());
		assertEquals(2, tbs.getRevokedCertificates().size());
		// The test CRL revokes two certificates, whose serials are expected to be 7 and 8 in that
		// order.
		for (int i = 0; i < 2; i++) {
			Sequence entry = (Sequence) tbs.getRevokedCertificates().get(i);
			assertEquals(BigInteger.valueOf(7 + i), ((com.welrelix.asn1.Integer) entry.get(0)).intValue());
		}
		Extensions ext = (Extensions) tbs.getCRLExtensions().get(0);
		// The extension value is an OCTET STRING whose contents are a DER INTEGER. It is decoded
		// with the library's Integer and expected to equal 5.
		byte[] number = ext.getExtension("2.5.29.20").getExtnValue().getOctetString();
		assertEquals(BigInteger.valueOf(5), new com.welrelix.asn1.Integer(number, 0).intValue());
		assertArrayEquals(crl.toASN1Structure().getTBSCertList().getEncoded(), tbs.serialize());
	}
}
