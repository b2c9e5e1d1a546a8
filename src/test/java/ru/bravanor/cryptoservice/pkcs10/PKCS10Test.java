/*
 * Tests PKCS10 request building on the Bouncy Castle stub service. One test walks every
 * createPKCS10 overload and, through check, verifies the subject, key usage, extended key usages,
 * template extension and request attributes. Other tests cover signature verification, requests
 * built for a public key and signed afterwards with addSignatureToPKCS10, and a wrong key
 * password. Most requests pass through signed, which verifies them with both PKCS10.verify and
 * Bouncy Castle and checks the subject key identifier.
 */
package ru.bravanor.cryptoservice.pkcs10;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import com.welrelix.cipher.asn1ext.notions.ExtendedKeyUsage;
import com.welrelix.cipher.asn1ext.notions.Name;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Security;
import java.util.*;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.Test;
import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.Errors;
import ru.bravanor.cryptoservice.Key;
import ru.bravanor.cryptoservice.mscapi.PublicKeyBlob;
import ru.bravanor.cryptoservice.stub.BouncyCastleCryptoService;
import ru.bravanor.cryptoservice.utils.IOUtil;
import testsupport.GostCertificates;

public class PKCS10Test {
	/**
	 * TPL is the template identifier expected whenever no template is passed.
	 */
	static final String DN = "CN=Иванов Иван,O=Romashka,C=RU", CDN = "CN=Сертификат,O=Cert,C=RU", PASS = "pw", TPL = "1.2.643.2.2.46.0.8";
	static final String[] DEF = PKCS10.DEFAULT_EXTENDED_KEY_USAGE;
	static {
		Security.addProvider(new BouncyCastleProvider());
	}
	final BouncyCastleCryptoService service = new BouncyCastleCryptoService();
	final PKCS10 p10 = new PKCS10(service);

