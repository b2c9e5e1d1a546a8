package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.Quantum;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.io.ByteArrayInputStream;

/**
 * Extension 1.2.643.100.111 naming the owner's signing tool; the value is a UTF8String. The
 * parsed value is kept as it is.
 */
public class SubjectSignTool extends Extension {

	private String signTool;

	public SubjectSignTool(Sequence sequence) throws Asn1Exception {
		super(sequence);
		ByteArrayInputStream der = new ByteArrayInputStream(getExtnValue().getOctetString());
		Quantum value = read(der);
		if (value == null || value.getType() != 12 || der.available() != 0) { // one UTF8String
			throw new Asn1ExtException("Неверная структура данных Subject Sign Tool.");
		}
		signTool = value.toPrintableString();
	}

	@Override
	public String toPrintableString() {
		return signTool;
	}
}
