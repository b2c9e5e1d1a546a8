/*
 * Tests PublicKeyBlob. It serializes a blob and parses it back field by field, builds blobs from a
 * PKCS#10 request and from a certificate, and derives SubjectPublicKeyInfo from a blob. It also
 * checks that malformed input is refused, with every parse failure carrying the same error code.
 */
package ru.bravanor.cryptoservice.mscapi;

import static org.junit.Assert.*;

import com.welrelix.asn1.Null;
import com.welrelix.cipher.asn1ext.PKCS10;
import com.welrelix.cipher.asn1ext.X509certificate;
import java.math.BigInteger;
import java.util.Arrays;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.junit.Test;
import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.Key;
import ru.bravanor.cryptoservice.stub.BouncyCastleCryptoService;
import ru.bravanor.cryptoservice.utils.IOUtil;
import testsupport.GostCertificates;

public class PublicKeyBlobTest {

	@Test
	public void serializeAndParseRoundTrip() throws Exception {
		byte[] key = new byte[64];
		// The two halves of the key differ, so a swapped or reordered key would be caught.
		Arrays.fill(key, 32, 64, (byte) 0xa5);
		byte[] blob = new PublicKeyBlob("1.2.643.2.2.35.1", "1.2.643.2.2.30.0", key).serialize();
		PublicKeyBlob b = PublicKeyBlob.parse(blob);
		assertEquals(6, b.type);
		assertEquals(0x20, b.version);
		assertEquals(Gost.CALG_GR3410EL, b.keyAlg);
		assertEquals("MAG1", b.magic);
		// 64 key bytes times 8 give a keyLen of 512.
		assertEquals(512, b.keyLen);
		assertEquals("1.2.643.2.2.35.1", b.oid_key_exch);
		assertEquals("1.2.643.2.2.30.0", b.oid_cp_param);
		assertArrayEquals(key, b.publicKey);
		assertArrayEquals(blob, b.serialize());
	}

	@Test
	public void blobAndSubjectPublicKeyInfoOfARequest() throws Exception {
		BouncyCastleCryptoService service = new BouncyCastleCryptoService();
		Key k = new ru.bravanor.cryptoservice.pkcs10.PKCS10(service).createPKCS10("k", "CN=Test", "pw");
		byte[] blob = service.exportPubKey(k, "pw");
		// The blob the service exports for a key matches the one built from the request made for
		// that key.
		assertArrayEquals(blob, new PublicKeyBlob(new PKCS10(IOUtil.decodeBase64(k.getP10()))).serialize());
		byte[] info = new ru.bravanor.cryptoservice.pkcs10.PKCS10(service).createPKCS10ForPublicKey(PublicKeyBlob.parse(blob).publicKey, "CN=Test", new String[0]);
		// Feeding the blob's raw key into a request yields the same SubjectPublicKeyInfo that
		// MSCapiKey derives from the blob.
		assertArrayEquals(CertificationRequestInfo.getInstance(info).getSubjectPublicKeyInfo().getEncoded(), new MSCapiKey("k").getSubjectPublicKeyInfo(blob, service));
	}

	@Test
	public void blobOfACertificateWithoutKeyParametersIsNotCutShort() throws Exception {
		X509certificate cert = new X509certificate(GostCertificates.certificate("CN=Test", BigInteger.ONE, GostCertificates.keyPair(), false).getEncoded());
		// Replacing the key parameters with Null removes the parameter identifiers. serialize is
		// expected to throw rather than write a shorter blob.
		cert.getCertificateInfo().getPublicKeyIdentifiers().set(1, new Null());
		assertThrows(IllegalStateException.class, new PublicKeyBlob(cert)::serialize);
	}

	@Test
	public void parseRefusesBadBlobs() throws Exception {
		byte[] good = new PublicKeyBlob(new byte[64]).serialize(), notOid = good.clone(), notSequence = good.clone();
		notOid[18] = 2;
		notSequence[16] = 4;
		// The cases are null, a 35-byte prefix, the two corrupted copies, and the blob without its
		// last byte.
		for (byte[] bad : new byte[][] { null, Arrays.copyOf(good, 35), notOid, notSequence, Arrays.copyOf(good, good.length - 1) }) {
			assertEquals(19, assertThrows(CryptoException.class, () -> PublicKeyBlob.parse(bad)).getErrorCode());
		}
	}
}
