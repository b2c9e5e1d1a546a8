package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BitString;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.io.ByteArrayInputStream;

/**
 * SubjectPublicKeyInfo: SEQUENCE {algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING}. A
 * GOST key sits in the BIT STRING as the DER of an OCTET STRING, as in GOST certificates.
 */
public class SubjectPublicKeyInfo extends Sequence {

	/**
	 * The BIT STRING of the key.
	 */
	public static class SubjectPublicKey extends BitString {

		private SubjectPublicKey(BitString bitString) {
			super(bitString);
		}

		private SubjectPublicKey(byte[] bits) {
			super(bits, (byte) 0);
		}

		/**
		 * The content of the OCTET STRING the bits hold (64 bytes for GOST R 34.10-2001), or the
		 * bits themselves when they are not exactly one OCTET STRING.
		 */
		public byte[] getKey() {
			byte[] bits = getBitString();
			if (bits.length > 1 && bits[0] == 4) { // OCTET STRING
				ByteArrayInputStream is = new ByteArrayInputStream(bits, 1, bits.length - 1);
				try {
					byte[] key = new OctetString((byte) 4, is).getOctetString();
					if (is.available() == 0) {
						return key;
					}
				} catch (Asn1Exception x) {
					// not an OCTET STRING: the bits are the key
				}
			}
			return bits;
		}
	}

	private AlgorithmIdentifier algorithmIdentifier;

	private SubjectPublicKey publicKey;

	public SubjectPublicKeyInfo(AlgorithmIdentifier algorithmIdentifier, byte[] key) throws Asn1Exception {
		super();
		add(this.algorithmIdentifier = algorithmIdentifier);
		add(publicKey = new SubjectPublicKey(new OctetString(key).serialize()));
	}

	public SubjectPublicKeyInfo(Sequence seq) throws Asn1ExtException {
		super(seq);
		if (size() != 2 || get(0).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура открытого ключа%1.", ", алгоритм");
		}
		set(0, algorithmIdentifier = new AlgorithmIdentifier((Sequence) get(0)));
		if (get(1).getType() != 3) { // BIT STRING
			throw new Asn1ExtException("Неверная структура открытого ключа%1.", ", ключ");
		}
		set(1, publicKey = new SubjectPublicKey((BitString) get(1)));
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return algorithmIdentifier;
	}

	public SubjectPublicKey getPublicKey() {
		return publicKey;
	}
}
