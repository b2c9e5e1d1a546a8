package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;

/**
 * Ошибка структуры расширенных элементов ASN.1: сертификатов, имён, запросов.
 */
public class Asn1ExtException extends Asn1Exception {

	private static final long serialVersionUID = 1L;

	public Asn1ExtException(String message) {
		super(message);
	}

	/**
	 * The parameter replaces every %1 of the template, e.g. ("Неверная структура PKCS#7, %1.",
	 * "signer infos").
	 */
	public Asn1ExtException(String template, String param) {
		super(template.replace("%1", param == null ? "" : param));
	}

	public Asn1ExtException(String message, Throwable cause) {
		super(message, cause);
	}
}
