package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BitString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;

/**
 * PKCS#10 CertificationRequest: SEQUENCE {CertificationRequestInfo, signatureAlgorithm
 * AlgorithmIdentifier, signature BIT STRING}. A parsed request serializes back to its own bytes.
 */
public class PKCS10 extends Sequence {

	private CertificationRequestInfo certificationRequestInfo;

	private AlgorithmIdentifier algorithmIdentifier;

	private BitString signature;

	/**
	 * An empty request info, an empty algorithm identifier and no signature yet.
	 */
	public PKCS10() {
		super(3);
		set(0, certificationRequestInfo = new CertificationRequestInfo());
		set(1, algorithmIdentifier = new AlgorithmIdentifier());
	}

	public PKCS10(byte[] der) throws Asn1Exception {
		super(new Sequence(der, 0));
		if (size() != 3 || get(0).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", информация запроса");
		}
		set(0, certificationRequestInfo = new CertificationRequestInfo((Sequence) get(0)));
		if (get(1).getType() != 48) {
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", алгоритм подписи");
		}
		set(1, algorithmIdentifier = new AlgorithmIdentifier((Sequence) get(1)));
		if (get(2).getType() != 3) { // BIT STRING
			throw new Asn1ExtException("Неверная структура запроса PKCS#10%1.", ", подпись");
		}
		signature = (BitString) get(2);
	}

	public CertificationRequestInfo getCertificationRequestInfo() {
		return certificationRequestInfo;
	}

	/**
	 * @param der DER of a CertificationRequestInfo, such as PKCS10.createPKCS10ForPublicKey gives
	 */
	public void setCertificationRequestInfo(byte[] der) throws Asn1Exception {
		set(0, certificationRequestInfo = new CertificationRequestInfo(new Sequence(der, 0)));
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return algorithmIdentifier;
	}

	/**
	 * Stored as given, as a BIT STRING with no unused bits.
	 */
	public void setSignature(byte[] signature) {
		set(2, this.signature = new BitString(signature, (byte) 0));
	}

	public BitString getSignature() {
		return signature;
	}
}
