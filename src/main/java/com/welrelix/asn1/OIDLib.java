/*
 * Maps object identifiers in dotted form to short display names and back, for ASN.1 code that
 * needs readable labels. Public constants give names to the identifiers the rest of the code uses.
 * A static initializer fills one table from identifier to label, plus a small alias table.
 * getOIDName reads the first table forward, and getOIDByName scans it backward, using the alias
 * table first. Both tables are filled once when the class loads and are only read after that.
 */
package com.welrelix.asn1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Static holder only: every member is static, and the lookup tables are ready as soon as any
 * member is first touched.
 */
public class OIDLib {

	/**
	 * Email address
	 */
	public static final String OID_EMAIL = "1.2.840.113549.1.9.1";

	/**
	 * Country code
	 */
	public static final String OID_C = "2.5.4.6";

	/**
	 * Common name
	 */
	public static final String OID_CN = "2.5.4.3";

	/**
	 * Surname
	 */
	public static final String OID_SN = "2.5.4.4";

	/**
	 * Given name
	 */
	public static final String OID_G = "2.5.4.42";

	/**
	 * Organization
	 */
	public static final String OID_O = "2.5.4.10";

	/**
	 * State
	 */
	public static final String OID_S = "2.5.4.8";

	/**
	 * Locality
	 */
	public static final String OID_L = "2.5.4.7";

	/**
	 * Street address
	 */
	public static final String OID_STREET = "2.5.4.9";

	/**
	 * Organizational unit
	 */
	public static final String OID_OU = "2.5.4.11";

	/**
	 * Like the documented constants above, these are keys in the label table below, so getOIDName
	 * turns each into its short label, for example OID_INN into "ИНН".
	 */
	public static final String OID_T = "2.5.4.12";
	public static final String OID_UN = "1.2.840.113549.1.9.2";
	public static final String OID_INN = "1.2.643.3.131.1.1";
	public static final String OID_RNS_FSS = "1.2.643.3.141.1.2";
	public static final String OID_KP_FSS = "1.2.643.3.141.1.1";
	public static final String OID_OGRN = "1.2.643.100.1";
	public static final String OID_OGRNIP = "1.2.643.100.5";
	public static final String OID_SNILS = "1.2.643.100.3";

	/**
	 * Digest identifiers: only SHA1, SHA-256 and SHA-512 get labels below, so getOIDName returns
	 * the SHA224 and SHA384 strings unchanged.
	 */
	public static final String OID_SHA1 = "1.3.14.3.2.26";
	public static final String OID_SHA224 = "2.16.840.1.101.3.4.2.4";
	public static final String OID_SHA256 = "2.16.840.1.101.3.4.2.1";
	public static final String OID_SHA384 = "2.16.840.1.101.3.4.2.2";
	public static final String OID_SHA512 = "2.16.840.1.101.3.4.2.3";

	/**
	 * Signature identifiers under the 1.2.840.113549.1.1 arc: 1.1.5, 1.1.11 and 1.1.13 have labels
	 * below, while 1.1.14 and 1.1.12 fall through getOIDName unchanged.
	 */
	public static final String OID_SHA1_WITH_ENCRYPTION = "1.2.840.113549.1.1.5";

	/**
	 * Held apart from the constant above and given no entry in the label table, so getOIDName
	 * returns this string as it is.
	 */
	public static final String OID_SHA1_WITH_ENCRYPTION_ALT = "1.3.14.3.2.29";

	public static final String OID_SHA224_WITH_ENCRYPTION = "1.2.840.113549.1.1.14";
	public static final String OID_SHA256_WITH_ENCRYPTION = "1.2.840.113549.1.1.11";
	public static final String OID_SHA384_WITH_ENCRYPTION = "1.2.840.113549.1.1.12";
	public static final String OID_SHA512_WITH_ENCRYPTION = "1.2.840.113549.1.1.13";

