package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BMPString;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.asn1.UTF8String;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * [n] IMPLICIT SET OF Attribute, each Attribute a SEQUENCE {type OID, values SET}: the
 * attributes of a certification request or of a signer.
 */
public class Attributes extends ContextSpecific {

	private static final String OID_EXTENSION_REQUEST = "1.2.840.113549.1.9.14";

	private static final String OID_NAME_VALUE_PAIR = "1.3.6.1.4.1.311.13.2.1";

	private static final String OID_OS_VERSION = "1.3.6.1.4.1.311.13.2.3";

	/**
	 * Set for attributes built from scratch: their encoding is in DER order. Parsed or copied
	 * attributes keep their own order, so they serialize back to the same bytes.
	 */
	private final boolean derOrder;

	/** [0] holding the elements of the set. */
	public Attributes(Set set) {
		super();
		derOrder = false;
		for (int i = 0; i < set.size(); i++) {
			add(set.get(i));
		}
	}

	/** The copy keeps the tag and shares the element objects of the source. */
	public Attributes(ContextSpecific cs) {
		super(cs);
		derOrder = false;
	}

	/** An empty [n]. */
	public Attributes(byte n) {
		super(n);
		derOrder = true;
	}

	/**
	 * Adds SEQUENCE {oid, SET {}}.
	 *
	 * @return the SET of the attribute's values, to be filled by the caller
	 */
	public Set addAttribute(String oid) {
		Sequence attribute = new Sequence();
		Set values = new Set();
		attribute.add(new ObjectIdentifier(oid));
		attribute.add(values);
		add(attribute);
		return values;
	}

	public void addOSVersion(String osVersion) throws Asn1Exception {
		addAttribute(OID_OS_VERSION).add(new UTF8String(osVersion));
	}

	public void addClientInformation(int clientId, String machineName, String userName, String processName)
			throws Asn1Exception {
		add(new ClientInformation(clientId, machineName, userName, processName));
	}

	/**
	 * Every extension goes into the one extension request attribute, SET {SEQUENCE OF Extension},
	 * which the first call creates.
	 */
	public void addExtension(Extension extension) {
		Sequence extensions = null;
		for (int i = 0; i < size() && extensions == null; i++) {
			if (get(i).getType() == 48) { // SEQUENCE
				Sequence attribute = (Sequence) get(i);
				if (attribute.size() > 1 && attribute.get(0).getType() == 6 // OBJECT IDENTIFIER
						&& OID_EXTENSION_REQUEST.equals(attribute.get(0).toPrintableString())
						&& attribute.get(1).getType() == 49) { // SET
					Set values = (Set) attribute.get(1);
					if (values.size() > 0 && values.get(0).getType() == 48) {
						extensions = (Sequence) values.get(0);
					}
				}
			}
		}
		if (extensions == null) {
			extensions = new Sequence();
			addAttribute(OID_EXTENSION_REQUEST).add(extensions);
		}
		extensions.add(extension);
	}

	/**
	 * Adds the name/value pair SEQUENCE {"Subject", name} as BMPStrings.
	 */
	public void addNameValuePair(Name name) throws Asn1Exception {
		Sequence pair = new Sequence();
		pair.add(new BMPString("Subject"));
		pair.add(new BMPString(name.toString()));
		addAttribute(OID_NAME_VALUE_PAIR).add(pair);
	}

	public void addEnrollmentCSP(int keySpec, String provider, byte[] signature) throws Asn1Exception {
		add(new EnrollmentCSP(keySpec, provider, signature));
	}

	/**
	 * DER orders the encodings of a SET OF as ascending octet strings (X.690 11.6); a request info
	 * is signed over its DER. The elements themselves keep the order in which they were added.
	 */
	@Override
	protected byte[] getContent() throws Asn1Exception {
		if (!derOrder) {
			return super.getContent();
		}
		List<byte[]> encodings = new ArrayList<byte[]>();
		for (int i = 0; i < size(); i++) {
			if (get(i) != null) {
				encodings.add(get(i).serialize());
			}
		}
		encodings.sort(Arrays::compareUnsigned);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (byte[] der : encodings) {
			os.write(der, 0, der.length);
		}
		return os.toByteArray();
	}
}
