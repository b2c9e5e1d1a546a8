package com.welrelix.asn1;

import java.io.InputStream;
import java.util.Arrays;

/**
 * BIT STRING (tag 0x03): the count of unused bits in the last byte, then the bits.
 */
public class BitString extends Quantum {

	public BitString(byte[] bits, byte unusedBits) {
		super((byte) 0x03);
		value = new byte[bits.length + 1];
		value[0] = unusedBits;
		System.arraycopy(bits, 0, value, 1, bits.length);
	}

	public BitString(BitString bitString) {
		super(bitString.type);
		value = bitString.value;
	}

	public BitString(byte[] der, int offset) throws Asn1Exception {
		this((byte) 0x03, open(der, offset, (byte) 0x03));
	}

	BitString(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
		if (value.length == 0 || value[0] < 0 || value[0] > 7) {
			throw new Asn1Exception("Неверное значение BIT STRING.");
		}
	}

	/** The bits without the unused-bits count. */
	public byte[] getBitString() {
		return Arrays.copyOfRange(value, 1, value.length);
	}

	@Override
	public String toPrintableString() {
		return bytesToHex(getBitString());
	}
}
