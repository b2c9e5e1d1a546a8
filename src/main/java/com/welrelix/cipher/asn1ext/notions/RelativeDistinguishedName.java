package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.asn1.UTF8String;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

/**
 * SET OF AttributeTypeAndValue, each a SEQUENCE {OID, value}. RDNs compare by their encoding.
 */
public class RelativeDistinguishedName extends Set {

	/**
	 * One attribute with the value as a UTF8String.
	 */
	RelativeDistinguishedName(String oid, String value) throws Asn1Exception {
		super();
		Sequence atv = new Sequence();
		atv.add(new ObjectIdentifier(oid));
		atv.add(new UTF8String(value));
		add(atv);
	}

	RelativeDistinguishedName(Set set) throws Asn1ExtException {
		super(set);
		if (size() < 1) {
			throw new Asn1ExtException("Неверная структура имени%1.", ", пустой набор атрибутов");
		}
		for (int i = 0; i < size(); i++) {
			if (get(i).getType() != 48 || ((Sequence) get(i)).size() < 2 // SEQUENCE
					|| ((Sequence) get(i)).get(0).getType() != 6) { // OBJECT IDENTIFIER
				throw new Asn1ExtException("Неверная структура имени%1.", ", атрибут");
			}
		}
	}

	/**
	 * The dotted attribute type of the first (usually the only) attribute.
	 */
	public String getOID() {
		return ((Sequence) get(0)).get(0).toPrintableString();
	}
}