	/**
	 * Content-type identifiers: signed data (7.2) and data (7.1) have labels below by literal
	 * keys, while 7.3 and 7.6 have none.
	 */
	public static final String OID_SIGNED_DATA = "1.2.840.113549.1.7.2";
	public static final String OID_ENVELOPED_DATA = "1.2.840.113549.1.7.3";
	public static final String OID_CONTENT_INFO_DATA = "1.2.840.113549.1.7.1";
	public static final String OID_ENCRYPTED_DATA = "1.2.840.113549.1.7.6";

	/**
	 * Only 1.2.643.2.2.9 has a label below; the two 1.2.643.7.1.1.2 identifiers are returned
	 * unchanged by getOIDName.
	 */
	public static final String OID_HASH_GOST_R3411 = "1.2.643.2.2.9";
	public static final String OID_HASH_GOST_R3411_12_256 = "1.2.643.7.1.1.2.2";
	public static final String OID_HASH_GOST_R3411_12_512 = "1.2.643.7.1.1.2.3";
	
	/**
	 * All three are labelled by the first puts of the GOST block below, using these constants as
	 * keys.
	 */
	public static final String OID_ENCRYPT_GOST_R3410 = "1.2.643.2.2.19";
	public static final String OID_ENCRYPT_GOST_R3410_12_256 = "1.2.643.7.1.1.1.1";
	public static final String OID_ENCRYPT_GOST_R3410_12_512 = "1.2.643.7.1.1.1.2";
	
	public static final String OID_ENCRYPT_GOST_R3410_94 = "1.2.643.2.2.20";
	
	/**
	 * Labels for these come from literal keys below: 35.1 and 36.0 from the later parameter block,
	 * and 30.1 from the 34.11-94 entry.
	 */
	public static final String OID_GostR3410_2001_CryptoPro_A_ParamSet = "1.2.643.2.2.35.1";
	public static final String OID_GostR3410_2001_CryptoPro_XchA_ParamSet = "1.2.643.2.2.36.0";
	public static final String OID_GostR3411_94_CryptoProParamSet = "1.2.643.2.2.30.1";

	/**
	 * Labelled below by literal strings equal to these values, so changing a constant here would
	 * leave its entry behind under the old string.
	 */
	public static final String OID_SIGN_GOST_R3410 = "1.2.643.2.2.3";
	public static final String OID_SIGN_GOST_R3410_12_256 = "1.2.643.7.1.1.3.2";
	public static final String OID_SIGN_GOST_R3410_12_512 = "1.2.643.7.1.1.3.3";
	
	
	/**
	 * The first two have labels (2.2.21 via the constant, 31.1 via a literal key). The
	 * 1.2.643.7.1.2.5.1.1 parameter has none.
	 */
	public static final String OID_ENCRYPT_GOST_28147_89 = "1.2.643.2.2.21";
	public static final String OID_PARAM_A_ENCRYPT_GOST_28147_89 = "1.2.643.2.2.31.1";
	public static final String OID_PARAM_TC26_Z_ENCRYPT_GOST_28147_89 = "1.2.643.7.1.2.5.1.1";

	/**
	 * Each of these three identifiers is put into the table twice. Each one's final label is the
	 * later put, which ends with the identifier in parentheses.
	 */
	public static final String OID_AC_CLIENT = "1.2.643.2.2.34.6";
	public static final String OID_CHECK_CLIENT = "1.3.6.1.5.5.7.3.2";

	/**
	 * Защищенная электронная почта
	 */
	public static final String OID_MAIL_SIGN = "1.3.6.1.5.5.7.3.4";

	// OID для класса средств ЭП (КС1, КС2)
	public static final String OID_CA_KC1 = "1.2.643.100.114.1";
	/**
	 * Equal to the literal keys in the class blocks near the end of the initializer, so each
	 * resolves to the label given there.
	 */
	public static final String OID_CA_KC2 = "1.2.643.100.114.2";
	public static final String OID_OWNER_KC1 = "1.2.643.100.113.1";
	public static final String OID_OWNER_KC2 = "1.2.643.100.113.2";
	
