/*
 * Builds the certificate template extension for a given template OID. The static helper encodes
 * SEQUENCE {OID} into the OCTET STRING value before the Extension constructor receives it.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;

/**
 * Non-critical certificate template extension 1.3.6.1.4.1.311.21.7: SEQUENCE {template OID}.
 */
public class CertificateTemplate extends Extension {

	public CertificateTemplate(String templateOid) throws Asn1Exception {
		super(Extensions.OID_CERTIFICATE_TEMPLATE, false, createValue(templateOid));
	}

	/**
	 * This is static because the value has to exist before the super call can run.
	 */
	private static OctetString createValue(String templateOid) throws Asn1Exception {
		Sequence template = new Sequence();
		template.add(new ObjectIdentifier(templateOid));
		return new OctetString(template.serialize());
	}
}
