/*
 * Builds GOST certificates with a test helper and compares the results against BouncyCastle's
 * reading of the same bytes. X509certificate must parse subject, issuer, serial, key and every
 * extension, print extensions in Russian, re-serialize unchanged, export the public key, and
 * reject a CRL. All data comes from holder, which signs one fixed subject with a shared key pair,
 * with or without extensions.
 */
package com.welrelix.cipher.asn1ext;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.*;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import com.welrelix.cipher.asn1ext.notions.Extension;
import com.welrelix.cipher.asn1ext.notions.Extensions;
import com.welrelix.cipher.asn1ext.notions.Name;

import ru.bravanor.cryptoservice.mscapi.MSCapiKey;
import ru.bravanor.cryptoservice.mscapi.PublicKeyBlob;
import testsupport.GostCertificates;

public class CertificateTest {

	/**
	 * One key pair serves all tests, so each certificate built here carries the same public key.
	 */
	private static final KeyPair KEYS = GostCertificates.keyPair();

	private static X509CertificateHolder holder(boolean extensions) throws Exception {
		return GostCertificates.certificate("CN=Иванов,O=Ромашка,C=RU", BigInteger.valueOf(4660), KEYS, extensions);
	}

	/**
	 * The key bits hold the DER of an OCTET STRING, and its octets are the raw key the library
	 * should return.
	 */
	private static byte[] key(SubjectPublicKeyInfo spki) {
		return ASN1OctetString.getInstance(spki.getPublicKeyData().getBytes()).getOctets();
	}

	/**
	 * Hex of the extension value as BouncyCastle reads it, used as the reference encoding.
	 */
	private static String bcValue(X509CertificateHolder h, String oid) {
		return Hex.toHexString(h.getExtension(new org.bouncycastle.asn1.ASN1ObjectIdentifier(oid)).getExtnValue().getOctets());
	}

	@Test
	public void readsCertificateAndExtensions() throws Exception {
		X509CertificateHolder h = holder(true);
		byte[] der = h.getEncoded();
		X509certificate cert = new X509certificate(der);
		CertificateInfo info = cert.getCertificateInfo();
		assertEquals("CN=Иванов,O=Ромашка,C=RU", info.getSubject().toString());
		assertEquals(GostCertificates.CA_DN, info.getIssuer().toString());
		assertEquals(BigInteger.valueOf(4660), info.getSerialNumber().intValue());
		assertArrayEquals(key(h.getSubjectPublicKeyInfo()), info.getPublicKey());
		assertEquals(64, info.getPublicKey().length);
		// Re-serializing the parsed certificate must give back the exact input bytes.
		assertArrayEquals(der, cert.serialize());
		// RDNs compare by encoding, so this passes only if the issuer's CN is encoded exactly as
		// Name(String) encodes it, as a UTF8String; the issuer has no locality, hence the null.
		assertEquals(new Name("CN=Тестовый УЦ").getRDN(0), cert.getIssuerRDN("2.5.4.3"));
		assertNull(cert.getIssuerRDN("2.5.4.7"));

		Extensions ext = info.getExtensions();
		assertArrayEquals(new byte[] { (byte) 0xF0 }, ext.getKeyUsage());
		assertEquals(Arrays.asList("1.3.6.1.5.5.7.3.2", "1.3.6.1.5.5.7.3.4"), ext.getExtKeyUsage());
		assertArrayEquals(org.bouncycastle.asn1.x509.SubjectKeyIdentifier.fromExtensions(h.getExtensions()).getKeyIdentifier(),
				ext.getSubjectKeyIdentifier().getOctetString());
		// The authority key identifier, re-serialized by the library, must match the raw extension
		// value.
		assertEquals(bcValue(h, Extensions.ATH_KEY_IDENTIFIER), Hex.toHexString(ext.getAuthorityKeyIdentifier().serialize()));
		assertEquals(Arrays.asList(GostCertificates.CRL_POINTS), ext.getCrlDistrPoints());
		assertEquals(1, ext.getAthInfoAccess().size());
		assertArrayEquals(new String[] { "1.3.6.1.5.5.7.48.1", GostCertificates.OCSP }, ext.getAthInfoAccess().get(0));
		assertEquals(Arrays.asList("1.2.643.100.113.1", "1.2.643.100.113.2"), ext.getCertPolicies());
		assertTrue(ext.isBasicConstraints_cA());
		assertEquals(Integer.valueOf(2), ext.getBasicConstraints_pathLenConstraint());
		assertEquals(0x10002, ext.getCertSrvCAVersion());

		Map<String, String> printed = new HashMap<>();
		for (Enumeration<Extension> e = ext.getEnumerator(); e.hasMoreElements();) {
			Extension x = e.nextElement();
			printed.put(x.getObjectIdentifier(), x.toPrintableString());
		}
		// Entries are keyed by OID, so eleven entries means eleven distinct extensions were
		// enumerated.
		assertEquals(11, printed.size());
		assertEquals("Цифровая подпись, Неотрекаемость, Шифрование ключей, Шифрование данных (f0)",
				printed.get(Extensions.KEY_USAGE));
		assertEquals("Проверка подлинности клиента (1.3.6.1.5.5.7.3.2), Защищенная электронная почта (1.3.6.1.5.5.7.3.4)",
				printed.get(Extensions.EXT_KEY_USAGE));
		assertEquals("[1]Точка распределения списка отзыва (CRL): Имя точки распространения: Полное имя: URL="
				+ GostCertificates.CRL_POINTS[0] + ", [2]Точка распределения списка отзыва (CRL): Имя точки распространения: "
				+ "Полное имя: URL=" + GostCertificates.CRL_POINTS[1], printed.get(Extensions.CRL_DISTR_POINTS));
		assertEquals("[1] Доступ к сведениям центра сертификации: метод доступа = Протокол определения состояния "
				+ "сертификата через сеть (1.3.6.1.5.5.7.48.1), дополнительное имя = " + GostCertificates.OCSP,
				printed.get(Extensions.ATH_INFO_ACCESS));
		assertEquals("[1] Класс средства ЭП КС1,[2] Класс средства ЭП КС2", printed.get(Extensions.CERT_POLICIES));
		// Basic constraints has no readable form here: its printable string is expected to be the
		// hex of the raw value.
		assertEquals(bcValue(h, Extensions.BASIC_CONSTRAINTS), printed.get(Extensions.BASIC_CONSTRAINTS));
		assertEquals(GostCertificates.SUBJECT_SIGN_TOOL, ext.getExtension(Extensions.SUBJECT_SIGN_TOOL).toPrintableString());
		assertEquals(String.join(", ", GostCertificates.SIGN_TOOLS), ext.getExtension(Extensions.ISSUER_SIGN_TOOL).toPrintableString());
	}

