/*
 * A NULL built here has empty content; a parsed one keeps what it read.
 */
package com.welrelix.asn1;

import java.io.InputStream;

/**
 * NULL (tag 0x05).
 */
public class Null extends Quantum {

	public Null() {
		super((byte) 0x05);
	}

	Null(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}
}
