/*
 * Builds the S/MIME capabilities extension from a list of OIDs. Each OID is wrapped in its own
 * SEQUENCE inside an outer SEQUENCE, and the DER of that outer SEQUENCE becomes the non-critical
 * extension value.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;

/**
 * Non-critical S/MIME capabilities extension 1.2.840.113549.1.9.15: SEQUENCE OF SEQUENCE
 * {capability OID}.
 */
public class SMIMECapabilities extends Extension {

	public SMIMECapabilities(String[] oids) throws Asn1Exception {
		super(Extensions.SMIMECAPABILITIES, false, createValue(oids));
	}

	private static OctetString createValue(String[] oids) throws Asn1Exception {
		Sequence capabilities = new Sequence();
		// Capabilities keep array order, and an empty array yields an empty SEQUENCE.
		for (String oid : oids) {
			Sequence capability = new Sequence();
			capability.add(new ObjectIdentifier(oid));
			capabilities.add(capability);
		}
		return new OctetString(capabilities.serialize());
	}
}
