package ru.bravanor.cryptoservice.pkcs7;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Quantum;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.RecipientInfo;
import com.welrelix.cipher.asn1ext.RecipientInfos;
import com.welrelix.cipher.asn1ext.X509certificate;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;

import java.io.IOException;
import java.io.InputStream;

import ru.bravanor.cryptoservice.CryptoException;
import ru.bravanor.cryptoservice.Errors;

/**
 * Поток для чтения и разбора PKCS#7 EnvelopedData.
 */
public class EnvelopedDataInputStream {
	
	private InputStream is;
	
	private ObjectIdentifier envelopedDataOID;
	private com.welrelix.asn1.Integer version;
	private RecipientInfos recipientInfos;
	
	private ObjectIdentifier encryptedDataOID;
	private AlgorithmIdentifier encryptedAlgorithmIdentifier;
	
	private byte dataType = -1;
	
	/**
	 * Создание потока чтения.
	 * 
	 * @param is Поток чтения.
	 * 
	 * @throws IOException Возникает при ошибках ввода/вывода.
	 * @throws CryptoException Возникает при ошибках в данных структуры или при ошибках формата.
	 * 
	 */
	public EnvelopedDataInputStream(InputStream is) throws IOException, CryptoException {
		this.is = is;
		init();
	}
	
	private void init() throws IOException, CryptoException {
		try {
			byte type;
			readElement((byte)0x30);
			
			type = (byte)is.read();
			envelopedDataOID = new ObjectIdentifier(type, is);
			
			readElement((byte)0xA0);
			readElement((byte)0x30);
			
			type = (byte)is.read();
			version = new com.welrelix.asn1.Integer(type, is);
			
			type = (byte)is.read();
			recipientInfos = new RecipientInfos(type, is);
			
			readElement((byte)0x30);
			
			type = (byte)is.read();
			encryptedDataOID = new ObjectIdentifier(type, is);
			
			type = (byte)is.read();
			encryptedAlgorithmIdentifier = new AlgorithmIdentifier(type, is);
			
			readElement((byte)0xA0);
			// Reads the tag of the first content chunk or, for empty content, the first zero of
			// the closing end-of-contents run.
			dataType = (byte)is.read();
		} catch(Asn1Exception e) {
			throw new CryptoException(Errors.ASN1_BAD_FORMAT, e);
		}
	}
	
	public ObjectIdentifier getEnvelopedDataOID() {
		return envelopedDataOID;
	}
	
	public com.welrelix.asn1.Integer getVersion() {
		return version;
	} 
	
	/**
	 * Parsing ends at the first byte of the content tag, so this and the other getters are filled
	 * as soon as the constructor returns.
	 */
	public ObjectIdentifier getEncryptedDataOID() {
		return encryptedDataOID;
	}
	
	public RecipientInfo getRecipientInfoByX509(X509certificate certificate) {
		return recipientInfos.getRecipientInfoByX509(certificate);
	}
	
	public byte[] getEncryptedContentInfo_iv() throws CryptoException {
		Quantum params = encryptedAlgorithmIdentifier.getParameters();
		// The parameters must be a SEQUENCE; element 0 must be an OCTET STRING (tag 4) holding the
		// IV.
		if(params==null||params.getType()!=0x30) throw new CryptoException(Errors.ASN1_BAD_FORMAT);
		Sequence sequence = (Sequence)params;
		if(sequence.size()<1||sequence.get(0).getType()!=4) throw new CryptoException(Errors.ASN1_BAD_FORMAT);
		
		return ((OctetString)(sequence.get(0))).getOctetString();
	}
	
	public String getEncryptedContentInfo_algorithmOID() throws CryptoException {
		Quantum params = encryptedAlgorithmIdentifier.getParameters();
		if(params==null||params.getType()!=0x30) throw new CryptoException(Errors.ASN1_BAD_FORMAT);
		Sequence sequence = (Sequence)params;
		// Element 1 must be an OBJECT IDENTIFIER (tag 6), as written by the output stream's
		// AlgorithmIdentifier parameters {iv, OID}.
		if(sequence.size()<2||sequence.get(1).getType()!=6) throw new CryptoException(Errors.ASN1_BAD_FORMAT);
		
		return sequence.get(1).toPrintableString();
	}
	
	/**
	 * Each constructed element must use the indefinite-length form (0x80), the only form the
	 * output stream writes; a definite length is rejected.
	 */
	private void readElement(byte type) throws IOException, CryptoException {
		byte tag = (byte)is.read();
		byte length = (byte)is.read();
		
		if(!(tag==type&&length==(byte)0x80))
			throw new CryptoException(Errors.ASN1_BAD_FORMAT, ". Неверный тип тега или размер.");
	}
	
	public boolean hasNextBlock() throws IOException, CryptoException {
		// A zero where a chunk tag belongs starts the closing run; the other nine zeros must
		// follow, matching the ten written by the output stream's close().
		if(dataType!=0) {
			return true;
		} else {
			// Any nonzero byte here, or -1 at end of stream, is rejected.
			for(int i = 0; i<9; i++) {
				dataType = (byte)is.read();
				if(dataType!=0) throw new CryptoException(Errors.ASN1_BAD_FORMAT);
			}
			return false;
		}
	}
	
	public byte[] nextBlock() throws Asn1Exception, IOException {
		// The tag was read ahead by hasNextBlock(), so call this only after it returns true.
		byte[] block = new OctetString(dataType, is).getOctetString();
		dataType = (byte)is.read();
		return block;
	}
	
}
