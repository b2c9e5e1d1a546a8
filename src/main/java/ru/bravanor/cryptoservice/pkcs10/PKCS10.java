package ru.bravanor.cryptoservice.pkcs10;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OIDLib;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.X509certificate;
import com.welrelix.cipher.asn1ext.notions.CertificateTemplate;
import com.welrelix.cipher.asn1ext.notions.ExtendedKeyUsage;
import com.welrelix.cipher.asn1ext.notions.Extension;
import com.welrelix.cipher.asn1ext.notions.Extensions;
import com.welrelix.cipher.asn1ext.notions.KeyUsage;
import com.welrelix.cipher.asn1ext.notions.Name;
import com.welrelix.cipher.asn1ext.notions.SMIMECapabilities;
import com.welrelix.cipher.asn1ext.notions.SubjectKeyIdentifier;
import com.welrelix.cipher.asn1ext.notions.SubjectPublicKeyInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.CryptoService;
import ru.bravanor.cryptoservice.Errors;
import ru.bravanor.cryptoservice.Key;
import ru.bravanor.cryptoservice.utils.IOUtil;

/**
 * Builds PKCS#10 certification requests through a CryptoService, either for a key pair it creates
 * or for an already existing public key. Every overload funnels into one of two builders: the
 * signing builder taking a Name, or createPKCS10ForPublicKey.
 */
public class PKCS10 {

	/** 0xf0 - digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1) */
	public static final byte DEFAULT_KEY_USAGE = (byte) 0xf0;
	/**
	 * Default extended key usage OIDs. The merging overloads always put these first, in this
	 * order, and then append any extra OIDs the caller passes.
	 */
	public static final String[] DEFAULT_EXTENDED_KEY_USAGE = {
												OIDLib.OID_AC_CLIENT,
												OIDLib.OID_CHECK_CLIENT,    /* Client authentication */
												OIDLib.OID_MAIL_SIGN,    /* Email protection */
												OIDLib.OID_CA_KC1,
												OIDLib.OID_CA_KC2,
												OIDLib.OID_OWNER_KC1,
												OIDLib.OID_OWNER_KC2,
	};
	private CryptoService cryptoService;

	/**
	 * The crypto service does key creation, public key export, signing and hashing for every
	 * request built here, so it must be set before any method is called.
	 */
	public PKCS10(CryptoService cryptoService) {
		this.cryptoService = cryptoService;
	}

	public void setCryptoService(CryptoService cryptoService) {
		this.cryptoService = cryptoService;
	}

