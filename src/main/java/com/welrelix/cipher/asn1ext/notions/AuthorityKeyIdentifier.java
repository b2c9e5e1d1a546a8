package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;

/**
 * The SEQUENCE of the authority key identifier extension 2.5.29.35: [0] keyIdentifier, [1]
 * authorityCertIssuer, [2] authorityCertSerialNumber, each optional.
 */
public class AuthorityKeyIdentifier extends Sequence {

	/** Parses the extension value. */
	public AuthorityKeyIdentifier(OctetString extnValue) throws Asn1Exception {
		super(extnValue);
	}
}