	/**
	 * No entry in the label table, so getOIDName returns this value unchanged.
	 */
	public static final String OID_RSA_ENCRYPTION = "1.2.840.113549.1.1.1";
	
	/**
	 * Properties used as a plain String-to-String map from dotted identifier to label. Being a
	 * Hashtable, its iteration order follows hashing, not the order of the puts.
	 */
	private static final Properties oidLib;
	/**
	 * Keys are upper-case because getOIDByName upper-cases its argument before looking here. Each
	 * value must equal a label in oidLib exactly or the reverse lookup finds nothing.
	 */
	private static final Map<String,String> aliasLib;
	static {
		// Puts run in order and a later put with the same key replaces the earlier value, so where
		// a line sits decides which label an identifier ends up with.
		oidLib = new Properties();

		oidLib.put(OID_C,"C");
		oidLib.put(OID_CN,"CN");
		oidLib.put(OID_SN,"SN");
		oidLib.put(OID_G,"G");
		oidLib.put(OID_O,"O");
		oidLib.put(OID_EMAIL,"E");
		oidLib.put(OID_S,"S");
		oidLib.put(OID_L,"L");
		oidLib.put(OID_STREET,"STREET");
		oidLib.put(OID_OU,"OU");
		oidLib.put(OID_T,"T");
		oidLib.put(OID_UN,"UN");
		// Cyrillic labels match too, because upper-casing a lower-case query turns "инн" into
		// "ИНН". Labels that contain a space, like the next ones, need the space in the query as
		// well.
		oidLib.put(OID_INN,"ИНН");
		
		oidLib.put(OID_RNS_FSS,"РНС ФСС");
		oidLib.put(OID_KP_FSS,"КП ФСС");
		oidLib.put(OID_OGRN,"ОГРН");
		oidLib.put(OID_OGRNIP,"ОГРНИП");
		oidLib.put(OID_SNILS,"СНИЛС");
		
		// Keyed by the constants, so these stay tied to the constant values even if the literals
		// elsewhere change.
		oidLib.put(OID_ENCRYPT_GOST_R3410,"ГОСТ Р 34.10-2001");
		oidLib.put(OID_ENCRYPT_GOST_R3410_12_256,"ГОСТ Р 34.10-2012 256 бит");
		oidLib.put(OID_ENCRYPT_GOST_R3410_12_512,"ГОСТ Р 34.10-2012 512 бит");
		
		oidLib.put(OID_ENCRYPT_GOST_R3410_94,"ГОСТ Р 34.10-94");
		oidLib.put(OID_ENCRYPT_GOST_28147_89,"ГОСТ 28147-89");
		
		// The 36.0 label set here is replaced by the later put for the same key in the 34.10-2001
		// parameter block, and getOIDName returns that later one.
		oidLib.put("1.2.643.2.2.36.0","ГОСТ Р 34.10-2001, параметры обмена по умолчанию");
		oidLib.put("1.2.643.2.2.36.1","ГОСТ Р 34.10-2001, параметры обмена 1");
		
		
		
		oidLib.put("1.2.643.2.2.37.3.1","Расширение контейнера КриптоПро CSP. Промежуточные сертификаты");
		oidLib.put("1.2.643.2.2.37.3.2","Расширение контейнера КриптоПро CSP. Доверенные сертификаты подписи");
		oidLib.put("1.2.643.2.2.37.3.3","Расширение контейнера КриптоПро CSP. Доверенные сертификаты обмена");
		
				
		oidLib.put("1.2.643.2.2.38.1","Базовая политика личной регистрации владельца сертификата");					
		oidLib.put("1.2.643.2.2.38.2","Базовая политика сетевой регистрации владельца сертификата");
		
							
		
		// The same label is also given to 1.2.643.2.2.9 further down, so getOIDByName on this text
		// can return either identifier, whichever the Hashtable iteration reaches first.
		oidLib.put("1.2.643.2.2.30.1","ГОСТ Р 34.11-94");
		 							
		oidLib.put("1.2.643.2.2.31.1","ГОСТ 28147-89, параметры по умолчанию");
		oidLib.put("1.2.643.2.2.31.2","ГОСТ 28147-89, параметры шифрования 1");
		oidLib.put("1.2.643.2.2.31.3","ГОСТ 28147-89, параметры шифрования 2");
		oidLib.put("1.2.643.2.2.31.4","ГОСТ 28147-89, параметры шифрования 3");
		oidLib.put("1.2.643.2.2.31.5","ГОСТ 28147-89, параметры Оскар 1.1");
		oidLib.put("1.2.643.2.2.31.6","ГОСТ 28147-89, параметры Оскар 1.0");
		oidLib.put("1.2.643.2.2.31.6","ГОСТ 28147-89, параметры РИК 1");
		oidLib.put("1.2.643.2.2.30.2","ГОСТ Р 34.11-94, параметры хеша 1");
		oidLib.put("1.2.643.2.2.30.3","ГОСТ Р 34.11-94, параметры хеша 2");
		oidLib.put("1.2.643.2.2.30.4","ГОСТ Р 34.11-94, параметры хеша 3");
		
		oidLib.put("1.2.643.2.2.32.2","ГОСТ Р 34.10-94, параметры по умолчанию");
		oidLib.put("1.2.643.2.2.32.3","ГОСТ Р 34.10-94, параметры подписи 1");
		oidLib.put("1.2.643.2.2.32.4","ГОСТ Р 34.10-94, параметры подписи 2");
		oidLib.put("1.2.643.2.2.32.5","ГОСТ Р 34.10-94, параметры подписи 3");
		oidLib.put("1.2.643.2.2.33.1","ГОСТ Р 34.10-94, параметры обмена 1");
		oidLib.put("1.2.643.2.2.33.2","ГОСТ Р 34.10-94, параметры обмена 2");
		oidLib.put("1.2.643.2.2.33.3","ГОСТ Р 34.10-94, параметры обмена 3");
		
		// Labels in this block match the 1.2.643.2.2.34 arc used by OID_AC_CLIENT. Entries 34.4
		// through 34.6 are put again later with the values that finally stay.
		oidLib.put("1.2.643.2.2.34.1","Аудит TLS трафика");					
		oidLib.put("1.2.643.2.2.34.2","Временный доступ к Центру Регистрации");
		oidLib.put("1.2.643.2.2.34.3","Подпись содержимого сервера Интернет");
		oidLib.put("1.2.643.2.2.34.4","Администратор Центра Регистрации");
		oidLib.put("1.2.643.2.2.34.5","Оператор Центра Регистрации");			
		oidLib.put("1.2.643.2.2.34.6","Пользователь Центра Регистрации, HTTP, TLS клиент");
		oidLib.put("1.2.643.2.2.34.7","Центр Регистрации, КриптоПро ЦР, HTTP, TLS клиент");
		oidLib.put("1.2.643.2.2.34.8","КриптоПро ЦР, HTTP, TLS сервер");
		oidLib.put("1.2.643.2.2.34.9","КриптоПро ЦР, Системный администратор");
		oidLib.put("1.2.643.2.2.34.10","КриптоПро ЦР, Администратор резервного копирования");
		oidLib.put("1.2.643.2.2.34.11","КриптоПро УЦ, Уполномоченное лицо");
		oidLib.put("1.2.643.2.2.34.12","КриптоПро ЦС, HTTP, TLS клиент");
		oidLib.put("1.2.643.2.2.34.13","КриптоПро ЦС, Системный администратор");
		oidLib.put("1.2.643.2.2.34.14","КриптоПро ЦС, Администратор резервного копирования");
		oidLib.put("1.2.643.2.2.34.15","КРИПТО-ПРО, Доступ УЦ, IPSec сервер");
		oidLib.put("1.2.643.2.2.34.16","КриптоПро HSM, Администратор аудита");
		oidLib.put("1.2.643.2.2.34.21","Администратор КриптоПро HSM");
		oidLib.put("1.2.643.2.2.34.22","Администратор Сервера КриптоПро HSM");
		oidLib.put("1.2.643.2.2.34.24","КриптоПро УЦ, Контроллер домена (winlogon)");
		oidLib.put("1.2.643.2.2.34.25","Пользователь службы штампов времени");
		oidLib.put("1.2.643.2.2.34.26","Пользователь службы актуальных статусов");
		oidLib.put("1.2.643.2.2.34.27","Аудитор КриптоПро HSM");
		oidLib.put("1.2.643.2.2.34.28","Администратор резервного копирования КриптоПро HSM");
		
		// Replaces the earlier 36.0 label. It also shares its text with 35.1 on the next line, so
		// a reverse lookup of this text is ambiguous between the two.
		oidLib.put("1.2.643.2.2.36.0","ГОСТ Р 34.10-2001, параметры по умолчанию");
		oidLib.put("1.2.643.2.2.35.1","ГОСТ Р 34.10-2001, параметры по умолчанию");
		oidLib.put("1.2.643.2.2.35.2","ГОСТ Р 34.10-2001, параметры Оскар 2.x");
		oidLib.put("1.2.643.2.2.35.3","ГОСТ Р 34.10-2001, параметры подписи 1");
		oidLib.put("1.2.643.2.2.35.3","ГОСТ Р 34.10-2001, параметры подписи 1");
		
		oidLib.put("1.2.643.2.2.4","ГОСТ Р 34.11/34.10-94");
		
		// These labels are written in lower case with hyphens. getOIDByName compares against the
		// upper-cased query, so it can never return these identifiers.
		oidLib.put("1.2.643.2.2.47.1","id-CryptoPro-ocsp-treats-exp-key-or-exp-cert-rev");
		oidLib.put("1.2.643.2.2.47.2","id-CryptoPro-ocsp-crl-locator");
		oidLib.put("1.2.643.2.2.47.3","id-CryptoPro-ocsp-instant-revocation-indicator");
		oidLib.put("1.2.643.2.2.47.4","id-CryptoPro-ocsp-revocation-announcement-reference");
		oidLib.put("1.2.643.2.2.47.5","id-CryptoPro-ocsp-historical-request");
		
		oidLib.put("1.2.643.2.2.49.2","Ограниченная лицензия Крипто-Про");
		oidLib.put("1.2.643.2.2.49.2","Ограниченная лицензия Крипто-Про");
		
		oidLib.put("1.2.643.3.7.3.3","Подписывание документов ФСТ");
		
		oidLib.put("1.2.643.5.1.24.2","Предоставление государственных услуг и реализация государственных функций в электронном виде в сфере государственной");
		oidLib.put("1.2.643.5.1.24.2.1","Предоставление государственных услуг в сфере ведения государственного кадастра недвижимости");
		oidLib.put("1.2.643.5.1.24.2.1.1","Зарезервировано");
		oidLib.put("1.2.643.5.1.24.2.1.2","Формирование документов как результата оказания услуги со стороны органов кадастрового учета");
		oidLib.put("1.2.643.5.1.24.2.1.3","Формирование документов для получения государственных услуг в сфере ведения государственного кадастра недвижимости со стороны заявителя");
		oidLib.put("1.2.643.5.1.24.2.1.3.1","Формирование кадастровым инженером документов для получения государственных услуг в сфере ведения государственного кадастра");
		oidLib.put("1.2.643.5.1.24.2.2","Предоставление государственных услуг в сфере государственной регистрации прав на недвижимое имущество и сделок с ним");
		oidLib.put("1.2.643.5.1.24.2.2.1","Зарезервировано");
		oidLib.put("1.2.643.5.1.24.2.2.2","Формирование документов как результата оказания услуги со стороны органов регистрации прав");
		oidLib.put("1.2.643.5.1.24.2.2.3","Формирование документов для получения государственных услуг в сфере государственной регистрации прав на недвижимое имущество и сделок с ним со стороны заявителя");
		
		oidLib.put("1.2.643.5.1.24.2.30","Юридическое лицо (ГКН)");
		oidLib.put("1.2.643.5.1.24.2.31","Юридическое лицо (ЕГРП)");
		
		// The identifier is part of these labels, so getOIDName output already shows the number,
		// and a reverse lookup must pass the whole text including the parentheses.
		oidLib.put("1.2.643.5.1.28.2","ФСРАР (1.2.643.5.1.28.2)");
		oidLib.put("1.2.643.5.1.28.3","ФСРАР-АП (1.2.643.5.1.28.3)");			
		oidLib.put("1.2.643.5.1.28.4","ФСРАР-Лицензиат (1.2.643.5.1.28.4)");

		oidLib.put("1.2.643.6.3","Использование в электронных торговых системах и в программном обеспечении, связанном с обменом электронными сообщениями (АЭТП) (1.2.643.6.3)");
		oidLib.put("1.2.643.6.3.1.1","Использование на электронных площадках, отобранных для проведения аукционов в электронной форме (1.2.643.6.3.1.1)");
		oidLib.put("1.2.643.6.3.1.2.1","Юридическое лицо (1.2.643.6.3.1.2.1)");
		oidLib.put("1.2.643.6.3.1.2.2","Физическое лицо (1.2.643.6.3.1.2.2)");
		oidLib.put("1.2.643.6.3.1.2.3","Индивидуальный предприниматель (1.2.643.6.3.1.2.3)");
		oidLib.put("1.2.643.6.3.1.3.1","Участник размещения заказа (1.2.643.6.3.1.3.1)");
		oidLib.put("1.2.643.6.3.1.4.1","Администратор организации (1.2.643.6.3.1.4.1)");
		oidLib.put("1.2.643.6.3.1.4.2","Уполномоченный специалист (1.2.643.6.3.1.4.2)");
		oidLib.put("1.2.643.6.3.1.4.3","Специалист с правом подписи контракта (1.2.643.6.3.1.4.3)");
		oidLib.put("1.2.643.6.7","B2B-CENTER (1.2.643.6.7)");
		
		oidLib.put("1.3.6.1.4.1.311.13.2.3","OS Version");
		oidLib.put("1.3.6.1.4.1.311.21.20","Client Information");
		
		oidLib.put("1.3.6.1.5.5.7.1.11","Доступ к сведениям о субъекте");
		oidLib.put("1.3.6.1.5.5.7.3.9","Подпись ответа службы OCSP");
				
		oidLib.put("1.3.6.1.5.5.7.48.1.1","id-pkix-ocsp-basic");
		oidLib.put("1.3.6.1.5.5.7.48.1.2","id-pkix-ocsp-nonce");
		oidLib.put("1.3.6.1.5.5.7.48.1.3","id-pkix-ocsp-crl");
		oidLib.put("1.3.6.1.5.5.7.48.1.4","id-pkix-ocsp-response");
		oidLib.put("1.3.6.1.5.5.7.48.1.5","Признак доверия службе OCSP (id-pkix-ocsp-nocheck)");
		oidLib.put("1.3.6.1.5.5.7.48.1.6","id-pkix-ocsp-archive-cutoff");
		oidLib.put("1.3.6.1.5.5.7.48.1.7","id-pkix-ocsp-service-locator");

		oidLib.put("1.2.643.6.17.1","ЭТП ГазпромБанка (1.2.643.6.17.1)");

		oidLib.put("1.2.643.3.122.1.9.1","ЕАИС  ФСТ России - РЭК - субъекты регулирования (1.2.643.3.122.1.9.1)");

		oidLib.put("1.2.643.2.64.1.1.1","Участник ЕФР-2 (1.2.643.2.64.1.1.1)");

		oidLib.put("1.2.643.3.5.10.2.12","Участник ЕФР-3 (1.2.643.3.5.10.2.12)");

		oidLib.put("1.2.643.6.3.2","Использование в Информационной системе по раскрытию существенных фактов деятельности юридических лиц");

		oidLib.put("1.3.6.1.4.1.40870.1.1.1","Участник ЕФР-1 (1.3.6.1.4.1.40870.1.1.1)");

		oidLib.put("1.2.643.3.122.1.9.1","ЕАИС ФСТ России - РЭК - субъекты регулирования");

		oidLib.put("1.2.643.3.8.100.1.42","АЭТП, www.utpl.ru (1.2.643.3.8.100.1.42)");


		oidLib.put("1.2.643.6.14","АЭТП, www.centerr.ru");

		oidLib.put("1.2.643.3.110.85","Закупки по 223-ФЗ на портале \"Рефери\" (1.2.643.3.110.85)");

		oidLib.put("1.2.643.3.241","Электронная торговая площадка ЗАО «ТЭК-Торг» (1.2.643.3.241)");



		oidLib.put("1.2.840.113549.1.9.14","Certificate extension");
		oidLib.put("2.5.29.37","Улучшенный ключ");

		// Re-puts keys set earlier: 34.6 now gets a label ending in its own number, 34.4 and 34.5
		// keep the same text, and 3.2 and 3.4 get their only entries.
		oidLib.put("1.2.643.2.2.34.6","Пользователь Центра Регистрации, HTTP, TLS клиент (1.2.643.2.2.34.6)");
		oidLib.put("1.2.643.2.2.34.4","Администратор Центра Регистрации");
		oidLib.put("1.2.643.2.2.34.5","Оператор Центра Регистрации");
		oidLib.put("1.3.6.1.5.5.7.3.2","Проверка подлинности клиента (1.3.6.1.5.5.7.3.2)");
		oidLib.put("1.3.6.1.5.5.7.3.4","Защищенная электронная почта (1.3.6.1.5.5.7.3.4)");

		oidLib.put("1.2.643.3.131.1038.0.3.3.1","ООО ПРИМЕР в системе ГПР");

		oidLib.put("2.5.29.15","Использование ключа");
		oidLib.put("2.5.29.14","Идентификатор ключа субъекта");
		oidLib.put("2.5.29.35","Идентификатор ключа центра сертификатов");
		oidLib.put("1.3.6.1.4.1.311.13.2.2","Enrollment CSP");				
		// Literal key equal to OID_SIGN_GOST_R3410, and the next block does the same for the two
		// 2012 signature constants.
		oidLib.put("1.2.643.2.2.3","ГОСТ Р 34.11/34.10-2001");

		oidLib.put("1.2.643.7.1.1.3.2","ГОСТ Р 34.11/34.10-2012 256 бит");
		oidLib.put("1.2.643.7.1.1.3.3","ГОСТ Р 34.11/34.10-2012 512 бит");

		oidLib.put("2.5.29.31","Точки распространения списков отзыва (CRL)");
		oidLib.put("1.3.6.1.5.5.7.1.1","Доступ к информации о центрах сертификации");
		oidLib.put("2.5.29.32","Политики сертификата");
		oidLib.put("1.3.6.1.5.5.7.48.1","Протокол определения состояния сертификата через сеть");
		oidLib.put("1.3.6.1.5.5.7.48.2","Поставщик центра сертификации");
		// Literal keys equal to OID_SIGNED_DATA, OID_CONTENT_INFO_DATA and OID_HASH_GOST_R3411, so
		// those constants resolve here.
		oidLib.put("1.2.840.113549.1.7.2","PKCS#7, Signed Data");
		oidLib.put("1.2.840.113549.1.7.1","PKCS#7, Content Info, Data");
		oidLib.put("1.2.643.2.2.9","ГОСТ Р 34.11-94");
		oidLib.put("1.2.643.2.2.96","ГОСТ Р 34.10-2001 ESDH");
		oidLib.put("1.2.643.2.2.97","ГОСТ Р 34.10-94 ESDH");
		oidLib.put("1.2.643.2.2.98","ГОСТ Р 34.10-2001 DH");
		oidLib.put("1.2.643.2.2.99","ГОСТ Р 34.10-94 DH");

		oidLib.put("1.2.643.2.39.1.1","1C");

		// Классы средств ЭП владельца
		oidLib.put("1.2.643.100.113.1","Класс средства ЭП КС1");
		oidLib.put("1.2.643.100.113.2","Класс средства ЭП КС2");
		oidLib.put("1.2.643.100.113.3","Класс средства ЭП КС3");
		
		oidLib.put("1.2.643.100.113.4","Класс средства ЭП КВ1");
		oidLib.put("1.2.643.100.113.5","Класс средства ЭП КВ2");
		
		oidLib.put("1.2.643.100.113.6","Класс средства ЭП КА1");

		// Классы средств УЦ
		oidLib.put("1.2.643.100.114.1","Класс средства УЦ КС1");
		oidLib.put("1.2.643.100.114.2","Класс средства УЦ КС2");
		oidLib.put("1.2.643.100.114.3","Класс средства УЦ КС3");
		
		oidLib.put("1.2.643.100.114.4","Класс средства УЦ КВ1");
		oidLib.put("1.2.643.100.114.5","Класс средства УЦ КВ2");
		
		oidLib.put("1.2.643.100.114.6","Класс средства УЦ КА1");
		
		oidLib.put("1.2.643.100.111","Средства ЭП владельца");
		oidLib.put("1.2.643.100.112","Средства УЦ");

		oidLib.put("1.2.643.1.24.2.1.2","WEB сервис ГОСРЕЕСТРА");

		// Same key and same value as the OID_OGRN put near the top, so the table is unchanged by
		// this line.
		oidLib.put("1.2.643.100.1","ОГРН");

		// Mixed-case labels such as "SHA-256" or "SHA1withRSA" below are not found by
		// getOIDByName. Its upper-cased query, for example "SHA1WITHRSA", never equals them.
		oidLib.put("1.3.14.3.2.26","SHA1");

		oidLib.put("2.16.840.1.101.3.4.2.1","SHA-256");		
		oidLib.put("2.16.840.1.101.3.4.2.3","SHA-512");
		
		oidLib.put("1.2.840.113549.1.1.5","SHA1withRSA");		
		oidLib.put("1.2.840.113549.1.1.11","SHA256withRSA");
		oidLib.put("1.2.840.113549.1.1.13","SHA512withRSA");
		
		// Used only by getOIDByName to turn alternative spellings into table labels. For example
		// "emailAddress" becomes "EMAILADDRESS", then "E", then "1.2.840.113549.1.9.1".
		aliasLib = new HashMap<String,String>();
		aliasLib.put("ST","S");
		aliasLib.put("SURNAME","SN");
		aliasLib.put("EMAILADDRESS","E");
		aliasLib.put("GIVENNAME","G");

	}

