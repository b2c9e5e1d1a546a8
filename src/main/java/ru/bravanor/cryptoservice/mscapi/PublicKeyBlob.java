/*
 * Models the provider's public-key blob for GOST keys and converts it to and from bytes. An
 * instance comes from a raw key, a certificate, a certification request, or parse on existing
 * bytes. serialize writes the layout that parse reads: a 16-byte header (type, version, two
 * reserved bytes, key algorithm, four-byte magic, key length in bits), then a DER SEQUENCE of two
 * OIDs, then the key bytes.
 */
package ru.bravanor.cryptoservice.mscapi;

import com.welrelix.asn1.OIDLib;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.Quantum;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.PKCS10;
import com.welrelix.cipher.asn1ext.X509certificate;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;
import com.welrelix.cipher.asn1ext.notions.SubjectPublicKeyInfo;

import java.io.ByteArrayOutputStream;

import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.Errors;
import ru.bravanor.cryptoservice.utils.IOUtil;

public class PublicKeyBlob {

    private static final byte TYPE = 0x06;
    private static final byte VERSION = 0x20;
    private static final String MAGIC = "MAG1";
    private static final int KEY_ALG = Gost.CALG_GR3410EL;
    private static final String DEFAULT_OID_KEY_EXCH = Gost.OID_GostR3410_2001_CryptoPro_XchA_ParamSet;
    private static final String DEFAULT_OID_CP_PARAM = Gost.OID_GostR3411_94_CryptoProParamSet;

    public byte type;
    public byte version;
    public byte[] reserved = new byte[2];
    public int keyAlg;
    public String magic = null;
    public int keyLen;
    public String oid_key_exch = null;
    public String oid_cp_param = null;
    public byte[] publicKey = null;

    private PublicKeyBlob() {
    }

    public PublicKeyBlob(String oid_key_exch, String oid_cp_param, byte[] publicKey) {
	type = TYPE;
	version = VERSION;
	keyAlg = KEY_ALG;
	magic = MAGIC;
	// keyLen counts bits: a 64-byte key gives 512.
	keyLen = publicKey.length * 8;
	this.oid_key_exch = oid_key_exch;
	this.oid_cp_param = oid_cp_param;
	this.publicKey = publicKey;
    }


    public PublicKeyBlob(byte[] publicKey) {
	type = TYPE;
	version = VERSION;
	keyAlg = KEY_ALG;
	magic = MAGIC;
	keyLen = publicKey.length * 8;
	this.oid_key_exch = DEFAULT_OID_KEY_EXCH;
	this.oid_cp_param = DEFAULT_OID_CP_PARAM;
	this.publicKey = publicKey;
    }


    /**
     * Получение ключа из сертификата
     *
     * @param x509Certificate
     * @throws CryptoException
     */
    public PublicKeyBlob(X509certificate x509Certificate) throws CryptoException {
	// The key algorithm and parameter OIDs come from the certificate's public key identifiers.
	// When the parameters are missing, both OID fields stay null.
	type = TYPE;
	version = VERSION;
	reserved[0] = 0;
	reserved[1] = 0;
	keyAlg = KEY_ALG;
	magic = MAGIC;
	keyLen = x509Certificate.getCertificateInfo().getPublicKey().length * 8;
	// The identifiers must hold both the algorithm and a parameters element. Otherwise X509_ERROR is
	// thrown before either OID field is read.
	if (x509Certificate.getCertificateInfo().getPublicKeyIdentifiers().size() < 2) {
	    throw new CryptoException(Errors.X509_ERROR, "public key identifiers");
	}
	final String algorithmOID = x509Certificate.getCertificateInfo().getPublicKeyIdentifiers().getAlgorithm().toPrintableString();
	// Only the three listed OIDs change keyAlg; any other algorithm keeps the CALG_GR3410EL
	// default with no error.
	switch(algorithmOID) {
            case Gost.OID_ENCRYPT			: keyAlg=Gost.CALG_GR3410EL; break;
	    case OIDLib.OID_ENCRYPT_GOST_R3410_12_256: keyAlg=Gost.CALG_GR3410_12_256; break;
	    case OIDLib.OID_ENCRYPT_GOST_R3410_12_512: keyAlg=Gost.CALG_GR3410_12_512; break;
        }
	Quantum params = x509Certificate.getCertificateInfo().getPublicKeyIdentifiers().getParameters();
	// 48 - SEQUENCE, 6 - OBJECT IDENTIFIER
	if (params!=null && params.getType()==48) {
	    Sequence parameters = (Sequence) params;
	    if (parameters.size()>0 && parameters.get(0).getType() == 6) {
		oid_key_exch = parameters.get(0).toPrintableString();
	    }
	    if (parameters.size()>1 && parameters.get(1).getType() == 6) {
		oid_cp_param = parameters.get(1).toPrintableString();
	    }
	}
	publicKey = x509Certificate.getCertificateInfo().getPublicKey();
    }


