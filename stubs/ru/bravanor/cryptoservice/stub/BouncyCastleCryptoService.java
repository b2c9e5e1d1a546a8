/*
 * Stands in for the native GOST crypto provider (a CSP reached through the platform crypto API),
 * which test machines lack, and does the work through BouncyCastle: GOST R 34.10-2001 keys on
 * parameter set 1.2.643.2.2.36.0, signed with GOST R 34.11-94 (parameter set 1.2.643.2.2.30.1).
 * Key pairs stay in memory by container name; members the project does not call throw.
 */
package ru.bravanor.cryptoservice.stub;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.cipher.asn1ext.PKCS10;
import com.welrelix.cipher.asn1ext.X509certificate;
import java.io.InputStream;
import java.security.*;
import java.security.spec.X509EncodedKeySpec;
import java.util.*;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.CryptoServiceAbstract;
import ru.bravanor.cryptoservice.Errors;
import ru.bravanor.cryptoservice.Key;
import ru.bravanor.cryptoservice.SessionKey;
import ru.bravanor.cryptoservice.mscapi.Gost;
import ru.bravanor.cryptoservice.mscapi.MSCapiKey;
import ru.bravanor.cryptoservice.mscapi.PublicKeyBlob;
import ru.bravanor.cryptoservice.utils.IOUtil;

public class BouncyCastleCryptoService extends CryptoServiceAbstract {
    private static final Provider BC = new BouncyCastleProvider();
    private static final String CURVE = "GostR3410-2001-CryptoPro-XchA", SIG_ALG = "GOST3411withECGOST3410";

    private record Container(KeyPair pair, String password) {}

    private final Map<String, Container> containers = new HashMap<>();
    private final String cspName;

    public BouncyCastleCryptoService() { this("BouncyCastle GOST stand-in"); }

    public BouncyCastleCryptoService(String cspName) { this.cspName = cspName; }

    public String getCSPName() { return cspName; }

    public String getCryptoServiceName() { return "BouncyCastleCryptoService"; }

    /** The BouncyCastle provider's version, e.g. "1.87": major 1, minor 87, build 0. */
    public int getVersion() {
        String[] v = (BC.getVersionStr() + ".0").split("\\.");
        return Integer.parseInt(v[0]) << 24 | Integer.parseInt(v[1]) << 16 | Integer.parseInt(v[2]) & 0xFFFF;
    }

