package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Quantum;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.io.InputStream;

/**
 * AlgorithmIdentifier: SEQUENCE {algorithm OID, parameters ANY OPTIONAL}. Built parameters are
 * one SEQUENCE of the given values in order: byte[] as OCTET STRING, String as OBJECT IDENTIFIER.
 */
public class AlgorithmIdentifier extends Sequence {

	/** Empty until setAlgorithmIdentifier. */
	public AlgorithmIdentifier() {
		super();
	}

	/**
	 * @param params null or empty for no parameters
	 */
	public AlgorithmIdentifier(String oid, Object[] params) throws Asn1ExtException {
		super();
		setAlgorithmIdentifier(oid, params);
	}

	public AlgorithmIdentifier(Sequence seq) throws Asn1ExtException {
		super(seq);
		check();
	}

	/** Reads length and content; the tag is already read and must be SEQUENCE. */
	public AlgorithmIdentifier(byte tag, InputStream is) throws Asn1Exception {
		super(tag, is);
		if (tag != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура идентификатора алгоритма%1.", ", тег " + (tag & 0xFF));
		}
		check();
	}

	private void check() throws Asn1ExtException {
		if (size() < 1 || get(0).getType() != 6) { // OBJECT IDENTIFIER
			throw new Asn1ExtException("Неверная структура идентификатора алгоритма%1.", ", алгоритм");
		}
	}

	/** Replaces the whole contents. */
	public void setAlgorithmIdentifier(String oid, Object[] params) throws Asn1ExtException {
		elements.clear();
		add(new ObjectIdentifier(oid));
		if (params != null && params.length > 0) {
			Sequence parameters = new Sequence();
			for (Object p : params) {
				if (p instanceof byte[]) {
					parameters.add(new OctetString((byte[]) p));
				} else if (p instanceof String) {
					parameters.add(new ObjectIdentifier((String) p));
				} else {
					throw new Asn1ExtException("Неверный параметр алгоритма: %1.", String.valueOf(p));
				}
			}
			add(parameters);
		}
	}

	/** null while empty. */
	public ObjectIdentifier getAlgorithm() {
		return size() > 0 ? (ObjectIdentifier) get(0) : null;
	}

	/** null when there are no parameters. */
	public Quantum getParameters() {
		return size() > 1 ? get(1) : null;
	}
}
