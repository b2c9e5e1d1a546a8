/*
 * Turns the integer error codes used across the crypto service into Russian message texts for
 * display or logging. Each public constant is a code from 1 to 73, and each code is a key in a
 * private static map that is filled once when the class is initialized. The two getMessage
 * overloads read that map. The first returns the stored template as is. The second also replaces
 * the "%1" placeholder with a caller-supplied value, such as a container or key name. After
 * initialization nothing in this class adds to or changes the map.
 */
package ru.bravanor.cryptoservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts only as a static holder for codes and texts, so callers never need an instance.
 */
public class Errors {
    /**
     * The private constructor stops code outside this class from creating an instance, since every
     * member is static.
     */
    private Errors() {

    }

    /**
     * Codes run consecutively from 1 to 73, and every one of them has a matching put below. A new
     * code needs its own put with a unique number, otherwise getMessage returns null for it.
     */
    public final static int DLL_LOADING_ERROR = 1;
    public final static int CSP_INITIALIZE_ERROR = 2;
    public final static int CSP_RELEASE_ERROR = 3;
    public final static int SETUP_LOG_DIR_ERROR = 4;
    public final static int PROVIDERS_ERROR = 5;
    public final static int PROVIDER_ERROR = 6;
    public final static int KEY_CREATEON_ERROR = 7;
    public final static int SIGN_ERROR = 8;
    public final static int VERIFY_ERROR = 9;
    public final static int HASH_SHA1_ERROR = 10;
    public final static int PKCS10_ERROR = 11;
    public final static int PKCS7_CREATION_ERROR = 12;
    public final static int PKCS7_ERROR = 13;
    public final static int CERT_EXPORT_ERROR = 14;
    public final static int CERT_IMPORT_ERROR = 15;
    public final static int PUB_KEY_EXPORT_ERROR = 16;
    public final static int PRV_KEY_EXPORT_ERROR = 17;
    public final static int X509_ERROR = 18;
    public final static int INVALID_PUB_KEY_BLOB = 19;
    public final static int INVALID_PRV_KEY_BLOB = 20;
    public final static int COMBINE_SIGNS_ERROR = 21;
    public final static int ENCRYPT_ERROR = 22;
    public final static int PACK_ENCRYPT_ERROR = 23;
    public final static int UNPACK_ENCRYPT_ERROR = 24;
    public final static int PACK_SIGNATURE_ERROR = 25;
    public final static int UNPACK_SIGNATURE_ERROR = 26;
    public final static int DECRYPT_ERROR = 27;
    public final static int DECRYPTING_ERROR = 28;
    public final static int CERT_FILE_IS_ABSENT = 29;
    public final static int X509_LOADING_ERROR = 30;
    public final static int X509_ATTR_EXTRACT_ERROR = 31;
    public final static int KEY_CONTAINERS_ERROR = 32;
    public final static int SET_CERT_TO_PRIVATE_STORE_ERROR = 33;
    public final static int GET_CERTS_FROM_PRIVATE_STORE_ERROR = 34;
    public final static int GET_PROV_INFO_FROM_CERT_ERROR = 35;
    public final static int GET_PROV_CONTEXT_ERROR = 36;
    public final static int FREE_PROV_CONTEXT_ERROR = 37;
    public final static int GET_EPHEM_KEY_ERROR = 38;
    public final static int FREE_EPHEM_KEY_ERROR = 39;
    public final static int WINDOWS_PRIVATE_STORE_ERROR = 40;
    public final static int KEY_PASSWORD_VERIFY_ERROR = 41;
    public final static int ACQUIRE_ENCRYPT_HANDLER_ERROR = 42;
    public final static int ACQUIRE_DECRYPT_HANDLER_ERROR = 43;
    public final static int RELEASE_ENCRYPT_OR_DECRYPT_HANDLER_ERROR = 44;
    public final static int USER_DATA_READ_ERROR = 45;
    public final static int ASN1_ENCODING_ERROR = 46;
    public final static int ASN1_BAD_FORMAT = 47;
    public final static int HASH3411_ERROR = 48;
    public final static int PIN_ERROR = 49;
    public final static int KEY_DELETE_ERROR = 50;
    public final static int CERTIFICATE_DELETE_ERROR = 51;
    public final static int CSP_NAME_TAKING_ERROR = 52;
    public final static int CSP_VERSION_TAKING_ERROR = 53;
    public final static int CERT_SEARCE_ERROR = 54;
    public final static int CERT_NOT_FOUND = 55;
    public final static int IMPORT_PRIVATE_KEY_ERROR = 56;
    /**
     * This code's text is registered further down, after BAD_KEY_OBJECT. Lookup goes by key, not
     * by position, so the order of the puts has no effect.
     */
    public final static int IMPORT_PRV_KEY_ERROR_INVALID_MAC = 57;
    public final static int KEY_NOT_FOUND = 58;
    public final static int OBJECT_ID_DEFINITION_ERROR = 59;
    public final static int GET_KEY_PAIR_ERROR = 60;
    public final static int KEY_CARRIER_IS_OUT = 61;
    public final static int KEY_CARRIER_WITH_KEY_IS_OUT = 62;
    public final static int KEY_EXISTS = 63;
    public final static int BAD_KEY_OBJECT = 64;
    public final static int GET_EXCHANGE_KEY_ERROR = 65;
    public final static int GEN_RANDOM_ERROR = 66;
    public final static int GET_KEY_HANDLE_ERROR = 67;
    public final static int GET_SLOT_HANDLE_BY_KEY_ERROR = 68;
    public final static int GET_SLOT_HANDLE_BY_SESSION_ERROR = 69;
    public final static int GET_SESSION_HANDLE_FOR_KEY_ERROR = 70;
    public final static int CHANGE_PIN_ERROR = 71;
    public final static int X509_VALIDATE_ERROR = 72;
    public final static int X509_VALIDATE_GET_MESSAGE_ERROR = 73;


