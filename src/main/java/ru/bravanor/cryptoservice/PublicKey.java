/*
 * Read-only pair of a public-key blob and its GOST OID. The array is stored and returned by
 * reference, so every holder of it shares any changes.
 */
package ru.bravanor.cryptoservice;

/**
 * Class PublicKey: this class holds a public key blob and its GOST OID
 *
 */
public class PublicKey {
    private byte[] publicKeyBlob;
    private String gostOID;

    public PublicKey(byte[] publicKeyBlob, String gostOID) {
        this.publicKeyBlob = publicKeyBlob;
        this.gostOID = gostOID;
    }

    public byte[] getPublicKeyBlob() {
        return publicKeyBlob;
    }

    public String getGostOID() {
        return gostOID;
    }
}
