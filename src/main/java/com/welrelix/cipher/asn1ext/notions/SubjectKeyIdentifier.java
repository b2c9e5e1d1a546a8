package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OctetString;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.io.ByteArrayInputStream;

/**
 * The key identifier of the subject key identifier extension 2.5.29.14, whose value is the DER of
 * an OCTET STRING holding the identifier.
 */
public class SubjectKeyIdentifier extends OctetString {

	/** Parses the extension value; the octets of this object are the key identifier. */
	public SubjectKeyIdentifier(OctetString extnValue) throws Asn1Exception {
		super(parse(extnValue.getOctetString()));
	}

	/** The extension value for the key identifier. */
	public static OctetString create(byte[] keyId) throws Asn1Exception {
		return new OctetString(new OctetString(keyId).serialize());
	}

	private static OctetString parse(byte[] der) throws Asn1Exception {
		if (der.length < 2 || der[0] != 4) { // OCTET STRING
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", идентификатор ключа субъекта");
		}
		ByteArrayInputStream is = new ByteArrayInputStream(der, 1, der.length - 1);
		OctetString keyId = new OctetString((byte) 4, is);
		if (is.available() != 0) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", идентификатор ключа субъекта");
		}
		return keyId;
	}
}
