/*
 * Builds or checks a KeyTransRecipientInfo SEQUENCE: version 0, issuer and serial number taken
 * from a certificate, the key's algorithm identifier, and the serialized key transport inside an
 * OCTET STRING. A certificate matches when its issuer and serial number equal the stored ones,
 * compared by DER encoding through Quantum.equals.
 */
package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.KeyTransport;

/**
 * KeyTransRecipientInfo: версия, издатель и серийный номер сертификата получателя, алгоритм его
 * ключа и транспорт ключа сессии.
 */
public class RecipientInfo extends Sequence {

	public RecipientInfo(X509certificate certificate, KeyTransport keyTransport) throws Asn1Exception {
		super();
		add(new com.welrelix.asn1.Integer(0));
		// The issuer Name and serial INTEGER objects are added as they are, shared with the
		// certificate's info.
		Sequence issuerAndSerialNumber = new Sequence();
		issuerAndSerialNumber.add(certificate.getCertificateInfo().getIssuer());
		issuerAndSerialNumber.add(certificate.getCertificateInfo().getSerialNumber());
		add(issuerAndSerialNumber);
		add(certificate.getCertificateInfo().getPublicKeyIdentifiers());
		add(new OctetString(keyTransport.serialize()));
	}

	RecipientInfo(Sequence seq) throws Asn1ExtException {
		super(seq);
		// Only the first two elements are type-checked; the rest stay as parsed.
		if (size() < 4 || get(0).getType() != 2 || get(1).getType() != 48 || ((Sequence)get(1)).size() < 2) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "recipient info");
		}
	}

	/**
	 * Получатель совпадает с сертификатом по издателю и серийному номеру.
	 */
	boolean isRecipient(X509certificate certificate) {
		Sequence issuerAndSerialNumber = (Sequence)get(1);
		// equals compares serialized bytes, so a Name from a separate parse of the same DER still
		// matches.
		return issuerAndSerialNumber.get(0).equals(certificate.getCertificateInfo().getIssuer())
				&& issuerAndSerialNumber.get(1).equals(certificate.getCertificateInfo().getSerialNumber());
	}
}