    public synchronized Key createKeyPair(String containerName, String password) throws CryptoException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("ECGOST3410", BC);
            g.initialize(new ECNamedCurveGenParameterSpec(CURVE));
            containers.put(containerName, new Container(g.generateKeyPair(), password));
            return new MSCapiKey(containerName);
        } catch (GeneralSecurityException x) {
            throw new CryptoException(Errors.KEY_CREATEON_ERROR, containerName, x);
        }
    }

    private synchronized KeyPair open(Key key, String password) throws CryptoException {
        Container c = containers.get(key.getAlias());
        if (c == null) throw new CryptoException(Errors.KEY_NOT_FOUND, String.valueOf(key.getAlias()));
        if (!Objects.equals(c.password(), password)) throw new CryptoException(Errors.KEY_PASSWORD_VERIFY_ERROR);
        return c.pair();
    }

    public byte[] exportPubKey(Key key, String password) throws CryptoException {
        byte[] spki = open(key, password).getPublic().getEncoded();
        try {
            byte[] raw = ASN1OctetString.getInstance(SubjectPublicKeyInfo.getInstance(spki).parsePublicKey()).getOctets();
            return new PublicKeyBlob(raw).serialize();
        } catch (Exception x) {
            throw new CryptoException(Errors.PUB_KEY_EXPORT_ERROR, x.toString(), x);
        }
    }

    /** Returns the signature byte-reversed, in the provider's order. */
    public byte[] sign(Key key, String password, byte[] data) throws CryptoException {
        KeyPair kp = open(key, password);
        try {
            Signature s = Signature.getInstance(SIG_ALG, BC);
            s.initSign(kp.getPrivate());
            s.update(data);
            return IOUtil.swap(s.sign());
        } catch (GeneralSecurityException x) {
            throw new CryptoException(Errors.SIGN_ERROR, x);
        }
    }

    /** signature in the provider's (reversed) order; key as a public key blob or a DER certificate. */
    public boolean verify(byte[] data, byte[] signature, byte[] key) throws CryptoException {
        PublicKeyBlob blob = key != null && key.length > 0 && key[0] == 0x30 ? x509Blob(key) : PublicKeyBlob.parse(key);
        try {
            ASN1Encodable params = new DERSequence(new ASN1Encodable[] {oid(blob.oid_key_exch, Gost.OID_GostR3410_2001_CryptoPro_XchA_ParamSet),
                    oid(blob.oid_cp_param, Gost.OID_GostR3411_94_CryptoProParamSet)});
            AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier(Gost.OID_ENCRYPT), params);
            byte[] spki = new SubjectPublicKeyInfo(alg, new DEROctetString(blob.publicKey)).getEncoded();
            PublicKey pub = KeyFactory.getInstance("ECGOST3410", BC).generatePublic(new X509EncodedKeySpec(spki));
            Signature s = Signature.getInstance(SIG_ALG, BC);
            s.initVerify(pub);
            s.update(data);
            return s.verify(IOUtil.swap(signature.clone()));
        } catch (Exception x) {
            throw new CryptoException(Errors.VERIFY_ERROR, x.toString(), x);
        }
    }

    private static ASN1ObjectIdentifier oid(String dotted, String dflt) {
        return new ASN1ObjectIdentifier(dotted != null ? dotted : dflt);
    }

    public byte[] exportPubKeyFromPKCS10(byte[] der) throws CryptoException {
        try {
            return new PublicKeyBlob(new PKCS10(der)).serialize();
        } catch (Asn1Exception x) {
            throw new CryptoException(Errors.ASN1_BAD_FORMAT, x);
        }
    }

    public byte[] exportPubKeyFromX509(byte[] der) throws CryptoException {
        return x509Blob(der).serialize();
    }

    private static PublicKeyBlob x509Blob(byte[] der) throws CryptoException {
        try {
            return new PublicKeyBlob(new X509certificate(der));
        } catch (Asn1Exception x) {
            throw new CryptoException(Errors.X509_ERROR, x);
        }
    }

    private static UnsupportedOperationException no() { return new UnsupportedOperationException("not in the stand-in"); }

    public String getKernelVersion() { throw no(); }
    public String getCSPVersion() { throw no(); }
    public Key newKeyObj(String a) { throw no(); }
    public Key[] getKeys(int m) { throw no(); }
    public void changePassword(Key k, String o, String n) { throw no(); }
    public Object initHash() { throw no(); }
    public Object initHash(int a) { throw no(); }
    public void releaseHash(Object h) { throw no(); }
    public byte[] hash(Object h, byte[] d, boolean l) { throw no(); }
    public byte[] hash(InputStream i, int n) { throw no(); }
    public byte[] hash(InputStream i, int n, int a) { throw no(); }
    public byte[] hash(byte[] d, int a) { throw no(); }
    public byte[] hash(byte[] d) { throw no(); }
    public byte[] signHash(Key k, String p, byte[] h) { throw no(); }
    public byte[] exportX509(Key k) { throw no(); }
    public void importX509(Key k, String p, byte[] c) { throw no(); }
    public boolean verifyHash(byte[] h, byte[] s, byte[] c) { throw no(); }
    public boolean verify(byte[] s, InputStream i, int n, byte[] c) { throw no(); }
    public Object initEncrypt(Key k, Object[] r, int a, String p) { throw no(); }
    public void releaseEncrypt(Object h) { throw no(); }
    public byte[] encrypt(Object h, byte[] d, boolean l) { throw no(); }
    public byte[] encrypt(Object h, byte[] d) { throw no(); }
    public Object initDecrypt(Key k, String p, byte[] iv, SessionKey s, String o) { throw no(); }
    public void releaseDecrypt(Object h) { throw no(); }
    public byte[] decrypt(Object h, byte[] d, boolean l) { throw no(); }
    public byte[] decrypt(Object h, byte[] d) { throw no(); }
    public SessionKey[] getSessionKeys(Object h) { throw no(); }
    public byte[] getIv(Object h) { throw no(); }
    public int verifyX509(byte[] c, byte[][] i, byte[] r, boolean l, byte[][] crls) { throw no(); }
    public String getX509Error(int e) { throw no(); }
    public String[] extractDistributionPoints(byte[] c) { throw no(); }
    public String[] extractAuthorityInfoAccess(byte[] c) { throw no(); }
}
