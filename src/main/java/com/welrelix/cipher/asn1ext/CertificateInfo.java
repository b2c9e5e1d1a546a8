package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;
import com.welrelix.cipher.asn1ext.notions.Extensions;
import com.welrelix.cipher.asn1ext.notions.Name;
import com.welrelix.cipher.asn1ext.notions.SubjectPublicKeyInfo;

/**
 * TBSCertificate: optional [0] {version}, serialNumber INTEGER, signature AlgorithmIdentifier,
 * issuer Name, validity, subject Name, SubjectPublicKeyInfo, optional [1] and [2] unique
 * identifiers, optional [3] {Extensions}. The names, the key info and the extensions replace their
 * elements in place.
 */
public class CertificateInfo extends Sequence {

	private com.welrelix.asn1.Integer serialNumber;

	private Name issuer;

	private Name subject;

	private SubjectPublicKeyInfo subjectPublicKeyInfo;

	private Extensions extensions = new Extensions();

	CertificateInfo(Sequence seq) throws Asn1Exception {
		super(seq);
		int index = 0;
		if (size() > index && get(index).getType() == (byte) 0xA0) { // [0] version
			index++;
		}
		if (size() <= index || get(index).getType() != 2) { // INTEGER
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", серийный номер");
		}
		serialNumber = (com.welrelix.asn1.Integer) get(index++);
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", алгоритм подписи");
		}
		index++;
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", издатель");
		}
		set(index, issuer = new Name((Sequence) get(index++)));
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", срок действия");
		}
		index++;
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", субъект");
		}
		set(index, subject = new Name((Sequence) get(index++)));
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", открытый ключ");
		}
		set(index, subjectPublicKeyInfo = new SubjectPublicKeyInfo((Sequence) get(index++)));
		// [1] and [2] unique identifiers are kept as they are.
		for (; index < size(); index++) {
			if (get(index).getType() == (byte) 0xA3) { // [3] extensions
				ContextSpecific cs = (ContextSpecific) get(index);
				if (cs.size() < 1 || cs.get(0).getType() != 48) {
					throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", расширения сертификата");
				}
				cs.set(0, extensions = new Extensions((Sequence) cs.get(0)));
			}
		}
	}

	public com.welrelix.asn1.Integer getSerialNumber() {
		return serialNumber;
	}

	public Name getIssuer() {
		return issuer;
	}

	public Name getSubject() {
		return subject;
	}

	public SubjectPublicKeyInfo getSubjectPubKeyInfo() {
		return subjectPublicKeyInfo;
	}

	/**
	 * The raw key: the OCTET STRING inside the BIT STRING (64 bytes for GOST R 34.10-2001), or the
	 * bit string itself when it holds no OCTET STRING.
	 */
	public byte[] getPublicKey() {
		return subjectPublicKeyInfo.getPublicKey().getKey();
	}

	public AlgorithmIdentifier getPublicKeyIdentifiers() {
		return subjectPublicKeyInfo.getAlgorithmIdentifier();
	}

	/**
	 * An empty Extensions when the certificate has none, so that the typed getters give their
	 * absent values.
	 */
	public Extensions getExtensions() {
		return extensions;
	}
}