	/**
	 * Generates a key, creates PKCS#10 request with default key usages
	 *
	 * @param alias Alias of the key
	 * @param rdns DN in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param pass Password for the private key
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String rdns, String pass) throws CryptoException {
		// The key pair is created before the request is built, so an exception while building the
		// request is thrown after createKeyPair has already run.
		Key key = this.cryptoService.createKeyPair(alias, pass);
		String p10 = this.createPKCS10(key, rdns, pass);
		key.setP10(p10);
		return key;
	}

	/**
	 * Generates a key, creates PKCS#10 request with default key usages
	 *
	 * @param alias Alias of the key
	 * @param rdns DN in a map form ("CN"->"xxx", "E"->"yyy@mail.example").  Use LinkedHashMap to generate sorted DN after use new Name(map)
	 * @param pass Password for the private key
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, Map<String, String> rdns, String pass) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);
		String p10 = this.createPKCS10(key, rdns, pass);
		key.setP10(p10);
		return key;
	}

	/**
	 * Generates a key, creates PKCS#10 request with specified key usages
	 *
	 * @param alias Alias of the key
	 * @param rdns DN in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param pass Password for the private key
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String rdns, String pass, byte keyUsage, String[] extendedKeyUsage) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);
		String p10 = this.createPKCS10(key, rdns, pass, keyUsage, extendedKeyUsage);
		key.setP10(p10);
		return key;
	}

	/**
	 * Generates a key, creates PKCS#10 request with specified key usages
	 *
	 * @param alias Alias of the key
	 * @param rdns DN in a map form ("CN"->"xxx", "E"->"yyy@mail.example").  Use LinkedHashMap to generate sorted DN after use new Name(map)
	 * @param pass Password for the private key
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, Map<String, String> rdns, String pass, byte keyUsage, String[] extendedKeyUsage) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);
		String p10 = this.createPKCS10(key, rdns, pass, keyUsage, extendedKeyUsage);
		key.setP10(p10);
		return key;
	}

	/**
	 * Generates a key, creates PKCS#10 request with the subject of the given X509 certificate and specified key usages
	 *
	 * @param alias Alias of the key
	 * @param pass Password for the private key
	 * @param derCert DER-encoded certificate
	 * @param keyusage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extkeyusage Extended key usages as comma-separated OIDs
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String pass, byte[] derCert, byte keyusage, String extkeyusage) throws CryptoException {
		String[] extkeyusageArray;
		// A null list gives an empty extended key usage list. Entries are split on commas without
		// trimming, so "a, b" yields " b", and an empty string yields one empty entry.
		if (extkeyusage == null) {
			extkeyusageArray = new String[] {};
		} else {
			extkeyusageArray = extkeyusage.split(",");
		}
		return createPKCS10(alias, pass, derCert, keyusage, extkeyusageArray);
	}

	/**
	 * Generates a key, creates PKCS#10 request with the subject of the given X509 certificate and specified key usages
	 *
	 * @param alias Alias of the key
	 * @param pass Password for the private key
	 * @param derCert DER-encoded certificate
	 * @param keyusage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extkeyusage Extended key usages
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String pass, byte[] derCert, byte keyusage, String[] extkeyusage) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);
		// Only the subject of the given certificate is reused. The key usage and extended key
		// usages come from the arguments, not from the certificate.
		X509certificate x509 = null;
		try {
			x509 = new X509certificate(derCert);
			ExtendedKeyUsage extKeyUsage = new ExtendedKeyUsage(extkeyusage);
			String p10 = this.createPKCS10(key, x509.getCertificateInfo().getSubject(), keyusage, extKeyUsage, pass);
			key.setP10(p10);
			return key;
		} catch (Asn1Exception x) {
			// Certificate parsing and request encoding failures share this code, unlike the
			// Name-based overloads, which report PKCS10_ERROR.
			throw new CryptoException(Errors.X509_ERROR, x);
		}
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the default key usages
	 *
	 * @param key Key
	 * @param rdns DN in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, String rdns, String pass) throws CryptoException {
		// Despite the summary, this passes only the default extended key usages and falls through
		// to the default template OID and DEFAULT_KEY_USAGE.
		return createPKCS10(key, rdns, DEFAULT_EXTENDED_KEY_USAGE, pass);
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the default key usages
	 *
	 * @param key Key
	 * @param rdns DN in a map form ("CN"->"xxx", "E"->"yyy@mail.example"). Use LinkedHashMap to generate sorted DN after use new Name(map)
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Map<String, String> rdns, String pass) throws CryptoException {
		return createPKCS10(key, rdns, DEFAULT_EXTENDED_KEY_USAGE, pass);
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given key usages
	 *
	 * @param key Key
	 * @param rdns DN in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param pass Password for the private key
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, String rdns, String pass, byte keyUsage, String[] extendedKeyUsage) throws CryptoException {
		try {
			return createPKCS10(key, new Name(rdns), keyUsage, new ExtendedKeyUsage(extendedKeyUsage), pass);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given key usages
	 *
	 * @param key Key
	 * @param rdns DN in a map form ("CN"->"xxx", "E"->"yyy@mail.example"). Use LinkedHashMap to generate sorted DN after use new Name(map)
	 * @param pass Password for the private key
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Map<String, String> rdns, String pass, byte keyUsage, String[] extendedKeyUsage) throws CryptoException {
		try {
			return createPKCS10(key, new Name(rdns), keyUsage, new ExtendedKeyUsage(extendedKeyUsage), pass);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Generates a PKCS#10 request for the given key and subject, uses the default key usages
	 *
	 * @param key Key
	 * @param subject Subject
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Name subject, String pass) throws CryptoException {
		try {
			return createPKCS10(key, subject, DEFAULT_KEY_USAGE, new ExtendedKeyUsage(DEFAULT_EXTENDED_KEY_USAGE), pass);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Generates a key, creates PKCS#10 request with specified key usages
	 *
	 * @param alias Alias of the key
	 * @param rdns String subject in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param extendedKeyUsage Extended key usages
	 * @param pass Password for the private key
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String rdns, String[] extendedKeyUsage, String pass) throws CryptoException {
		// Uses the same default template OID as the other overloads without an explicit template.
		// Pass null to the five-argument form to leave the template extension out.
		return createPKCS10(alias, rdns, extendedKeyUsage, pass, "1.2.643.2.2.46.0.8");
	}

	/**
	 * Generates a key, creates PKCS#10 request with the default extended key usages plus the specified ones
	 *
	 * @param alias Alias of the key
	 * @param rdns String subject in a string form ("CN=xxx,E=yyy@mail.example")
	 * @param extendedKeyUsage List of extended key usages
	 * @param pass Password for the private key
	 * @param userTemplate Certificate template OID
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, String rdns, String[] extendedKeyUsage, String pass, String userTemplate) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);

		// Merges the defaults with the caller's OIDs. Defaults come first, and caller entries
		// already among the defaults are skipped. Duplicates among the caller's own entries are
		// kept. For example, {"1.3.6.1.5.5.7.3.2", "X", "X"} gives the 7 defaults followed by "X",
		// "X" (9 entries). A null or empty argument gives the defaults alone.
		String[] eku = DEFAULT_EXTENDED_KEY_USAGE;
		if (extendedKeyUsage != null && extendedKeyUsage.length > 0) {
			List<String> uniqueEKU = new ArrayList<>();
			Set<String> defaultEKU = new HashSet<>();
			Collections.addAll(uniqueEKU, DEFAULT_EXTENDED_KEY_USAGE);
			Collections.addAll(defaultEKU, DEFAULT_EXTENDED_KEY_USAGE);
			for (String e : extendedKeyUsage) {
				if (!defaultEKU.contains(e)) {
					uniqueEKU.add(e);
				}
			}
			eku = uniqueEKU.toArray(new String[0]);
		}

		key.setP10(this.createPKCS10(key, rdns, eku, pass,  userTemplate));

		return key;
	}

	/**
	 * Generates a key, creates PKCS#10 request with the default extended key usages plus the specified ones
	 *
	 * @param alias Alias of the key
	 * @param rdns Map subject in a map form ("CN"->"xxx", "E"->"yyy@mail.example")
	 * @param extendedKeyUsage Extended key usages
	 * @param pass Password for the private key
	 * @param userTemplate Certificate template OID
	 * @return Created key
	 * @throws CryptoException
	 */
	public Key createPKCS10(String alias, Map<String, String> rdns, String[] extendedKeyUsage, String pass, String userTemplate) throws CryptoException {
		Key key = this.cryptoService.createKeyPair(alias, pass);

		// Same merge rule as the String-subject overload: defaults first, then caller OIDs that
		// are not defaults, with duplicates among the caller's entries kept.
		String[] eku = DEFAULT_EXTENDED_KEY_USAGE;
		if (extendedKeyUsage != null && extendedKeyUsage.length > 0) {
			List<String> uniqueEKU = new ArrayList<>();
			Set<String> defaultEKU = new HashSet<>();
			Collections.addAll(uniqueEKU, DEFAULT_EXTENDED_KEY_USAGE);
			Collections.addAll(defaultEKU, DEFAULT_EXTENDED_KEY_USAGE);
			for (String e : extendedKeyUsage) {
				if (!defaultEKU.contains(e)) {
					uniqueEKU.add(e);
				}
			}
			eku = uniqueEKU.toArray(new String[0]);
		}

		key.setP10(this.createPKCS10(key, rdns, eku, pass,  userTemplate));

		return key;
	}

	
	/**
	 * Generates a PKCS#10 request for the given key and subject, uses the given key usages
	 *
	 * @param key Key
	 * @param subject Subject
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Name subject, byte keyUsage, ExtendedKeyUsage extendedKeyUsage, String pass) throws CryptoException {
		return createPKCS10(key, subject, keyUsage, extendedKeyUsage, pass, "1.2.643.2.2.46.0.8");
	}

	/**
	 * Generates a PKCS#10 request for the given key and subject, uses the given key usages
	 *
	 * @param key Key
	 * @param subject Subject
	 * @param keyUsage digitalSignature(4), nonRepudiation(3), keyEncipherment(2), dataEncipherment(1)
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @param userTemplateOid Certificate template OID, not added when null
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Name subject, byte keyUsage, ExtendedKeyUsage extendedKeyUsage, String pass, String userTemplateOid) throws CryptoException {
		String hostName;
		try {
			// The host name only feeds the client information attribute, so a lookup failure must
			// not abort the request. It falls back to a fixed placeholder instead.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception x) {
			hostName = "unknown";
		}

		String userName = System.getProperty("user.name");
		String progName = "java.exe";

		com.welrelix.cipher.asn1ext.PKCS10 newP10 = new com.welrelix.cipher.asn1ext.PKCS10();
		try {
			// The public key is exported with the password and wrapped as SubjectPublicKeyInfo. It
			// must be set before makeKeyIdentifier, which hashes whatever SPKI the request info
			// holds at that moment.
			Sequence spki = new Sequence(key.getSubjectPublicKeyInfo(cryptoService.exportPubKey(key, pass), cryptoService), 0);
			newP10.getCertificationRequestInfo().setRDNs(subject);
			newP10.getCertificationRequestInfo().setSubjectPublicKeyInfo(spki);
			// The subject key identifier is the SHA-1 of the serialized SPKI, so a change to the
			// SPKI encoding changes the identifier.
			byte[] keyId = this.makeKeyIdentifier(newP10.getCertificationRequestInfo().getSubjectPublicKeyInfo());
			newP10.getCertificationRequestInfo().getAttributes().addOSVersion(this.cryptoService.getOSVersion());
			newP10.getCertificationRequestInfo().getAttributes().addClientInformation(5, hostName, userName, progName);
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new KeyUsage(new byte[] { keyUsage }, 4));
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new SMIMECapabilities(new String[] { OIDLib.OID_ENCRYPT_GOST_28147_89 }));
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new Extension(Extensions.SUB_KEY_IDENTIFIER, false, SubjectKeyIdentifier.create(keyId)));

			// The template extension is written only for a non-null OID and always comes before
			// the extended key usage extension.
			if (userTemplateOid != null) {
				newP10.getCertificationRequestInfo().getAttributes().addExtension(new CertificateTemplate(userTemplateOid));
			}
			newP10.getCertificationRequestInfo().getAttributes().addExtension(extendedKeyUsage);
			// The name/value pair is built from the request info's own name, which reads state set
			// earlier in this method. It stays after setRDNs.
			newP10.getCertificationRequestInfo().getAttributes().addNameValuePair(newP10.getCertificationRequestInfo().getName());
			newP10.getCertificationRequestInfo().getAttributes().addEnrollmentCSP(1, this.cryptoService.getCSPName(), new byte[0]);

			// Everything that goes into the signed data must be added before this serialization.
			// Anything changed after it would not be covered by the signature.
			byte[] certReqInfo = newP10.getCertificationRequestInfo().serialize();

			byte[] certReqSign = this.cryptoService.sign(key, pass, certReqInfo);
			newP10.getAlgorithmIdentifier().setAlgorithmIdentifier(this.cryptoService.getGost3410_OID(), null);
			// The signature bytes are reversed before being stored. verify reverses them back, so
			// the two must change together.
			newP10.setSignature(IOUtil.swap(certReqSign));

			byte[] pkcs10 = newP10.serialize();

			return IOUtil.encodeBase64(pkcs10);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Checks the request signature using the public key taken from the request itself. The stored
	 * signature is reversed back, mirroring the reversal made when the request was signed, before
	 * it is passed to the crypto service.
	 */
	public boolean verify(byte[] p10der) throws Asn1Exception, CryptoException {
		com.welrelix.cipher.asn1ext.PKCS10 p10 = new com.welrelix.cipher.asn1ext.PKCS10(p10der);
		byte[] certReqInfo = p10.getCertificationRequestInfo().serialize();
		byte[] signature = IOUtil.swap(p10.getSignature().getBitString());

		byte[] pubkeyblob = this.cryptoService.exportPubKeyFromPKCS10(p10der);
		return this.cryptoService.verify(certReqInfo, signature, pubkeyblob);
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given extended key usages
	 *
	 * @param key Key
	 * @param rdns DN in a string form
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, String rdns, String[] extendedKeyUsage, String pass) throws CryptoException {
		return createPKCS10(key,  rdns, extendedKeyUsage, pass, "1.2.643.2.2.46.0.8");
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given extended key usages
	 *
	 * @param key Key
	 * @param rdns DN in a string form
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @param userTemplate Certificate template OID
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, String rdns, String[] extendedKeyUsage, String pass, String userTemplate) throws CryptoException {
		try {
			return createPKCS10(key, new Name(rdns), DEFAULT_KEY_USAGE, new ExtendedKeyUsage(extendedKeyUsage), pass, userTemplate);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given extended key usages
	 *
	 * @param key Key
	 * @param rdns DN in a map form
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @param userTemplate Certificate template OID
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Map<String, String> rdns, String[] extendedKeyUsage, String pass, String userTemplate) throws CryptoException {
		try {
			return createPKCS10(key, new Name(rdns), DEFAULT_KEY_USAGE, new ExtendedKeyUsage(extendedKeyUsage), pass, userTemplate);
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}


	/**
	 * Generates a PKCS#10 request for the given key and rdns, uses the given extended key usages
	 *
	 * @param key Key
	 * @param rdns DN in a map form
	 * @param extendedKeyUsage OID list
	 * @param pass Password for the private key
	 * @return Base64-encoded PKCS#10 request
	 * @throws CryptoException
	 */
	public String createPKCS10(Key key, Map<String, String> rdns, String[] extendedKeyUsage, String pass) throws CryptoException {
		return createPKCS10(key, rdns, extendedKeyUsage, pass, "1.2.643.2.2.46.0.8");
	}

	/**
	 * Reuses the subject, the extended key usages and the public key of an existing certificate.
	 * The returned bytes are the unsigned request info produced by createPKCS10ForPublicKey.
	 */
	public byte[] createPKCS10ForX509(byte[] x509Der) throws CryptoException {
		try {
			X509certificate x509 = new X509certificate(x509Der);
			Name subject= x509.getCertificateInfo().getSubject();
			List<String> extKeyUsage = x509.getCertificateInfo().getExtensions().getExtKeyUsage();
			byte[] pubKeyBlob = cryptoService.exportPubKeyFromX509(x509Der);
			// the raw 64-byte public key sits at the end of the exported blob
			byte[] pubKey = Arrays.copyOfRange(pubKeyBlob, pubKeyBlob.length - 64, pubKeyBlob.length);
			// The subject is passed as its string form and parsed again by setRDNs in
			// createPKCS10ForPublicKey.
			return createPKCS10ForPublicKey(pubKey, subject.toString(), extKeyUsage.toArray(new String[extKeyUsage.size()]));
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.X509_ERROR, x);
		}
	}

	public byte[] createPKCS10ForPublicKey(String pubKeyHex, String rdns, String[] extendedKeyUsage) throws CryptoException {
		byte[] pubKey = IOUtil.hexToBytes(pubKeyHex);
		return createPKCS10ForPublicKey(pubKey, rdns, extendedKeyUsage);
	}

	/**
	 * Returns only the serialized CertificationRequestInfo, unsigned. The caller signs it
	 * elsewhere and completes the request with addSignatureToPKCS10. extendedKeyUsage must not be
	 * null, because its length is read when the CSP name matches.
	 */
	public byte[] createPKCS10ForPublicKey(byte[] pubKey, String rdns, String[] extendedKeyUsage) throws CryptoException {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception x) {
			hostName = "unknown";
		}

		String userName = System.getProperty("user.name");
		String progName = "java.exe";

		com.welrelix.cipher.asn1ext.PKCS10 newP10 = new com.welrelix.cipher.asn1ext.PKCS10();
		try {
			String cspName = this.cryptoService.getCSPName();
			// For the two matched CSP names, one OID is appended to a copy of the array, so the
			// caller's array is left unchanged. Any other CSP name adds nothing.
			if (cspName.contains("Crypto-Pro")) {
				extendedKeyUsage = Arrays.copyOf(extendedKeyUsage, extendedKeyUsage.length + 1);
				extendedKeyUsage[extendedKeyUsage.length - 1] = "1.2.643.100.100.1";
			} else if (cspName.contains("Infotecs")) {
				extendedKeyUsage = Arrays.copyOf(extendedKeyUsage, extendedKeyUsage.length + 1);
				extendedKeyUsage[extendedKeyUsage.length - 1] = "1.2.643.100.100.2";
			}

			newP10.getCertificationRequestInfo().setRDNs(rdns);
			// The public key algorithm and parameter OIDs are fixed here and not taken from the
			// key or the CSP. pubKey is placed as given, for example the trailing 64 bytes cut by
			// createPKCS10ForX509.
			newP10.getCertificationRequestInfo().setSubjectPublicKeyInfo(OIDLib.OID_ENCRYPT_GOST_R3410, new String[] { OIDLib.OID_GostR3410_2001_CryptoPro_XchA_ParamSet, OIDLib.OID_GostR3411_94_CryptoProParamSet }, pubKey);
			byte[] keyId = this.makeKeyIdentifier(newP10.getCertificationRequestInfo().getSubjectPublicKeyInfo());
			newP10.getCertificationRequestInfo().getAttributes().addOSVersion(this.cryptoService.getOSVersion());
			newP10.getCertificationRequestInfo().getAttributes().addClientInformation(5, hostName, userName, progName);
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new KeyUsage(new byte[] { DEFAULT_KEY_USAGE }, 4));
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new SMIMECapabilities(new String[] { OIDLib.OID_ENCRYPT_GOST_28147_89 }));
			newP10.getCertificationRequestInfo().getAttributes().addExtension(new Extension(Extensions.SUB_KEY_IDENTIFIER, false, SubjectKeyIdentifier.create(keyId)));

