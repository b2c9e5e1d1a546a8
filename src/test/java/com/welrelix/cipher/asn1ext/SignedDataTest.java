/*
 * Round-trips PKCS#7 SignedData through the library's own ASN.1 types, and also parses a structure
 * generated by Bouncy Castle CMS. Tests build a SignedData, wrap it with contentInfo, serialize it
 * and read it back through parse; assertSignedBy holds the checks both paths share. Two tests null
 * out elements of the raw inner Sequence before serializing. This shows which omissions the parser
 * tolerates and which it rejects with Asn1ExtException.
 */
package com.welrelix.cipher.asn1ext;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.*;
import org.junit.Test;

import com.welrelix.asn1.*;

import testsupport.GostCertificates;

public class SignedDataTest {

	/**
	 * GOST3411 and GOST3410 are the digest and signature algorithm identifiers passed to the
	 * builders. TIME is the type of the unsigned attribute added in builtAndParsedBack.
	 */
	private static final String GOST3411 = "1.2.643.2.2.9", GOST3410 = "1.2.643.2.2.19", TIME = "1.2.840.113549.1.9.5";
	private static final byte[] DATA = { 'd', 'a', 't', 'a' }, SIG = { 5, 6, 7 };

	/**
	 * Builds the two-element outer Sequence, a content type identifier followed by the SignedData,
	 * which is the shape parse reads back.
	 */
	private static byte[] contentInfo(SignedData sd) throws Exception {
		Sequence ci = new Sequence();
		ci.add(new ObjectIdentifier("1.2.840.113549.1.7.2"));
		ci.add(sd);
		return ci.serialize();
	}

	/**
	 * Takes element 1 of the outer Sequence, the SignedData under its context-specific wrapper. It
	 * therefore reads both contentInfo output and a DER-encoded CMSSignedData.
	 */
	private static SignedData parse(byte[] contentInfo) throws Exception {
		return new SignedData((ContextSpecific) new Sequence(contentInfo, 0).get(1));
	}

	private static X509CertificateHolder cert(int serial, KeyPair keys) throws Exception {
		return GostCertificates.certificate("CN=Signer " + serial, BigInteger.valueOf(serial), keys, true);
	}

