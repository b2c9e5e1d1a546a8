/*
 * A SET of RecipientInfo entries; parsing replaces each SEQUENCE child with a RecipientInfo so
 * that lookups can cast every element, and the lookup returns the first entry whose issuer and
 * serial number match a certificate.
 */
package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;

import java.io.InputStream;

/**
 * SET OF RecipientInfo.
 */
public class RecipientInfos extends Set {

	public RecipientInfos() {
		super();
	}

	/**
	 * Чтение из потока, тег уже прочитан.
	 */
	public RecipientInfos(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
		// The tag is checked only after the whole content has been read and parsed.
		if (type != 0x31) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "recipient infos");
		}
		for (int i = 0; i < size(); i++) {
			if (get(i).getType() != 48) {
				throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "recipient info");
			}
			set(i, new RecipientInfo((Sequence)get(i)));
		}
	}

	public void addRecipientInfo(RecipientInfo recipientInfo) {
		add(recipientInfo);
	}

	/**
	 * @return получатель с издателем и серийным номером сертификата или null
	 */
	public RecipientInfo getRecipientInfoByX509(X509certificate certificate) {
		for (int i = 0; i < size(); i++) {
			// The cast holds for parsed entries and for those added through addRecipientInfo.
			RecipientInfo recipientInfo = (RecipientInfo)get(i);
			if (recipientInfo.isRecipient(certificate)) {
				return recipientInfo;
			}
		}
		return null;
	}
}
