/*
 * Holds a BMPString as the UTF-16 big-endian bytes of its text, two octets per BMP character, and
 * decodes them the same way for printing; a null string is refused.
 */
package com.welrelix.asn1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * BMPString (tag 0x1E): UTF-16 big-endian.
 */
public class BMPString extends Quantum {

	public BMPString(String s) throws Asn1Exception {
		super((byte) 0x1E);
		if (s == null) {
			throw new Asn1Exception("Пустая строка BMPString.");
		}
		value = s.getBytes(StandardCharsets.UTF_16BE);
	}

	/**
	 * The copy keeps the tag and shares the source's byte array.
	 */
	public BMPString(BMPString s) {
		super(s.type);
		value = s.value;
	}

	BMPString(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}

	@Override
	public String toPrintableString() {
		return new String(value, StandardCharsets.UTF_16BE);
	}
}
