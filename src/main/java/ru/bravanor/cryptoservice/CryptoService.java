/*
 * Declares the contract of a GOST-based cryptographic provider: version queries, key discovery and
 * creation, hashing, signing and verification, certificate export and import, chain checking, and
 * encryption and decryption. The stateful operations follow one shape. An init method returns an
 * opaque Object handle, data is passed in chunks with a last flag, and a matching release method
 * frees the handle. CryptoServiceAbstract implements the provider-independent parts and leaves the
 * rest to concrete services.
 */
package ru.bravanor.cryptoservice;

import java.io.IOException;
import java.io.InputStream;

public interface CryptoService
{
  /**
   * These are the values returned by getAlgId; CryptoServiceAbstract maps exactly these three to
   * OID strings.
   */
  public static final int GOST_2001_ALG_ID = 1;
  public static final int GOST_2012_256_ALG_ID = 2;
  public static final int GOST_2012_512_ALG_ID = 3;
  /**
   * These are separate identifier values for the ephemeral-key variants; nothing here converts
   * between them and the ids 1 to 3.
   */
  public static final int EPHEM_2001_ALG_ID = 43557;
  public static final int EPHEM_2012_256_ALG_ID = 43591;
  public static final int EPHEM_2012_512_ALG_ID = 43587;
  /**
   * These are the modes for getKeys(int); CryptoServiceAbstract's getKeys() uses KEYS_SEARCH_FULL.
   */
  public static final int KEYS_SEARCH_FULL = 0;
  public static final int KEYS_SEARCH_STORE_ONLY = 1;
  public static final int KEYS_SEARCH_CONTAINERS_ONLY = 2;
  public static final int KEYS_SEARCH_WITHOUT_X509 = 3;
  
  /**
   * A packed int: CryptoServiceAbstract reads the major number from the top byte, the minor from
   * the next byte and the build from the low 16 bits.
   */
  public int getVersion()
    throws CryptoException;
  
  public String getKernelVersion()
    throws CryptoException;
  
  public String getOSVersion();
  
  public String getCryptoServiceName()
    throws CryptoException;
  
  public String getCSPName()
    throws CryptoException;
  
  public int getAlgId();
  
  public String getCSPVersion()
    throws CryptoException;
  
  public String getCryptoServiceVersion()
    throws CryptoException;
  
  public Key newKeyObj(String alias)
    throws CryptoException;
  
  /**
   * The result is an array of Key objects, filtered according to one of the KEYS_SEARCH_
   * constants.
   */
  public Key[] getKeys(int searchMode)
    throws CryptoException;
  
  public Key[] getKeys()
    throws CryptoException;
  
  public Key createKeyPair(String containerName, String password)
    throws CryptoException;
  
  public void changePassword(Key key, String oldPassword, String newPassword)
    throws CryptoException;
  
  /**
   * The handle is fed to hash(Object, byte[], boolean) and freed by releaseHash.
   */
  public Object initHash()
    throws CryptoException;
  
  public Object initHash(int algId)
    throws CryptoException;
  
  public void releaseHash(Object hashHandle)
    throws CryptoException;
  
  /**
   * Set last on the final chunk of the sequence for this handle.
   */
  public byte[] hash(Object hashHandle, byte[] data, boolean last)
    throws CryptoException;
  
  /**
   * This reads length bytes from the stream, so stream errors surface as IOException rather than
   * CryptoException.
   */
  public byte[] hash(InputStream input, int length)
    throws IOException, CryptoException;
  
  public byte[] hash(InputStream input, int length, int algId)
    throws IOException, CryptoException;
  
  public byte[] hash(byte[] data, int algId)
    throws CryptoException;
  
  public byte[] hash(byte[] data)
    throws CryptoException;
  
  public byte[] hashSHA1(byte[] content)
    throws CryptoException;
  
  /**
   * signHash takes a digest that has already been computed, while sign takes the raw data.
   */
  public byte[] signHash(Key key, String password, byte[] hash)
    throws CryptoException;
  
  public byte[] sign(Key key, String password, byte[] data)
    throws CryptoException;
  
  public byte[] exportPubKey(Key key, String password)
    throws CryptoException;
  
  public byte[] exportPubKeyFromX509(byte[] x509)
    throws CryptoException;
  
  public byte[] exportPubKeyFromPKCS10(byte[] pkcs10)
    throws CryptoException;
  
  public byte[] exportX509(Key key)
    throws CryptoException;
  
  public void importX509(Key key, String password, byte[] x509)
    throws CryptoException;
  
  /**
   * The signer is identified by its X.509 certificate bytes rather than by a Key.
   */
  public boolean verifyHash(byte[] hash, byte[] signature, byte[] x509)
    throws CryptoException;
  
  public boolean verify(byte[] data, byte[] signature, byte[] x509)
    throws CryptoException;
  
  public boolean verify(byte[] signature, InputStream input, int length, byte[] x509)
    throws CryptoException, IOException;
  
  /**
   * The recipients array is untyped Object[]; the returned handle drives the encrypt calls and is
   * then passed to releaseEncrypt.
   */
  public Object initEncrypt(Key key, Object[] recipients, int algId, String password)
    throws CryptoException;
  
  public void releaseEncrypt(Object handle)
    throws CryptoException;
  
  public byte[] encrypt(Object handle, byte[] data, boolean last)
    throws CryptoException;
  
  public byte[] encrypt(Object handle, byte[] data)
    throws CryptoException;
  
  /**
   * The session key, IV and GOST OID describe how the data was encrypted; the returned handle
   * drives the decrypt calls.
   */
  public Object initDecrypt(Key key, String password, byte[] iv, SessionKey sessionKey, String gostOID)
    throws CryptoException;
  
  public void releaseDecrypt(Object handle)
    throws CryptoException;
  
  public byte[] decrypt(Object handle, byte[] data, boolean last)
    throws CryptoException;
  
  public byte[] decrypt(Object handle, byte[] data)
    throws CryptoException;
  
  /**
   * These two are read from an encryption handle and declare no checked exception.
   */
  public SessionKey[] getSessionKeys(Object handle);
  
  public byte[] getIv(Object handle);
  
  public SessionKey getSessionKey(byte[] keyTransport)
    throws CryptoException;
  
  /**
   * Returns a numeric status whose text is obtained from getX509Error.
   */
  public int verifyX509(byte[] x509, byte[][] intermediates, byte[] rootCert, boolean checkCrl, byte[][] crls)
    throws CryptoException;
  
  public String getX509Error(int errorCode);
  
  public String[] extractDistributionPoints(byte[] x509)
    throws CryptoException;
  
  public String[] extractAuthorityInfoAccess(byte[] x509)
    throws CryptoException;
  
  /**
   * Both OID getters depend on the current algId.
   */
  public String getGost3410_OID();
  
  public String getGostExportKeys_OID();
}
