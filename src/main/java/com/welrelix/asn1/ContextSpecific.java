package com.welrelix.asn1;

import java.io.InputStream;

/**
 * Constructed context-specific tag [n]; holds elements like a SEQUENCE.
 */
public class ContextSpecific extends Sequence {

	/** [0] */
	public ContextSpecific() {
		this((byte) 0);
	}

	/** [n] */
	public ContextSpecific(byte n) {
		super((byte) (0xA0 | n));
	}

	/** The copy keeps the tag and shares the element objects of the source. */
	public ContextSpecific(ContextSpecific cs) {
		super(cs.type, cs);
	}

	protected ContextSpecific(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}
}
