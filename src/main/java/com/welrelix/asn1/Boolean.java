/*
 * Encodes a BOOLEAN as one content octet, 0xFF for true and 0 for false; parsing demands exactly
 * one octet.
 */
package com.welrelix.asn1;

import java.io.InputStream;

/**
 * BOOLEAN (tag 0x01).
 */
public class Boolean extends Quantum {

	public Boolean(boolean b) {
		super((byte) 0x01);
		value = new byte[] { (byte) (b ? 0xFF : 0) };
	}

	Boolean(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
		if (value.length != 1) {
			throw new Asn1Exception("Неверное значение BOOLEAN.");
		}
	}

	/**
	 * Any nonzero octet reads as true, so a parsed 0x01 is true too.
	 */
	public boolean isTrue() {
		return value[0] != 0;
	}

	@Override
	public String toPrintableString() {
		return String.valueOf(isTrue());
	}
}
