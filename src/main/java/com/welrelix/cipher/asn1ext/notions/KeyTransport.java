package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.Sequence;

/**
 * Транспорт ключа ГОСТ Р 34.10 (GostR3410-KeyTransport): зашифрованный ключ сессии и параметры
 * транспорта.
 */
public class KeyTransport extends Sequence {

	public KeyTransport(byte[] keyTransport) throws Asn1Exception {
		super(keyTransport, 0);
	}
}
