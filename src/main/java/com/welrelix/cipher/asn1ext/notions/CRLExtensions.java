/*
 * Wraps a parsed context-specific element of a CRL and retypes its first child as Extensions, so
 * callers can query the extensions directly; the child must be a SEQUENCE, or the constructor
 * throws.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

/**
 * The extensions of a CRL: [0] EXPLICIT Extensions, typed in place.
 */
public class CRLExtensions extends ContextSpecific {

	public CRLExtensions(ContextSpecific cs) throws Asn1Exception {
		super(cs);
		if (size() < 1 || get(0).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура списка отзыва%1.", ", расширения");
		}
		set(0, new Extensions((Sequence) get(0)));
	}
}
