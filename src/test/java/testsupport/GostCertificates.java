/*
 * Every certificate and the CRL name CA_DN as issuer and are signed through caSigner with CA_KEYS,
 * so all of them verify against one key that lasts as long as the class. The static block
 * registers BouncyCastle under the name BC before CA_KEYS is made, and every key and signer here
 * requests that name. Keys are random, so encodings differ from run to run. The public constants
 * expose the values written into the extensions so that tests can compare against them.
 */
package testsupport;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test inputs made by BouncyCastle: GOST R 34.10-2001 keys, certificates issued by one test CA, and
 * a CRL of that CA.
 */
public final class GostCertificates {

	/**
	 * Issuer of every certificate and of the CRL, and also the directory name in the first CRL
	 * distribution point.
	 */
	public static final String CA_DN = "CN=Тестовый УЦ,O=Test CA,C=RU";
	/**
	 * Validity start of every certificate; the CRL also uses it as its issue time and as both
	 * revocation dates.
	 */
	public static final Date NOT_BEFORE = new Date(1700000000000L);
	/**
	 * Validity end of every certificate, and the CRL's next update.
	 */
	public static final Date NOT_AFTER = new Date(1900000000000L);
	/**
	 * The first URI shares a distribution point with CA_DN; the second has a point to itself.
	 */
	public static final String[] CRL_POINTS = { "http://ca.example/ca.crl", "http://ca2.example/ca.crl" };
	public static final String OCSP = "http://ca.example/ocsp";
	/**
	 * Written, in this order, as a sequence of UTF8Strings in one extension.
	 */
	public static final String[] SIGN_TOOLS = { "Средство ЭП", "Средство УЦ", "Заключение 1", "Заключение 2" };
	/**
	 * Written as a single UTF8String in an extension of its own.
	 */
	public static final String SUBJECT_SIGN_TOOL = "Средство ЭП владельца";
	public static final KeyPair CA_KEYS;

	static {
		// Must run before keyPair, which requests provider BC by name and would otherwise fail
		// inside the static block; addProvider leaves an already installed provider in place.
		Security.addProvider(new BouncyCastleProvider());
		CA_KEYS = keyPair();
	}

	private GostCertificates() {
	}

	/**
	 * Each call draws a new random key pair. Checked failures become IllegalStateException, so
	 * callers such as the static block need no throws clause.
	 */
	public static KeyPair keyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410", "BC");
			generator.initialize(new ECNamedCurveGenParameterSpec("GostR3410-2001-CryptoPro-XchA"));
			return generator.generateKeyPair();
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}

	/**
	 * Builds a new signer on every call, so each certificate or CRL build gets its own.
	 */
	public static ContentSigner caSigner() throws Exception {
		return new JcaContentSignerBuilder("GOST3411withECGOST3410").setProvider("BC").build(CA_KEYS.getPrivate());
	}

	/** A certificate of the test CA for the key, with every extension the library reads, or none. */
	public static X509CertificateHolder certificate(String subject, BigInteger serial, KeyPair keys, boolean extensions) throws Exception {
		// Re-parses the JCA encoding as BouncyCastle's SubjectPublicKeyInfo, which serves as the
		// certificate's key and as input to the subject key identifier.
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded());
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name(CA_DN), serial,
				NOT_BEFORE, NOT_AFTER, new X500Name(subject), spki);
		if (extensions) {
			BcX509ExtensionUtils utils = new BcX509ExtensionUtils();
			// This extension is critical and sets four usage bits.
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation
					| KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
			builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(new KeyPurposeId[] {
					KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection }));
			builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(spki));
			// Derived from CA_KEYS directly, since no CA certificate is built here.
			builder.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(
					SubjectPublicKeyInfo.getInstance(CA_KEYS.getPublic().getEncoded())));
			// The first point lists two names, a URI and the CA's directory name, so a reader
			// meets both name kinds in one point.
			GeneralName[] first = { new GeneralName(GeneralName.uniformResourceIdentifier, CRL_POINTS[0]),
					new GeneralName(new X500Name(CA_DN)) };
			builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(new GeneralNames(first)), null, null),
					new DistributionPoint(new DistributionPointName(new GeneralNames(
							new GeneralName(GeneralName.uniformResourceIdentifier, CRL_POINTS[1]))), null, null) }));
			builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription(
					AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, OCSP))));
			builder.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation[] {
					new PolicyInformation(new ASN1ObjectIdentifier("1.2.643.100.113.1")),
					new PolicyInformation(new ASN1ObjectIdentifier("1.2.643.100.113.2")) }));
			// BasicConstraints built from a path length marks the certificate as a CA with path
			// length 2, and the extension is critical.
			builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(2));
			// Three non-critical extensions follow under fixed OIDs: an integer, the subject's
			// tool string, and the SIGN_TOOLS sequence.
			builder.addExtension(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.21.1"), false, new ASN1Integer(0x10002));
			builder.addExtension(new ASN1ObjectIdentifier("1.2.643.100.111"), false, new DERUTF8String(SUBJECT_SIGN_TOOL));
			ASN1EncodableVector tools = new ASN1EncodableVector();
			for (String tool : SIGN_TOOLS) {
				tools.add(new DERUTF8String(tool));
			}
			builder.addExtension(new ASN1ObjectIdentifier("1.2.643.100.112"), false, new DERSequence(tools));
		}
		// Whatever keys are passed in, the signature always comes from CA_KEYS.
		return builder.build(caSigner());
	}

	/** A CRL of the test CA revoking serials 7 and 8, with a CRL number. */
	public static X509CRLHolder crl() throws Exception {
		X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(CA_DN), NOT_BEFORE);
		builder.setNextUpdate(NOT_AFTER);
		// Two entries with different reasons, so readers of revocation reasons see more than one
		// value.
		builder.addCRLEntry(BigInteger.valueOf(7), NOT_BEFORE, CRLReason.keyCompromise);
		builder.addCRLEntry(BigInteger.valueOf(8), NOT_BEFORE, CRLReason.superseded);
		// Non-critical CRL number 5.
		builder.addExtension(Extension.cRLNumber, false, new ASN1Integer(5));
		return builder.build(caSigner());
	}
}