			newP10.getCertificationRequestInfo().getAttributes().addExtension(new ExtendedKeyUsage(extendedKeyUsage));
			newP10.getCertificationRequestInfo().getAttributes().addEnrollmentCSP(1, this.cryptoService.getCSPName(), new byte[0]);

			byte[] certReqInfo = newP10.getCertificationRequestInfo().serialize();
			// No signature algorithm or signature is set. The value is the to-be-signed part only.
			return certReqInfo;
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}

	/**
	 * Wraps previously built request info bytes with a fixed signature algorithm OID. Unlike the
	 * signing builder, the signature is stored exactly as given, with no byte reversal, so the
	 * caller supplies it in final order.
	 */
	public byte[] addSignatureToPKCS10(byte[] pkcs10, byte[] signature) throws CryptoException {
		try {
			com.welrelix.cipher.asn1ext.PKCS10 p10 = new com.welrelix.cipher.asn1ext.PKCS10();
			p10.setCertificationRequestInfo(pkcs10);
			p10.getAlgorithmIdentifier().setAlgorithmIdentifier(OIDLib.OID_SIGN_GOST_R3410, null);
			p10.setSignature(signature);
			return p10.serialize();
		} catch (Asn1Exception x) {
			throw new CryptoException(Errors.PKCS10_ERROR, x);
		}
	}
	/**
	 * Creates a key identifier for the subjectKeyIdentifier extension as the SHA-1 hash of the serialized SubjectPublicKeyInfo.
	 */
	public byte[] makeKeyIdentifier(SubjectPublicKeyInfo spki) throws Asn1Exception, CryptoException {
		return this.cryptoService.hashSHA1(spki.serialize());
	}

}
