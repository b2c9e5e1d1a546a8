package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;
import com.welrelix.cipher.asn1ext.notions.Attributes;
import com.welrelix.cipher.asn1ext.notions.Name;
import com.welrelix.cipher.asn1ext.notions.SubjectPublicKeyInfo;

/**
 * PKCS#10 CertificationRequestInfo: SEQUENCE {version INTEGER 0, subject Name,
 * SubjectPublicKeyInfo, attributes [0] IMPLICIT SET OF Attribute}. A parsed info serializes back
 * to its own bytes.
 */
public class CertificationRequestInfo extends Sequence {

	private Name subject;

	private SubjectPublicKeyInfo subjectPublicKeyInfo;

	private Attributes attributes;

	/**
	 * Version 0, an empty subject and no attributes; the key slot stays empty until
	 * setSubjectPublicKeyInfo.
	 */
	CertificationRequestInfo() {
		super(4);
		set(0, new com.welrelix.asn1.Integer(0));
		set(1, subject = new Name());
		set(3, attributes = new Attributes((byte) 0));
	}

	CertificationRequestInfo(Sequence seq) throws Asn1ExtException {
		super(seq);
		if (size() < 3 || size() > 4 || get(0).getType() != 2) { // INTEGER
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", версия");
		}
		if (get(1).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", субъект");
		}
		set(1, subject = new Name((Sequence) get(1)));
		if (get(2).getType() != 48) {
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", открытый ключ");
		}
		set(2, subjectPublicKeyInfo = new SubjectPublicKeyInfo((Sequence) get(2)));
		if (size() > 3) {
			if (get(3).getType() != (byte) 0xA0) { // [0]
				throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", атрибуты");
			}
			set(3, attributes = new Attributes((ContextSpecific) get(3)));
		}
	}

	public void setRDNs(Name name) {
		set(1, subject = name);
	}

	/**
	 * @param dn DN in a string form ("CN=xxx,E=yyy@mail.example")
	 */
	public void setRDNs(String dn) throws Asn1Exception {
		setRDNs(new Name(dn));
	}

	public void setSubjectPublicKeyInfo(Sequence spki) throws Asn1ExtException {
		set(2, subjectPublicKeyInfo = new SubjectPublicKeyInfo(spki));
	}

	/**
	 * The key goes as an OCTET STRING inside the BIT STRING, as in GOST certificates.
	 */
	public void setSubjectPublicKeyInfo(String algOid, String[] paramOids, byte[] key) throws Asn1Exception {
		set(2, subjectPublicKeyInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(algOid, paramOids), key));
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return subjectPublicKeyInfo;
	}

	public Name getName() {
		return subject;
	}

	/**
	 * A parsed info without attributes gets an empty [0] on the first call.
	 */
	public Attributes getAttributes() {
		if (attributes == null) {
			attributes = new Attributes((byte) 0);
			add(attributes);
		}
		return attributes;
	}
}
