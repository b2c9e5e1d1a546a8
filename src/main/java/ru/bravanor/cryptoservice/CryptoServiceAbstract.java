/*
 * Shared base for CryptoService implementations that supplies the parts needing no native
 * provider: OS and version strings, SHA-1 through the JDK, the default key search, session-key
 * wrapping and GOST OIDs. The OIDs are chosen from the algId field, which subclasses may change.
 * Both OID methods return an empty string for any id other than the three GOST ids.
 */
package ru.bravanor.cryptoservice;

import com.welrelix.asn1.OIDLib;

import java.security.MessageDigest;

/**
 * Class CryptoServiceAbstract: this class is base class
 * for CryptoService classes, contains common code and constants
 *
 */
public abstract class CryptoServiceAbstract implements CryptoService {
    public static final int BUFFER_SIZE = 4096;
    public static final int BLOCK_SIZE = 1024;

    protected static final String osArch = System.getProperty("os.arch");
    protected static final String X86 = "x86";

    /**
     * The default is GOST 2001 until a subclass assigns another id.
     */
    protected int algId = GOST_2001_ALG_ID;
    protected String tempDir;

    public CryptoServiceAbstract() {
        // Read once per instance at construction, so later changes to java.io.tmpdir are not seen.
        tempDir = System.getProperty("java.io.tmpdir");
    }

    protected boolean isX86() {
        // Only an os.arch value equal to x86, ignoring case, counts.
        return X86.equalsIgnoreCase(osArch);
    }

    public String getOSVersion() {
        return System.getProperty("os.name", "unknown");
    }

    public String getCryptoServiceVersion() throws CryptoException {
        int v = getVersion();

        StringBuilder vn = new StringBuilder(getCryptoServiceName());
        vn.append(" ");
        // For example, v = 0x0102000F gives "Name 1.2(15)": top byte 1, next byte 2, low 16 bits
        // 15.
        vn.append(((v & 0xFF000000) >> 24)).append(".");
        vn.append(((v & 0xFF0000) >> 16)).append("(");
        vn.append((v & 0xFFFF)).append(")");

        return vn.toString();
    }

    public byte[] hashSHA1(byte[] content) throws CryptoException {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(content);
            digest = md.digest();
        } catch (Exception x) {
            // Any JDK failure, including a missing SHA-1 provider, becomes HASH_SHA1_ERROR with the
            // cause attached.
            throw new CryptoException(Errors.HASH_SHA1_ERROR, x);
        }

        return digest;
    }

    public Key[] getKeys() throws CryptoException {
        return getKeys(KEYS_SEARCH_FULL);
    }

    public SessionKey getSessionKey(byte[] keyTransport) throws CryptoException {
        return new SessionKey(keyTransport);
    }

    public int getAlgId() {
        return algId;
    }

    public String getGost3410_OID() {
        // Unknown ids fall through to the empty string after the switch.
        switch (algId) {
            case(GOST_2001_ALG_ID):
                return OIDLib.OID_SIGN_GOST_R3410;
            case(GOST_2012_256_ALG_ID):
                return OIDLib.OID_SIGN_GOST_R3410_12_256;
            case(GOST_2012_512_ALG_ID):
                return OIDLib.OID_SIGN_GOST_R3410_12_512;
        }
        return "";
    }

    public String getGostExportKeys_OID() {
        switch (algId) {
            case(GOST_2001_ALG_ID):
                return OIDLib.OID_ENCRYPT_GOST_R3410;
            case(GOST_2012_256_ALG_ID):
                return OIDLib.OID_ENCRYPT_GOST_R3410_12_256;
            case(GOST_2012_512_ALG_ID):
                return OIDLib.OID_ENCRYPT_GOST_R3410_12_512;
        }
        return "";
    }
}
