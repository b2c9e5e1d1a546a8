/*
 * Wraps an INTEGER whose content octets are the big-endian two's-complement value, built and read
 * back through BigInteger.
 */
package com.welrelix.asn1;

import java.io.InputStream;
import java.math.BigInteger;

/**
 * INTEGER (tag 0x02).
 */
public class Integer extends Quantum {

	public Integer(int n) {
		super((byte) 0x02);
		// toByteArray gives the minimal signed form: 128 becomes 00 80, and -1 becomes FF.
		value = BigInteger.valueOf(n).toByteArray();
	}

	public Integer(Integer integer) {
		super(integer.type);
		value = integer.value;
	}

	public Integer(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
		if (value.length == 0) {
			throw new Asn1Exception("Пустое значение INTEGER.");
		}
	}

	/**
	 * open rejects any tag at offset other than 0x02.
	 */
	public Integer(byte[] der, int offset) throws Asn1Exception {
		this((byte) 0x02, open(der, offset, (byte) 0x02));
	}

	/**
	 * Signed reading, so content FF gives -1, not 255.
	 */
	public BigInteger intValue() {
		return new BigInteger(value);
	}

	@Override
	public String toPrintableString() {
		return intValue().toString();
	}
}
