/*
 * Describes a key held by the platform crypto provider, reached either by alias or by certificate
 * context and thumbprint, together with the provider name and type needed to open it.
 * getSubjectPublicKeyInfo turns a public-key blob into a DER SubjectPublicKeyInfo through
 * PublicKeyBlob.
 */
package ru.bravanor.cryptoservice.mscapi;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;
import com.welrelix.cipher.asn1ext.notions.SubjectPublicKeyInfo;

import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.CryptoService;
import ru.bravanor.cryptoservice.Errors;
import ru.bravanor.cryptoservice.Key;

public class MSCapiKey extends Key {

    private byte[] pubkeyblob;
    private String cspName;
    private int cspType;
    private int keyType;
    
    /**
     * Values for keyType; the constructors that take no keyType argument use KT_KEY_CONTAINER.
     */
    public static final int KT_KEY_CONTAINER = 0x01;
    public static final int KT_WINDOWS_STORE = 0x02;

    
    public MSCapiKey(String alias, byte[] x509Ctx, byte[] thumbprint, int keyType) {
	super();
	this.alias = alias;
	this.keyType = keyType;
	this.x509ctx = x509Ctx;
	this.thumbprint = thumbprint;
	pubkeyblob = null;
    }

    /**
     * The blob is assigned after chaining, so it replaces the null that the main constructor
     * stores.
     */
    public MSCapiKey(String alias, byte[] pubkeyblob) {
	this(alias, null, null, KT_KEY_CONTAINER);
	this.pubkeyblob = pubkeyblob;
    }

    public MSCapiKey(String alias) {
	this(alias, null, null, KT_KEY_CONTAINER);
    }

    public MSCapiKey(byte[] x509ctx, byte[] thumbprint, int keyType) {
	this(null, x509ctx, thumbprint, keyType);
    }

    public byte[] getPubkeyblob() {
	return pubkeyblob;
    }

    public void setPubkeyblob(byte[] pubkeyblob) {
	this.pubkeyblob = pubkeyblob;
    }

    public int getKeyType() {
	return keyType;
    }

    public void setKeyType(int keyType) {
	this.keyType = keyType;
    }


    @Override
    public byte[] getSubjectPublicKeyInfo(byte[] blob, CryptoService cryptoService) throws CryptoException {
	try {
	    PublicKeyBlob pkb = PublicKeyBlob.parse(blob);
	    // The algorithm OID comes from the service, and the two parameter OIDs follow in blob
	    // order, key exchange first.
	    Object[] encryptParameters = {pkb.oid_key_exch, pkb.oid_cp_param};
	    AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(cryptoService.getGostExportKeys_OID(), encryptParameters);
	    SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo(algorithmIdentifier, pkb.publicKey);
	    return subjectPublicKeyInfo.serialize();
	} catch (Asn1Exception x) {
	    throw new CryptoException(Errors.ASN1_ENCODING_ERROR, x);
	}
    }

    public String getCspName() {
        return cspName;
    }

    public void setCspName(String cspName) {
        this.cspName = cspName;
    }

    public int getCspType() {
        return cspType;
    }

    public void setCspType(int cspType) {
        this.cspType = cspType;
    }

    public void setCspType(String cspType) {
	// Reset first, so text that is not a decimal integer, such as "abc", leaves the type at 0
	// rather than at the previous value.
	this.cspType = 0;
	try {
	    this.cspType = Integer.parseInt(cspType);
	} catch (NumberFormatException ignored) {
	}
    }
    
}
