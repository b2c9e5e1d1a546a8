package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.notions.Name;
import com.welrelix.cipher.asn1ext.notions.RelativeDistinguishedName;

/**
 * X.509 certificate: SEQUENCE {tbsCertificate, signatureAlgorithm, signatureValue}. The
 * certificate info replaces element 0 in place, so the certificate serializes back to its bytes.
 */
public class X509certificate extends Sequence {

	private CertificateInfo certificateInfo;

	public X509certificate(byte[] der) throws Asn1Exception {
		this(new Sequence(der, 0));
	}

	public X509certificate(Sequence seq) throws Asn1Exception {
		super(seq);
		if (size() < 3 || get(0).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", информация сертификата");
		}
		if (get(1).getType() != 48) { // SEQUENCE
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", алгоритм подписи");
		}
		if (get(2).getType() != 3) { // BIT STRING
			throw new Asn1ExtException("Неверная структура X.509 сертификата%1.", ", подпись");
		}
		set(0, certificateInfo = new CertificateInfo((Sequence) get(0)));
	}

	public CertificateInfo getCertificateInfo() {
		return certificateInfo;
	}

	/**
	 * The first issuer RDN whose attribute type is oid, or null when the issuer has none.
	 */
	public RelativeDistinguishedName getIssuerRDN(String oid) {
		Name issuer = certificateInfo.getIssuer();
		for (int i = 0; i < issuer.size(); i++) {
			RelativeDistinguishedName rdn = issuer.getRDN(i);
			if (rdn.getOID().equals(oid)) {
				return rdn;
			}
		}
		return null;
	}
}
