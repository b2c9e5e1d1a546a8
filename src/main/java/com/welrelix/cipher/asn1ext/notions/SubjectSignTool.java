package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

/**
 * Extension 1.2.643.100.111 naming the owner's signing tool; the value is a UTF8String. The
 * parsed value is kept as it is.
 */
public class SubjectSignTool extends Extension {

	private String signTool;

	public SubjectSignTool(Sequence sequence) throws Asn1Exception {
		super(sequence);
		// The value is read as the only element of a SEQUENCE of the same content.
		byte[] der = new OctetString(getExtnValue().getOctetString()).serialize();
		der[0] = 48; // SEQUENCE
		Sequence value = new Sequence(der, 0);
		if (value.size() != 1 || value.get(0).getType() != 12) { // UTF8String
			throw new Asn1ExtException("Неверная структура данных Subject Sign Tool.");
		}
		signTool = value.get(0).toPrintableString();
	}

	@Override
	public String toPrintableString() {
		return signTool;
	}
}
