package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.OIDLib;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.util.Map;

/**
 * X.501 Name: SEQUENCE OF RelativeDistinguishedName. The string form is "CN=xxx,E=yyy@mail.example"
 * in encoding order; in values a backslash takes the next character literally ("\," and "\\"), and
 * whitespace around names and values is dropped unless escaped.
 */
public class Name extends Sequence {

	/** An empty name. */
	public Name() {
		super();
	}

	/**
	 * @param dn DN in a string form ("CN=xxx,E=yyy@mail.example"); attribute names go through
	 *            OIDLib.getOIDByName or are given as dotted OIDs; values become UTF8String
	 */
	public Name(String dn) throws Asn1Exception {
		super();
		StringBuilder type = new StringBuilder();
		StringBuilder value = new StringBuilder();
		boolean inValue = false;
		// Length of the value up to its last escaped or non-whitespace character.
		int valueEnd = 0;
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			if (c == '\\') {
				if (++i >= dn.length()) {
					throw new Asn1ExtException("Неверный формат имени: %1.", dn);
				}
				c = dn.charAt(i);
				if (inValue) {
					value.append(c);
					valueEnd = value.length();
				} else {
					type.append(c);
				}
			} else if (c == ',') {
				addRDN(type, value, valueEnd, inValue, dn);
				type.setLength(0);
				value.setLength(0);
				inValue = false;
				valueEnd = 0;
			} else if (!inValue) {
				if (c == '=') {
					inValue = true;
				} else {
					type.append(c);
				}
			} else if (!Character.isWhitespace(c)) {
				value.append(c);
				valueEnd = value.length();
			} else if (value.length() > 0) {
				value.append(c);
			}
		}
		addRDN(type, value, valueEnd, inValue, dn);
	}

	/**
	 * @param rdns attribute names or dotted OIDs to values, in map order
	 */
	public Name(Map<String, String> rdns) throws Asn1Exception {
		super();
		for (Map.Entry<String, String> rdn : rdns.entrySet()) {
			add(new RelativeDistinguishedName(toOID(rdn.getKey().trim()), rdn.getValue()));
		}
	}

	public Name(Sequence seq) throws Asn1ExtException {
		super(seq);
		for (int i = 0; i < size(); i++) {
			if (!(get(i) instanceof Set)) {
				throw new Asn1ExtException("Неверная структура имени%1.", ", элемент " + i);
			}
			set(i, new RelativeDistinguishedName((Set) get(i)));
		}
	}

	public RelativeDistinguishedName getRDN(int index) {
		return (RelativeDistinguishedName) get(index);
	}

	/**
	 * "NAME=value,..." in encoding order, which new Name(String) reads back. Every attribute of a
	 * multi-valued RDN is written as a separate pair.
	 */
	@Override
	public String toString() {
		StringBuilder dn = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			Sequence rdn = (Sequence) get(i);
			for (int k = 0; k < rdn.size(); k++) {
				Sequence atv = (Sequence) rdn.get(k);
				if (dn.length() > 0) {
					dn.append(',');
				}
				dn.append(toName(atv.get(0).toPrintableString())).append('=');
				escape(dn, atv.get(1).toPrintableString());
			}
		}
		return dn.toString();
	}

	private void addRDN(StringBuilder type, StringBuilder value, int valueEnd, boolean inValue, String dn)
			throws Asn1Exception {
		String name = type.toString().trim();
		if (!inValue) {
			// An empty part, such as after a trailing comma, is skipped.
			if (name.isEmpty()) {
				return;
			}
			throw new Asn1ExtException("Неверный формат имени: %1.", dn);
		}
		add(new RelativeDistinguishedName(toOID(name), value.substring(0, valueEnd)));
	}

	private static String toOID(String name) throws Asn1ExtException {
		if (name.matches("[0-9]+(\\.[0-9]+)+")) {
			return name;
		}
		String oid = OIDLib.getOIDByName(name);
		if (oid == null) {
			throw new Asn1ExtException("Неизвестный атрибут имени: %1.", name);
		}
		return oid;
	}

	/** The short name when OIDLib resolves it back to the same OID, otherwise the dotted OID. */
	private static String toName(String oid) {
		String name = OIDLib.getOIDName(oid);
		return oid.equals(OIDLib.getOIDByName(name)) ? name : oid;
	}

	private static void escape(StringBuilder dn, String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ',' || c == '\\'
					|| (Character.isWhitespace(c) && (i == 0 || i == value.length() - 1))) {
				dn.append('\\');
			}
			dn.append(c);
		}
	}
}