    /**
     * Double-brace initialization creates an anonymous HashMap subclass whose instance-initializer
     * block runs all the puts. Because the field is static, this happens once, during class
     * initialization of Errors, before either getMessage can read it. The final modifier fixes
     * only the reference; the map itself is an ordinary mutable HashMap.
     */
    private final static Map<Integer, String> errorsMap = new HashMap<Integer, String>() {

        // HashMap is Serializable, so the anonymous subclass declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;
        {
            // Templates that contain "%1" are meant for the two-argument getMessage, which fills
            // the slot. Through the one-argument overload the literal "%1" reaches the caller, as
            // in "Ошибка загрузки модуля %1." for code 1.
            put(DLL_LOADING_ERROR, "Ошибка загрузки модуля %1.");
            put(CSP_INITIALIZE_ERROR, "Ошибка инициализации криптопровайдера.");
            put(CSP_RELEASE_ERROR, "Ошибка освобождения ресурсов криптопровайдера.");
            put(SETUP_LOG_DIR_ERROR, "Ошибка установки каталога для системного лога.");
            put(PROVIDERS_ERROR, "Ошибка создания списка доступных криптопровайдеров.");
            put(PROVIDER_ERROR, "Ошибка установки криптопровайдера.");
            put(KEY_CREATEON_ERROR, "Ошибка создания ключа %1.");
            put(SIGN_ERROR, "Ошибка вычисления ЭЦП.");
            put(VERIFY_ERROR, "Ошибка проверки ЭЦП, %1.");
            put(HASH_SHA1_ERROR, "Ошибка вычисления SHA1 хеша.");
            put(PKCS10_ERROR, "Ошибка создания запроса на сертификат в формате PKCS#10.");
            put(PKCS7_CREATION_ERROR, "Ошибка создания PKCS #7.");
            put(PKCS7_ERROR, "Ошибка разбора PKCS #7.");
            put(CERT_EXPORT_ERROR, "Ошибка извлечения сертификата из ключевого контейнера %1.");
            put(CERT_IMPORT_ERROR, "Ошибка установки сертификата в ключевой контейнер %1.");
            put(PUB_KEY_EXPORT_ERROR, "Ошибка экспорта открытого ключа из ключевого контейнера, %1.");
            put(PRV_KEY_EXPORT_ERROR, "Ошибка экспорта закрытого ключа из ключевого контейнера, %1.");
            put(X509_ERROR, "Ошибка разбора X.509 сертификата.");
            put(INVALID_PUB_KEY_BLOB, "Неверный блоб открытого ключа.");
            put(INVALID_PRV_KEY_BLOB, "Неверный блоб закрытого ключа.");
            put(COMBINE_SIGNS_ERROR, "Ошибка объединения подписей.");
            put(ENCRYPT_ERROR, "Ошибка шифрования.");
            put(PACK_ENCRYPT_ERROR, "Ошибка упаковки зашифрованных данных.");
            put(UNPACK_ENCRYPT_ERROR, "Ошибка распаковки зашифрованных данных.");
            put(PACK_SIGNATURE_ERROR, "Ошибка упаковки ЭЦП.");
            put(UNPACK_SIGNATURE_ERROR, "Ошибка распаковки ЭЦП.");
            put(DECRYPT_ERROR, "Ошибка расшифрования.");
            // DECRYPTING_ERROR (28) is the parameterised variant of DECRYPT_ERROR (27). The text
            // is the same, with a detail slot after the first sentence.
            put(DECRYPTING_ERROR, "Ошибка расшифрования. %1.");
            put(CERT_FILE_IS_ABSENT, "Не найден файл: %1 c сертификатом.");
            put(X509_LOADING_ERROR, "Ошибка загрузки X.509 сертификата %1.");
            put(X509_ATTR_EXTRACT_ERROR, "Ошибка извлечения атрибута %1 из сертификата.");
            put(KEY_CONTAINERS_ERROR, "Ошибка формирования списка ключевых контейнеров.");
            put(SET_CERT_TO_PRIVATE_STORE_ERROR, "Ошибка установки сертификата в хранилище сертификатов \"личные\".");
            put(GET_CERTS_FROM_PRIVATE_STORE_ERROR, "Ошибка извлечения сертификатов из личного хранилища.");
            put(GET_PROV_INFO_FROM_CERT_ERROR, "Ошибка извлечения информации о криптопровайдере из сертифика.");
            put(GET_PROV_CONTEXT_ERROR, "Ошибка получения контекста криптопровайдера.");
            put(FREE_PROV_CONTEXT_ERROR, "Ошибка освобождения контекста криптопровайдера.");
            put(GET_EPHEM_KEY_ERROR, "Ошибка получения контекста эфемерного ключа.");
            put(FREE_EPHEM_KEY_ERROR, "Ошибка освобождения контекста эфемерного ключа.");
            put(WINDOWS_PRIVATE_STORE_ERROR, "Ошибка получения доступа к личному хранилищу сертификатов.");
            put(KEY_PASSWORD_VERIFY_ERROR, "Ошибка проверки пароля контейнера закрытого ключа.");
            put(ACQUIRE_ENCRYPT_HANDLER_ERROR, "Ошибка получения дескриптора шифрования.");
            put(ACQUIRE_DECRYPT_HANDLER_ERROR, "Ошибка получения дескриптора расшифрования.");
            put(RELEASE_ENCRYPT_OR_DECRYPT_HANDLER_ERROR, "Ошибка утилизации дескриптора шифрования/расшифрования.");
            put(USER_DATA_READ_ERROR, "Ошибка чтения данных.");
            put(ASN1_ENCODING_ERROR, "Ошибка кодирования в DER-кодировку.");
            put(ASN1_BAD_FORMAT, "Неверная структура в DER-кодировки.");
            put(HASH3411_ERROR, "Ошибка вычисления хеша по алгоритму ГОСТ 3411.");
            put(PIN_ERROR, "Ошибка ввода пин кода.");
            put(KEY_DELETE_ERROR, "Ошибка удаления ключевой пары %1.");
            put(CERTIFICATE_DELETE_ERROR, "Ошибка удаления сертификата %1.");
            put(CSP_NAME_TAKING_ERROR, "Ошибка определения наименования криптопровайдера.");
            put(CSP_VERSION_TAKING_ERROR, "Ошибка определения версии криптопровайдера.");
            put(CERT_SEARCE_ERROR, "Ошибка поиска сертификата.");
            put(CERT_NOT_FOUND, "Не найден сертификат %1.");
            put(IMPORT_PRIVATE_KEY_ERROR, "Ошибка импортирования закрытого ключа.");
            put(KEY_NOT_FOUND, "Не найден ключ %1.");
            put(OBJECT_ID_DEFINITION_ERROR, "Ошибка определения идентификатора объекта.");
            put(GET_KEY_PAIR_ERROR, "Ошибка извлечения ключевой пары %1.");
            put(KEY_CARRIER_IS_OUT, "Ключевой носитель отсутствует.");
            put(KEY_CARRIER_WITH_KEY_IS_OUT, "Отсутствует ключевой носитель с ключом %1.");
            put(KEY_EXISTS, "Ключ уже существует %1.");
            put(BAD_KEY_OBJECT, "Неверный объект для ключа. Операция прервана.");
            // This put sits after the codes 58 to 64 and before 65, but it belongs to code 57. Its
            // "%1" takes the key identifier, and the text adds a second sentence about an invalid
            // MAC.
            put(IMPORT_PRV_KEY_ERROR_INVALID_MAC, "Ошибка импортирования закрытого ключа %1. Неверная имитовставка.");
            put(GET_EXCHANGE_KEY_ERROR, "Ошибка создания ключя обмена.");
            put(GEN_RANDOM_ERROR, "Ошибка генерации случайного массива байт.");
            put(GET_KEY_HANDLE_ERROR, "Ошибка получения дескриптора ключа: %1.");
            put(GET_SLOT_HANDLE_BY_KEY_ERROR, "Ошибка определения слота для ключа: %1.");
            put(GET_SLOT_HANDLE_BY_SESSION_ERROR, "Ошибка определения слота для сессии.");
            put(GET_SESSION_HANDLE_FOR_KEY_ERROR, "Ошибка открытия сессии для ключа: %1.");
            put(CHANGE_PIN_ERROR, "Ошибка смены пароля для ключевого хранилища: %1.");
            put(X509_VALIDATE_ERROR, "Ошибка валидации сертификата.");
            // This is the last entry, for the highest code, 73. A code above it would need both a
            // new constant and a new put here.
            put(X509_VALIDATE_GET_MESSAGE_ERROR, "Ошибка получения сообщения о результате проверки сертификата.");
        }
    };

    /**
     * Returns the raw template unchanged. For a code with no entry, such as 0 or 74, HashMap.get
     * returns null. Callers that format or print the result without a check will then see null.
     * Texts with "%1" keep the placeholder.
     */
    public static String getMessage(int errorCode) {
        return errorsMap.get(errorCode);
    }

    /**
     * Looks up the template and then calls String.replace with CharSequence arguments. This is a
     * plain literal replacement, not a regex, and it replaces every "%1" in the text. Example:
     * getMessage(KEY_NOT_FOUND, "abc") takes "Не найден ключ %1." and returns "Не найден ключ
     * abc.". A template without "%1", such as SIGN_ERROR, comes back unchanged.
     */
    public static String getMessage(int errorCode, String param) {
        // If the code has no entry, get returns null and the chained replace throws
        // NullPointerException instead of returning null like the one-argument overload. A null
        // param also throws NullPointerException, because String.replace rejects a null
        // replacement.
        return errorsMap.get(errorCode).replace("%1", param);
    }
}