	/**
	 * Produces a Bouncy Castle CMSSignedData with one GOST signer, the signer's certificate and a
	 * CRL. Passing true to generate encapsulates DATA, so the parsed content can be compared
	 * against it.
	 */
	private static CMSSignedData cms(KeyPair keys, X509CertificateHolder cert, X509CRLHolder crl) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
				.build(new JcaContentSignerBuilder("GOST3411withECGOST3410").setProvider("BC").build(keys.getPrivate()), cert));
		gen.addCertificate(cert);
		gen.addCRL(crl);
		return gen.generate(new CMSProcessableByteArray(DATA), true);
	}

	/**
	 * Holds the checks shared by both construction paths: version 1 in the SignedData and in its
	 * single signer info, the GOST3411 digest, DATA as content, and finding the signer's
	 * certificate by issuer and serial. The lookup with serial 99 must return null because no
	 * added certificate carries that serial. Returns the signer info for checks specific to each
	 * path.
	 */
	private static SignerInfo assertSignedBy(SignedData sd, X509CertificateHolder cert) throws Exception {
		assertEquals(1, sd.getVersion());
		assertEquals(GOST3411, sd.getDigestAlgorithmIdentifiers().get(0)[0]);
		assertArrayEquals(DATA, sd.getContentInfo().getData());
		assertEquals(1, sd.getSignerInfosSize());
		SignerInfo si = sd.getSignerInfo(0);
		assertEquals(1, si.getVersion());
		assertEquals(GOST3411, si.getDigestAlgorithmIdentifier()[0]);
		X509certificate found = sd.findCertificate(si.getIssuer(), si.getIssuerSerialNumber());
		assertArrayEquals(cert.getEncoded(), found.serialize());
		assertEquals(found.getCertificateInfo().getIssuer(), si.getIssuer());
		assertEquals(cert.getSerialNumber(), si.getIssuerSerialNumber().intValue());
		assertNull(sd.findCertificate(si.getIssuer(), new com.welrelix.asn1.Integer(99)));
		return si;
	}

	@Test
	public void builtAndParsedBack() throws Exception {
		X509CertificateHolder cert = cert(5, GostCertificates.keyPair());
		// The signed attributes are a DER SET holding a content type and a 32-byte message digest.
		// The parsed signed attributes are later expected to serialize to exactly these bytes.
		byte[] attrs = new DERSet(new ASN1Encodable[] {
				new Attribute(CMSAttributes.contentType, new DERSet(PKCSObjectIdentifiers.data)),
				new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(new byte[32]))) }).getEncoded();
		SignedData sd = new SignedData(GOST3411, DATA);
		// A certificate with serial 6 is added first, so findCertificate must pass over a
		// non-matching entry before it reaches serial 5.
		sd.addCertificate(new X509certificate(cert(6, GostCertificates.keyPair()).getEncoded()));
		sd.addCertificate(new X509certificate(cert.getEncoded()));
		SignerInfo si = new SignerInfo(new X509certificate(cert.getEncoded()), GOST3411, GOST3410, SIG, attrs);
		sd.addSignerInfo(si);
		// The unsigned attribute is added after the signer info was attached, and the parsed copy
		// still contains it.
		si.addUnauthenticatedAttribute(TIME, new OctetString(SIG));
		SignedData parsed = parse(contentInfo(sd));
		assertEquals(1, parsed.getDigestAlgorithmIdentifiers().size());
		// Digest algorithm parameters written by SignedData come back as an ASN.1 Null. In
		// optionalPartsLeftOut they are absent and read as null instead.
		assertEquals(new Null(), parsed.getDigestAlgorithmIdentifiers().get(0)[1]);
		SignerInfo p = assertSignedBy(parsed, cert);
		assertEquals(GOST3410, p.getDigestEncryptionAlgorithm()[0]);
		assertArrayEquals(SIG, p.getEncryptedDigest());
		assertArrayEquals(attrs, p.getSignedAttributes().serialize());
		// 0xA1 is the constructed context-specific tag [1], under which the unauthenticated
		// attributes are carried.
		assertEquals((byte) 0xA1, p.getUnauthenticatedAttributes().getType());
		// Each attribute is a Sequence of a type identifier and a set of values; the set is read
		// here through a Sequence cast.
		Sequence unsigned = (Sequence) p.getUnauthenticatedAttributes().get(0);
		assertEquals(TIME, unsigned.get(0).toPrintableString());
		assertEquals(new OctetString(SIG), ((Sequence) unsigned.get(1)).get(0));
	}

	@Test
	public void bouncyCastleSignedDataParsed() throws Exception {
		KeyPair keys = GostCertificates.keyPair();
		X509CertificateHolder cert = cert(10, keys);
		// The CRL is passed in so that the parsed input also holds a CRL field.
		CMSSignedData cms = cms(keys, cert, GostCertificates.crl());
		SignerInfo si = assertSignedBy(parse(cms.getEncoded("DER")), cert);
		SignerInformation bc = cms.getSignerInfos().iterator().next();
		assertEquals(bc.getEncryptionAlgOID(), si.getDigestEncryptionAlgorithm()[0]);
		assertArrayEquals(bc.getSignature(), si.getEncryptedDigest());
		// Signed attributes must serialize to exactly the bytes Bouncy Castle encoded, because
		// those bytes are what the signature covers.
		assertArrayEquals(bc.getEncodedSignedAttributes(), si.getSignedAttributes().serialize());
	}

	@Test
	public void optionalPartsLeftOut() throws Exception {
		SignedData sd = new SignedData(GOST3411, DATA);
		((Sequence) sd.get(0)).set(3, null);
		SignerInfo si = new SignerInfo(new X509certificate(cert(5, GostCertificates.keyPair()).getEncoded()), GOST3411, GOST3410, SIG);
		((Sequence) si.get(2)).set(1, null);
		((Sequence) si.get(3)).set(1, null);
		sd.addSignerInfo(si);
		SignedData parsed = parse(contentInfo(sd));
		assertFalse(parsed.getCertificates().hasMoreElements());
		SignerInfo p = parsed.getSignerInfo(0);
		assertNull(parsed.findCertificate(p.getIssuer(), p.getIssuerSerialNumber()));
		assertArrayEquals(new Object[] { GOST3411, null }, p.getDigestAlgorithmIdentifier());
		assertArrayEquals(new Object[] { GOST3410, null }, p.getDigestEncryptionAlgorithm());
	}

	@Test
	public void missingPartsRejected() throws Exception {
		SignedData sd = new SignedData(GOST3411, DATA);
		((Sequence) sd.get(0)).set(4, null);
		Exception e = assertThrows(Asn1ExtException.class, () -> parse(contentInfo(sd)));
		assertEquals("Неверная структура PKCS#7, signer infos.", e.getMessage());
		SignedData noDigest = new SignedData(GOST3411, DATA);
		SignerInfo si = new SignerInfo(new X509certificate(cert(5, GostCertificates.keyPair()).getEncoded()), GOST3411, GOST3410, SIG);
		// In a signer info without signed attributes, index 4 is the encrypted digest; removing it
		// produces the encrypted digest message.
		si.set(4, null);
		noDigest.addSignerInfo(si);
		e = assertThrows(Asn1ExtException.class, () -> parse(contentInfo(noDigest)));
		assertEquals("Неверная структура PKCS#7, Signer Info, encrypted digest.", e.getMessage());
	}
}
