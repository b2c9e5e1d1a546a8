package com.welrelix.asn1;

import java.io.InputStream;

/**
 * Primitive context-specific tag, such as a URI in a GeneralName.
 */
public class ContextDefine extends Quantum {

	ContextDefine(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}

	public byte[] getContext() {
		return value;
	}
}
