package com.welrelix.asn1;

import java.io.InputStream;
import java.util.List;

/**
 * SET (tag 0x31). Elements keep the order in which they were parsed or added.
 */
public class Set extends Sequence {

	protected final List<Quantum> set = elements;

	public Set() {
		super((byte) 0x31);
	}

	public Set(Set set) {
		super((byte) 0x31, set);
	}

	public Set(byte[] der, int offset) throws Asn1Exception {
		this((byte) 0x31, open(der, offset, (byte) 0x31));
	}

	protected Set(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}
}