	@Test
	public void everyOverloadBuildsASignedRequest() throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("CN", "Иванов Иван");
		map.put("O", "Romashka");
		map.put("C", "RU");
		Name name = new Name(DN);
		Key k = service.createKeyPair("k", PASS);
		byte ku = (byte) 0xc0;
		String[] eku = { "1.2.3.4", "1.3.6.1.5.5.7.3.2" }, merged = Arrays.copyOf(DEF, DEF.length + 1);
		merged[DEF.length] = "1.2.3.4";
		byte[] cert = GostCertificates.certificate(CDN, BigInteger.TEN, GostCertificates.keyPair(), true).getEncoded();
		// Overloads that create a named key without explicit usages get key usage 0xf0, DEF and
		// TPL.
		check(p10.createPKCS10("n", DN, PASS).getP10(), DN, 0xf0, DEF, TPL);
		check(p10.createPKCS10("n", map, PASS).getP10(), DN, 0xf0, DEF, TPL);
		check(p10.createPKCS10("n", DN, PASS, ku, eku).getP10(), DN, ku, eku, TPL);
		check(p10.createPKCS10("n", map, PASS, ku, eku).getP10(), DN, ku, eku, TPL);
		// Certificate-based overloads take the subject from the certificate. They accept the
		// usages either as a comma-separated string or as an array.
		check(p10.createPKCS10("n", PASS, cert, ku, "1.2.3.4,1.2.3.5").getP10(), CDN, ku, new String[] { "1.2.3.4", "1.2.3.5" }, TPL);
		check(p10.createPKCS10("n", PASS, cert, ku, eku).getP10(), CDN, ku, eku, TPL);
		// Usages passed after the DN to a named-key overload are merged with DEF. A null template
		// leaves the template extension out, and a null usage array gives DEF alone.
		check(p10.createPKCS10("n", DN, eku, PASS).getP10(), DN, 0xf0, merged, TPL);
		check(p10.createPKCS10("n", DN, eku, PASS, "1.2.3.9").getP10(), DN, 0xf0, merged, "1.2.3.9");
		check(p10.createPKCS10("n", map, eku, PASS, null).getP10(), DN, 0xf0, merged, null);
		check(p10.createPKCS10("n", map, null, PASS, TPL).getP10(), DN, 0xf0, DEF, TPL);
		// Overloads that take an existing Key use the given usages as they are, without merging
		// them with DEF.
		check(p10.createPKCS10(k, DN, PASS), DN, 0xf0, DEF, TPL);
		check(p10.createPKCS10(k, map, PASS), DN, 0xf0, DEF, TPL);
		check(p10.createPKCS10(k, DN, PASS, ku, eku), DN, ku, eku, TPL);
		check(p10.createPKCS10(k, map, PASS, ku, eku), DN, ku, eku, TPL);
		check(p10.createPKCS10(k, name, PASS), DN, 0xf0, DEF, TPL);
		check(p10.createPKCS10(k, name, ku, new ExtendedKeyUsage(eku), PASS), DN, ku, eku, TPL);
		check(p10.createPKCS10(k, name, ku, new ExtendedKeyUsage(eku), PASS, null), DN, ku, eku, null);
		check(p10.createPKCS10(k, DN, eku, PASS), DN, 0xf0, eku, TPL);
		check(p10.createPKCS10(k, DN, eku, PASS, null), DN, 0xf0, eku, null);
		check(p10.createPKCS10(k, map, eku, PASS), DN, 0xf0, eku, TPL);
		check(p10.createPKCS10(k, map, eku, PASS, "1.2.3.9"), DN, 0xf0, eku, "1.2.3.9");
	}

	@Test
	public void verifyFailsOnceTheSignedPartChanges() throws Exception {
		byte[] der = IOUtil.decodeBase64(p10.createPKCS10("n", DN, PASS).getP10());
		assertTrue(p10.verify(der));
		// ISO-8859-1 maps each byte to one char, so the string index of "Romashka" is its byte
		// offset. Flipping one bit inside the signed part must break verification.
		der[new String(der, ISO_8859_1).indexOf("Romashka")] ^= 1;
		assertFalse(p10.verify(der));
	}

	@Test
	public void requestForAnExistingKeySignedElsewhere() throws Exception {
		Key k = service.createKeyPair("k", PASS);
		byte[] pub = PublicKeyBlob.parse(service.exportPubKey(k, PASS)).publicKey;
		String[] eku = { "1.2.3.4" };
		byte[] info = p10.createPKCS10ForPublicKey(pub, DN, eku);
		// Raw key bytes and their hex string produce identical request info.
		assertArrayEquals(info, p10.createPKCS10ForPublicKey(IOUtil.bytesToHex(pub), DN, eku));
		// The service's signature passes through IOUtil.swap before it is attached, and the
		// resulting request must verify.
		PKCS10CertificationRequest r = signed(p10.addSignatureToPKCS10(info, IOUtil.swap(service.sign(k, PASS, info))));
		assertEquals(new X500Name(DN), r.getSubject());
		assertEquals(List.of("1.2.3.4"), ekus(r));
		// Only the public key is taken from the request, so that a certificate can be issued for
		// the same key.
		KeyPair keys = new KeyPair(new JcaPKCS10CertificationRequest(r).setProvider("BC").getPublicKey(), null);
		// createPKCS10ForX509 takes the subject and the extended key usages from the certificate,
		// not from DN.
		info = p10.createPKCS10ForX509(GostCertificates.certificate(CDN, BigInteger.ONE, keys, true).getEncoded());
		r = signed(p10.addSignatureToPKCS10(info, IOUtil.swap(service.sign(k, PASS, info))));
		assertEquals(new X500Name(CDN), r.getSubject());
		assertEquals(List.of("1.3.6.1.5.5.7.3.2", "1.3.6.1.5.5.7.3.4"), ekus(r));
		for (String[] csp : new String[][] { { "Crypto-Pro GOST R 34.10-2001 CSP", "1.2.643.100.100.1" }, { "Infotecs GOST", "1.2.643.100.100.2" } }) {
			// With a named CSP, the request gets an extra usage specific to that CSP, appended
			// after the requested one. These requests are only parsed, and their signatures are
			// not verified.
			info = new PKCS10(new BouncyCastleCryptoService(csp[0])).createPKCS10ForPublicKey(pub, DN, eku);
			assertEquals(List.of("1.2.3.4", csp[1]), ekus(new PKCS10CertificationRequest(p10.addSignatureToPKCS10(info, new byte[64]))));
			// The caller's usage array must stay unchanged after the CSP usage is appended.
			assertArrayEquals(new String[] { "1.2.3.4" }, eku);
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Key k = service.createKeyPair("k", PASS);
		assertEquals(Errors.KEY_PASSWORD_VERIFY_ERROR, assertThrows(CryptoException.class, () -> p10.createPKCS10(k, DN, "bad")).getErrorCode());
	}

	/**
	 * A null template means the request must carry no template extension.
	 */
	private void check(String base64, String dn, int ku, String[] eku, String template) throws Exception {
		PKCS10CertificationRequest r = signed(IOUtil.decodeBase64(base64));
		assertEquals(new X500Name(dn), r.getSubject());
		Extensions x = r.getRequestedExtensions();
		assertEquals((byte) ku, KeyUsage.fromExtensions(x).getBytes()[0]);
		assertEquals(Arrays.asList(eku), ekus(r));
		Extension t = x.getExtension(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.21.7"));
		// The template identifier is the first element of the extension's Sequence.
		assertEquals(template, t == null ? null : ASN1Sequence.getInstance(t.getParsedValue()).getObjectAt(0).toString());
		// Request attributes expected: the OS name, a name-value pair of "Subject" and the DN, the
		// enrollment CSP with the service's CSP name, and client information with code 5, any
		// host, the user name and java.exe.
		assertEquals("[" + System.getProperty("os.name") + "]", attr(r, "1.3.6.1.4.1.311.13.2.3"));
		assertEquals("[[Subject, " + dn + "]]", attr(r, "1.3.6.1.4.1.311.13.2.1"));
		assertEquals("[[1, " + service.getCSPName() + ", #030100]]", attr(r, "1.3.6.1.4.1.311.13.2.2"));
		assertTrue(attr(r, "1.3.6.1.4.1.311.21.20").matches("\\[\\[5, .*, " + System.getProperty("user.name") + ", java.exe]]"));
	}

	private PKCS10CertificationRequest signed(byte[] der) throws Exception {
		assertTrue(p10.verify(der));
		PKCS10CertificationRequest r = new PKCS10CertificationRequest(der);
		assertTrue(r.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(r.getSubjectPublicKeyInfo())));
		byte[] keyId = SubjectKeyIdentifier.fromExtensions(r.getRequestedExtensions()).getKeyIdentifier();
		// The subject key identifier must be the SHA-1 of the whole encoded SubjectPublicKeyInfo.
		assertArrayEquals(service.hashSHA1(r.getSubjectPublicKeyInfo().getEncoded()), keyId);
		return r;
	}

	private static List<String> ekus(PKCS10CertificationRequest r) {
		return Arrays.stream(org.bouncycastle.asn1.x509.ExtendedKeyUsage.fromExtensions(r.getRequestedExtensions()).getUsages()).map(KeyPurposeId::getId).toList();
	}

	private static String attr(PKCS10CertificationRequest r, String oid) {
		// Returns the text of the first matching attribute's value set.
		return r.getAttributes(new ASN1ObjectIdentifier(oid))[0].getAttrValues().toString();
	}
}
