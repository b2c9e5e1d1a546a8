package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BitString;
import com.welrelix.asn1.OctetString;

/**
 * Critical key usage extension 2.5.29.15; the value is a BIT STRING.
 */
public class KeyUsage extends Extension {

	/**
	 * @param bits digitalSignature is the high bit of the first byte
	 * @param unusedBits unused low bits of the last byte
	 */
	public KeyUsage(byte[] bits, int unusedBits) throws Asn1Exception {
		super(Extensions.KEY_USAGE, true, new OctetString(new BitString(bits, (byte) unusedBits).serialize()));
	}
}
