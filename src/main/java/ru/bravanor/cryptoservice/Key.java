/*
 * Abstract holder for one key container's data: an alias, raw X.509 certificate bytes, a
 * thumbprint and a p10 string. All of these are mutable, unvalidated fields. Subclasses supply
 * getSubjectPublicKeyInfo, while exportPubKey reads the public-key structure straight from an
 * already parsed certificate.
 */
package ru.bravanor.cryptoservice;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.cipher.asn1ext.X509certificate;

/**
 * Class Key: this class contains alias (if the container contains certificate) and
 * X509 certificate if exists.
 *
 */
public abstract class Key {
    protected String alias;
    protected byte[] x509ctx;
    protected byte[] thumbprint;
    protected String p10;

    public Key() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public byte[] getX509ctx() {
        return x509ctx;
    }

    public void setX509ctx(byte[] x509ctx) {
        this.x509ctx = x509ctx;
    }

    public byte[] getThumbprint() {
        return thumbprint;
    }

    public void setThumbprint(byte[] thumbprint) {
        this.thumbprint = thumbprint;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) { this.p10 = p10; }

    public abstract byte[] getSubjectPublicKeyInfo(byte[] data, CryptoService crypto) throws CryptoException;

    /**
     * Returns the serialized SubjectPublicKeyInfo element of the certificate, not just the raw key
     * bits.
     */
    public byte[] exportPubKey(X509certificate x509) throws CryptoException {
        try {
            return x509.getCertificateInfo().getSubjectPubKeyInfo().serialize();
        } catch (Asn1Exception x) {
            // An ASN.1 serialization failure becomes ASN1_BAD_FORMAT with the cause attached.
            throw new CryptoException(Errors.ASN1_BAD_FORMAT, x);
        }
    }
}
