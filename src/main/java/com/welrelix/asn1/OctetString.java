package com.welrelix.asn1;

import java.io.InputStream;

/**
 * OCTET STRING (tag 0x04).
 */
public class OctetString extends Quantum {

	public OctetString(byte[] octets) {
		super((byte) 0x04);
		value = octets;
	}

	public OctetString(OctetString octetString) {
		super(octetString.type);
		value = octetString.value;
	}

	public OctetString(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}

	/** A primitive encoding cannot fail, so no checked exception. */
	@Override
	public byte[] serialize() {
		return encode(type, value);
	}

	public byte[] getOctetString() {
		return value;
	}
}
