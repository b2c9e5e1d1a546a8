package com.welrelix.cipher.asn1ext;

/**
 * Содержимое PKCS#7 (ContentInfo).
 */
public interface ContentInfo {

	/**
	 * @return данные содержимого или null, если их нет
	 */
	byte[] getData();
}
