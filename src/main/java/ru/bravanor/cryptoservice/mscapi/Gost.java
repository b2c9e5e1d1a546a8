/*
 * Holds shared integer algorithm codes and dotted object-identifier strings for GOST algorithms,
 * parameter sets and certificate extensions, so other classes compare against and emit one set of
 * values. PublicKeyBlob takes its default key algorithm and default parameter OIDs from here, and
 * maps certificate algorithm OIDs onto the key-algorithm codes.
 */
package ru.bravanor.cryptoservice.mscapi;

public class Gost {

    public static final int CALG_GR3411               = 0x0000801E; //CALG_GOSTHASH without ALG_CLASS_HASH
    public static final int CALG_SIMPLE_EXPORT        = 0x00006620; //symmetric key without algorithm
    public static final int CALG_PRO_EXPORT           = 0x0000661F;
    public static final int CALG_PRO12_EXPORT         = 0x00006621;
    public static final int CALG_G28147               = 0x0000661E;//ГОСТ 28147-89
    public static final int CALG_GR3410               = 0x00002E1E;//ГОСТ Р 34.10-94
    /**
     * Default keyAlg of every PublicKeyBlob; it stays in place whenever a certificate or request
     * names an algorithm OID that PublicKeyBlob's switch does not match.
     */
    public static final int CALG_GR3410EL             = 0x00002E23;//ГОСТ Р 34.10-2001
    public static final int CALG_GR3410_12_256        = 0x00002E49;//ГОСТ Р 34.10-2012 с размером ключа 256
    public static final int CALG_GR3410_12_512        = 0x00002E3D;//ГОСТ Р 34.10-2012 с размером ключа 512
    public static final int CALG_EPHEM                = 0x0000AA25; //ГОСТ Р 34.10-2001 открытое обменное значение
    public static final int CALG_PR3410EL             = 0x0000AA24;//ГОСТ Р 34.10-2001 обменный закрытый ключ
    
    /**
     * PublicKeyBlob's switch maps this algorithm OID to CALG_GR3410EL by exact string equality, so
     * the dotted form must stay exactly as written.
     */
    public static final String OID_ENCRYPT = "1.2.643.2.2.19";//ГОСТ Р 34.10-2001 (для подписи и шифрования)
    public static final String OID_HASH = "1.2.643.2.2.9"; // Алгоритм хэширования ГОСТ Р 34.11–94
    public static final String OID_DH_EL = "1.2.643.2.2.98"; //ГОСТ Р 34.10-2001 (обмен ключей Диффи-Хеллмана)
    /**
     * Together with the next constant, this is the parameter pair PublicKeyBlob stores when it is
     * built from a bare public key with no parameter OIDs given.
     */
    public static final String OID_GostR3410_2001_CryptoPro_XchA_ParamSet = "1.2.643.2.2.36.0";
    public static final String OID_GostR3411_94_CryptoProParamSet = "1.2.643.2.2.30.1";
    public static final String OID_SIGN_ALG = "1.2.643.2.2.3"; //Алгоритм цифровой подписи ГОСТ Р 34.10–2001

    public static final String OID_AC_CLIENT = "1.2.643.2.2.34.6";
    public static final String OID_CHECK_CLIENT = "1.3.6.1.5.5.7.3.2";//Проверка подлинности от имени клиента
    public static final String OID_MAIL_SIGN = "1.3.6.1.5.5.7.3.4";//Защищенная почта (подпись сообщения)
    public static final String OID_POLICY_ID = "1.2.643.3.131.1038.0.3.3.1";
    
    public static final String OID_OWNER_KC1 = "1.2.643.100.113.1";
    public static final String OID_OWNER_KC2 = "1.2.643.100.113.2";
    public static final String OID_CA_KC1 = "1.2.643.100.114.1";

    public static final String OID_CA_KC2 = "1.2.643.100.114.2";
    public static final String OID_SUBJECT_SIGN_TOOL = "1.2.643.100.111";//Средство электронной подписи владельца

    public static final String OID_GOST_28147_89 = "1.2.643.2.2.21"; //ГОСТ 28147-89
}