    /**
     * Gives the same fields as the certificate constructor, but the key bytes and algorithm come
     * from the request's SubjectPublicKeyInfo.
     */
    public PublicKeyBlob(PKCS10 pkcs10) throws CryptoException {
	type = TYPE;
	version = VERSION;
	reserved[0] = 0;
	reserved[1] = 0;
	keyAlg = KEY_ALG;
	magic = MAGIC;
	SubjectPublicKeyInfo subjectPublicKeyInfo = pkcs10.getCertificationRequestInfo().getSubjectPublicKeyInfo();
	publicKey = subjectPublicKeyInfo.getPublicKey().getKey();
	keyLen = publicKey.length * 8;
	final String publicKeyAlgOID = subjectPublicKeyInfo.getAlgorithmIdentifier().getAlgorithm().toPrintableString();
	switch(publicKeyAlgOID) {
            case Gost.OID_ENCRYPT			: keyAlg=Gost.CALG_GR3410EL; break;
	    case OIDLib.OID_ENCRYPT_GOST_R3410_12_256: keyAlg=Gost.CALG_GR3410_12_256; break;
	    case OIDLib.OID_ENCRYPT_GOST_R3410_12_512: keyAlg=Gost.CALG_GR3410_12_512; break;
        }
	// Here the size check comes after the switch, so keyAlg is already set when X509_ERROR is thrown;
	// element 1 holds the parameters.
	if (subjectPublicKeyInfo.getAlgorithmIdentifier().size() < 2) {
	    throw new CryptoException(Errors.X509_ERROR, "public key identifiers");
	}
	final AlgorithmIdentifier algorithmIdentifier = subjectPublicKeyInfo.getAlgorithmIdentifier();
	if (algorithmIdentifier.get(1).getType()==48) {
	    final Sequence parameters = (Sequence)algorithmIdentifier.get(1);
	    if (parameters.size()>0 && parameters.get(0).getType() == 6) {
		oid_key_exch = parameters.get(0).toPrintableString();
	    }
	    if (parameters.size()>1 && parameters.get(1).getType() == 6) {
		oid_cp_param = parameters.get(1).toPrintableString();
	    }
	}
    }


    /**
     * Writes the fields in parse's order. keyAlg and keyLen go through IOUtil.getBytes to match
     * parse's IOUtil.getIntValue, and magic must give four bytes so that the SEQUENCE starts at
     * offset 16.
     */
    public byte[] serialize() {
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	try {
	    os.write(new byte[]{type});
	    os.write(new byte[]{version});
	    os.write(reserved);
	    os.write(IOUtil.getBytes(keyAlg));
	    os.write(magic.getBytes());
	    os.write(IOUtil.getBytes(keyLen));
	    os.write(packParameters().serialize());
	    os.write(publicKey);
	} catch (Exception x) {
	    throw new IllegalStateException(x);
	}

	return os.toByteArray();
    }

    /**
     * Order matters: parse reads element 0 as oid_key_exch and element 1 as oid_cp_param.
     */
    private Sequence packParameters() {
	Sequence sequence = new Sequence();
	sequence.add(new ObjectIdentifier(oid_key_exch));
	sequence.add(new ObjectIdentifier(oid_cp_param));
	return sequence;
    }


    public int getKeyAlg() {
	return keyAlg;
    }


    public static PublicKeyBlob parse(byte[] publicKeyBlob) throws CryptoException {

	if (null == publicKeyBlob) {
	    throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	}

	// Inputs under 36 bytes are rejected before any field is read, which keeps the fixed header
	// reads at offsets 0 to 15 in range.
	if (publicKeyBlob.length < 36) {
	    throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	}

	PublicKeyBlob pkb = new PublicKeyBlob();

	pkb.type = publicKeyBlob[0];
	pkb.version = publicKeyBlob[1];
	pkb.reserved[0] = publicKeyBlob[2];
	pkb.reserved[1] = publicKeyBlob[3];

	pkb.keyAlg = IOUtil.getIntValue(publicKeyBlob, 4, 4);

	pkb.magic = IOUtil.getString(publicKeyBlob, 8, 4);

	pkb.keyLen = IOUtil.getIntValue(publicKeyBlob, 12, 4);


	int pk_offset = 16;

	try {
	    Sequence parameters = new Sequence(publicKeyBlob, 16);
	    // Any CryptoException thrown in this block is caught below and wrapped again as
	    // INVALID_PUB_KEY_BLOB, with the original as the cause.
	    if (parameters.size() != 2) {
		throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	    }

	    if (parameters.get(0).getType() != 6) {
		throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	    }
	    pkb.oid_key_exch = parameters.get(0).toPrintableString();

	    if (parameters.get(1).getType() != 6) {
		throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	    }
	    pkb.oid_cp_param = parameters.get(1).toPrintableString();

	    // The offset uses the length of the re-serialized SEQUENCE, so it assumes re-encoding
	    // gives the same byte count as the input. For example, a 20-byte SEQUENCE puts the key at
	    // offset 36.
	    pk_offset += parameters.serialize().length;

	} catch (Exception x) {
	    throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB, x);
	}

	// A keyLen of 512 needs 64 bytes from pk_offset onward. Negative lengths and keys that run
	// past the end are rejected. Trailing extra bytes are ignored, and a bit count not divisible
	// by 8 is rounded down.
	if (pkb.keyLen < 0 || pkb.keyLen / 8 > publicKeyBlob.length - pk_offset) {
	    throw new CryptoException(Errors.INVALID_PUB_KEY_BLOB);
	}

	pkb.publicKey = new byte[pkb.keyLen / 8];
	System.arraycopy(publicKeyBlob, pk_offset, pkb.publicKey, 0, pkb.publicKey.length);
	return pkb;

    }


}
