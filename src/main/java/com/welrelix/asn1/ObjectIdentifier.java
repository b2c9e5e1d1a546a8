/*
 * Converts between dotted OID text and DER content, where every arc is written in base 128 and the
 * first two arcs are merged into one value, first*40+second.
 */
package com.welrelix.asn1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * OBJECT IDENTIFIER (tag 0x06); the printable form is the dotted one.
 */
public class ObjectIdentifier extends Quantum {

	public ObjectIdentifier(String oid) {
		super((byte) 0x06);
		String[] arcs = oid.trim().split("\\.");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// For "1.2.643" this gives 1*40+2 = 42 (0x2A), then 643 as 0x85 0x03.
		writeArc(os, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++) {
			writeArc(os, new BigInteger(arcs[i]));
		}
		value = os.toByteArray();
	}

	public ObjectIdentifier(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
		// A set high bit on the last octet would leave the final arc unfinished.
		if (value.length == 0 || (value[value.length - 1] & 0x80) != 0) {
			throw new Asn1Exception("Неверное значение OBJECT IDENTIFIER.");
		}
	}

	/** Base 128, high bit set on all but the last byte. */
	private static void writeArc(ByteArrayOutputStream os, BigInteger arc) {
		// Counts 7-bit groups, at least one so that zero writes a single 0x00; 643 has 10 bits, so
		// (10+6)/7 = 2 bytes.
		int n = Math.max(1, (arc.bitLength() + 6) / 7);
		for (int i = n - 1; i >= 0; i--) {
			int b = arc.shiftRight(7 * i).intValue() & 0x7F;
			os.write(i > 0 ? b | 0x80 : b);
		}
	}

	@Override
	public String toPrintableString() {
		StringBuilder oid = new StringBuilder();
		BigInteger arc = BigInteger.ZERO;
		for (byte b : value) {
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
			if ((b & 0x80) == 0) {
				if (oid.length() == 0) {
					// A merged value below 80 is split by 40; from 80 up, the first arc is 2 and
					// the rest goes to the second, so 0x2A prints as 1.2.
					int first = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
					oid.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40L * first)));
				} else {
					oid.append('.').append(arc);
				}
				arc = BigInteger.ZERO;
			}
		}
		return oid.toString();
	}
}
