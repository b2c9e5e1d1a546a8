package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

/**
 * One revoked certificate of a CRL: SEQUENCE {userCertificate INTEGER, revocationDate Time,
 * crlEntryExtensions OPTIONAL}.
 */
public class CRLElement extends Sequence {

	public CRLElement(Sequence seq) throws Asn1ExtException {
		super(seq);
		if (size() < 2 || get(0).getType() != 2) { // INTEGER
			throw new Asn1ExtException("Неверная структура списка отзыва%1.", ", отозванный сертификат");
		}
	}
}
