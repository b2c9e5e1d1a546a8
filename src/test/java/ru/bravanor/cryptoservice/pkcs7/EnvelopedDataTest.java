/*
 * Checks that EnvelopedDataOutputStream and EnvelopedDataInputStream agree on one in-memory
 * encoding: envelope writes three content blocks for two recipients, and open parses the bytes
 * back. The round-trip test reads the header fields, finds each recipient's info by its
 * certificate and reads the blocks back in write order. The second test damages copies of the same
 * bytes and expects CryptoException, either when the reader is built or, for a truncated stream,
 * only when it looks past the last block.
 */
package ru.bravanor.cryptoservice.pkcs7;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.Gost2814789EncryptedKey;
import org.bouncycastle.asn1.cryptopro.GostR3410KeyTransport;
import org.bouncycastle.asn1.cryptopro.GostR3410TransportParameters;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;

import com.welrelix.asn1.OctetString;
import com.welrelix.cipher.asn1ext.RecipientInfo;
import com.welrelix.cipher.asn1ext.X509certificate;

import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.SessionKey;
import testsupport.GostCertificates;

public class EnvelopedDataTest {

	/**
	 * Eight bytes that go into each key transport's parameters and into the envelope, where the
	 * reader must return them unchanged.
	 */
	private static final byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final String ALG = "1.2.643.2.2.31.1";
	/**
	 * One byte, 300 zero bytes and an empty array: each write call must come back as one block of
	 * the same bytes, the empty one included.
	 */
	private static final byte[][] BLOCKS = { { 9 }, new byte[300], {} };

	/**
	 * Every call makes a fresh key pair, so no two certificates share a public key, and a
	 * certificate made later matches no recipient.
	 */
	private static byte[] cert(String cn, int serial) throws Exception {
		return GostCertificates.certificate("CN=" + cn, BigInteger.valueOf(serial), GostCertificates.keyPair(), false).getEncoded();
	}

	/**
	 * Only byte 0 of the 32-byte key differs between fills, which is enough to tell the two
	 * recipients' transports apart after the round trip; the envelope only has to carry these
	 * bytes unchanged.
	 */
	private static byte[] keyTransport(int fill) throws Exception {
		byte[] key = new byte[32];
		key[0] = (byte) fill;
		SubjectPublicKeyInfo eph = SubjectPublicKeyInfo.getInstance(GostCertificates.keyPair().getPublic().getEncoded());
		return new GostR3410KeyTransport(new Gost2814789EncryptedKey(key, new byte[] { 1, 2, 3, 4 }),
				new GostR3410TransportParameters(CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_A_ParamSet, eph, IV))
				.getEncoded();
	}

	/**
	 * Only the first two key transports are used, and session key i is paired with certificate i,
	 * as the round-trip test checks per recipient. The stream is closed before toByteArray so the
	 * reader gets the complete encoding.
	 */
	private static byte[] envelope(byte[][] certs, byte[][] kts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		EnvelopedDataOutputStream out = new EnvelopedDataOutputStream(certs,
				new SessionKey[] { new SessionKey(kts[0]), new SessionKey(kts[1]) }, IV, ALG, bytes);
		for (byte[] block : BLOCKS) {
			out.write(block);
		}
		out.close();
		return bytes.toByteArray();
	}

	private static EnvelopedDataInputStream open(byte[] der) throws Exception {
		return new EnvelopedDataInputStream(new ByteArrayInputStream(der));
	}

	@Test
	public void twoRecipientsWrittenAndRead() throws Exception {
		byte[][] certs = { cert("A", 1), cert("B", 2) };
		byte[][] kts = { keyTransport(1), keyTransport(2) };
		EnvelopedDataInputStream in = open(envelope(certs, kts));
		assertEquals("1.2.840.113549.1.7.3", in.getEnvelopedDataOID().toPrintableString());
		assertEquals(0, in.getVersion().intValue().intValue());
		assertEquals("1.2.840.113549.1.7.1", in.getEncryptedDataOID().toPrintableString());
		assertArrayEquals(IV, in.getEncryptedContentInfo_iv());
		assertEquals(ALG, in.getEncryptedContentInfo_algorithmOID());
		for (int i = 0; i < 2; i++) {
			X509certificate c = new X509certificate(certs[i]);
			// Element 2 of the recipient info must equal the certificate's public key identifiers,
			// and element 3 must be an OctetString holding the key transport bytes as given.
			RecipientInfo ri = in.getRecipientInfoByX509(c);
			assertEquals(c.getCertificateInfo().getPublicKeyIdentifiers(), ri.get(2));
			assertArrayEquals(kts[i], ((OctetString) ri.get(3)).getOctetString());
		}
		// A certificate whose key is not in the envelope gives null rather than an exception.
		assertNull(in.getRecipientInfoByX509(new X509certificate(cert("C", 3))));
		for (byte[] block : BLOCKS) {
			assertTrue(in.hasNextBlock());
			assertArrayEquals(block, in.nextBlock());
		}
		assertFalse(in.hasNextBlock());
	}

	@Test
	public void malformedStreamsRejected() throws Exception {
		byte[] good = envelope(new byte[][] { cert("A", 1), cert("B", 2) }, new byte[][] { keyTransport(1), keyTransport(2) });
		byte[] definite = good.clone();
		// Puts 0x7F, a definite short-form length of 127, in place of the first length octet; the
		// reader must reject this when it is constructed.
		definite[1] = 0x7F;
		assertThrows(CryptoException.class, () -> open(definite));
		byte[] badRecipients = good.clone();
		// The check pins the offset, so a change in the header layout fails here instead of
		// corrupting some other byte; 0x30 is the SEQUENCE tag.
		assertEquals(0x31, badRecipients[20]); // SET tag of the recipient infos
		badRecipients[20] = 0x30;
		assertThrows(CryptoException.class, () -> open(badRecipients));
		// With the last byte dropped, all three blocks still read; the fault only surfaces on the
		// hasNextBlock call after the last block.
		EnvelopedDataInputStream cut = open(java.util.Arrays.copyOf(good, good.length - 1));
		for (int i = 0; i < BLOCKS.length; i++) {
			cut.hasNextBlock();
			cut.nextBlock();
		}
		assertThrows(CryptoException.class, cut::hasNextBlock);
	}
}