	@Test
	public void certificateWithoutExtensionsGivesAbsentValues() throws Exception {
		// Without extensions, each getter reports absence: null for lists and arrays, false for
		// the CA flag, -1 for the CA version, and an empty enumeration.
		Extensions ext = new X509certificate(holder(false).getEncoded()).getCertificateInfo().getExtensions();
		assertNull(ext.getKeyUsage());
		assertNull(ext.getExtKeyUsage());
		assertNull(ext.getSubjectKeyIdentifier());
		assertNull(ext.getAuthorityKeyIdentifier());
		assertNull(ext.getCrlDistrPoints());
		assertNull(ext.getAthInfoAccess());
		assertNull(ext.getCertPolicies());
		assertFalse(ext.isBasicConstraints_cA());
		assertNull(ext.getBasicConstraints_pathLenConstraint());
		assertEquals(-1, ext.getCertSrvCAVersion());
		assertNull(ext.getExtension(Extensions.ISSUER_SIGN_TOOL));
		assertFalse(ext.getEnumerator().hasMoreElements());
	}

	@Test
	public void exportsPublicKey() throws Exception {
		X509CertificateHolder h = holder(true);
		X509certificate cert = new X509certificate(h.getEncoded());
		// exportPubKey must return the whole SubjectPublicKeyInfo DER, while PublicKeyBlob holds
		// the bare 64-byte key and two OIDs.
		assertArrayEquals(h.getSubjectPublicKeyInfo().getEncoded(), new MSCapiKey("x").exportPubKey(cert));
		PublicKeyBlob blob = new PublicKeyBlob(cert);
		assertArrayEquals(key(h.getSubjectPublicKeyInfo()), blob.publicKey);
		assertEquals("1.2.643.2.2.36.0", blob.oid_key_exch);
		assertEquals("1.2.643.2.2.30.1", blob.oid_cp_param);
	}

	/**
	 * Feeding CRL bytes where a certificate is expected must fail with the structural exception,
	 * not a cast error.
	 */
	@Test(expected = Asn1ExtException.class)
	public void rejectsCrlAsCertificate() throws Exception {
		new X509certificate(GostCertificates.crl().getEncoded());
	}
}