	public static String getOIDName(String oid) {
		return oidLib.getProperty(oid,oid);
	}

	/**
	 * Reverse lookup by a linear scan over the whole label table. It returns the first identifier
	 * whose label equals the normalised name, or null when none does.
	 */
	public static String getOIDByName(String name) {
		String oid = null;
		// Throws NullPointerException for a null name. Only the query is upper-cased, so only
		// labels with no lower-case letters can ever match.
		String ucName = name.toUpperCase();
		String alias = aliasLib.get(ucName);
		if(alias!=null) {
			ucName = alias;
		}
		// Live entry view of the Hashtable, so its order is the table's hash order. When several
		// identifiers share a label, the one returned depends on that order.
		Set<Map.Entry<Object,Object>> entries = oidLib.entrySet();
		// The oid==null test in the loop condition stops the scan at the first match instead of
		// reading the rest of the table.
		for(Iterator<Map.Entry<Object,Object>> i=entries.iterator(); (i.hasNext()&&(oid==null)); ) {
			Map.Entry<Object,Object> entry = i.next();
			// Exact, case-sensitive String equality on the stored label. Every value put above is
			// a String, so the cast of the key on the next line holds.
			if(entry.getValue().equals(ucName)) {
				oid = (String) entry.getKey();
			}
		}
		// Null means no label matched, even after the alias step. Unlike getOIDName, the input is
		// not echoed back.
		return oid;
	}

}
