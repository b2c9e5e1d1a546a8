/*
 * Holds a UTF8String as the UTF-8 bytes of its text; a null string is refused, and printing
 * decodes the octets as UTF-8.
 */
package com.welrelix.asn1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * UTF8String (tag 0x0C).
 */
public class UTF8String extends Quantum {

	public UTF8String(String s) throws Asn1Exception {
		super((byte) 0x0C);
		if (s == null) {
			throw new Asn1Exception("Пустая строка UTF8String.");
		}
		value = s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The copy keeps the tag and shares the source's byte array.
	 */
	public UTF8String(UTF8String s) {
		super(s.type);
		value = s.value;
	}

	UTF8String(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}

	@Override
	public String toPrintableString() {
		return new String(value, StandardCharsets.UTF_8);
	}
}
