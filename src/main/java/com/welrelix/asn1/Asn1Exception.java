package com.welrelix.asn1;

/**
 * Ошибка разбора или кодирования ASN.1 (DER).
 */
public class Asn1Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public Asn1Exception(String message) {
		super(message);
	}

	public Asn1Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
