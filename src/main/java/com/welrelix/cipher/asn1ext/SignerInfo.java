/*
 * Represents one PKCS#7 signer info SEQUENCE: version, issuer and serial number of the signing
 * certificate, digest algorithm, optional authenticated attributes, digest encryption algorithm,
 * signature bytes, and optional unauthenticated attributes. Two constructors build it from a
 * certificate, two algorithm OIDs and the signature, one of them also taking pre-encoded
 * authenticated attributes. A third parses a decoded SEQUENCE, checking tags in order and swapping
 * children for typed wrappers in place. Getters read the typed fields, and the unauthenticated
 * attribute block is created on first request and appended at the end.
 */
package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Null;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Quantum;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.cipher.asn1ext.notions.Attributes;
import com.welrelix.cipher.asn1ext.notions.Name;

public class SignerInfo extends Sequence {
	
	private com.welrelix.asn1.Integer version;
	
	private IssuerAndSerialNumber issuerAndSerialNumber;
	
	private AlgorithmIdentifier digestAlgorithmIdentifier;
	
	private Attributes authenticatedAttributes;
	
	private AlgorithmIdentifier digestEncryptionAlgorithm;
	
	private OctetString encryptedDigest;

	private Attributes unauthenticatedAttributes;
	
	/**
	 * Builds version 1 with no attributes, giving both algorithms NULL parameters; the element
	 * order matches what the parsing constructor reads.
	 */
	public SignerInfo(X509certificate c, String oidOfHashAlg, String oidOfEncryptAlg, byte[] sign) throws Asn1ExtException, Asn1Exception {
		super();
		add(version = new com.welrelix.asn1.Integer(1));
		add(issuerAndSerialNumber = new IssuerAndSerialNumber(c));
		add(digestAlgorithmIdentifier = new AlgorithmIdentifier(oidOfHashAlg, new Null()));
		add(digestEncryptionAlgorithm = new AlgorithmIdentifier(oidOfEncryptAlg, new Null()));
		add(encryptedDigest = new OctetString(sign));
	}

    /**
     * Same as the other building constructor, but inserts authenticated attributes between the
     * digest algorithm and the encryption algorithm, decoded from the supplied bytes through new
     * Set(bytes, 0).
     */
    public SignerInfo(X509certificate c, String oidOfHashAlg, String oidOfEncryptAlg, byte[] sign, byte[] authenticatedAttributesContent) throws Asn1ExtException, Asn1Exception {
        super();
        add(version = new com.welrelix.asn1.Integer(1));
        add(issuerAndSerialNumber = new IssuerAndSerialNumber(c));
        add(digestAlgorithmIdentifier = new AlgorithmIdentifier(oidOfHashAlg, new Null()));
        add(authenticatedAttributes = new Attributes(new Set(authenticatedAttributesContent, 0)));
        add(digestEncryptionAlgorithm = new AlgorithmIdentifier(oidOfEncryptAlg, new Null()));
        add(encryptedDigest = new OctetString(sign));
    }

    /**
     * Mandatory children in order are INTEGER version (2), SEQUENCE issuer and serial (48),
     * SEQUENCE digest algorithm, SEQUENCE encryption algorithm, and OCTET STRING signature (4). A
     * context-specific element right after the digest algorithm is taken as authenticated
     * attributes, and one after the signature as unauthenticated attributes. Any missing or
     * mistagged mandatory child throws Asn1ExtException.
     */
    public SignerInfo(Sequence seq) throws Asn1Exception {
		super(seq);
		int index = 0;
		if (size() <= index || get(index).getType() != 2) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "Signer Info, version");
		}
		version = (com.welrelix.asn1.Integer)get(index++);
		// In each set call below, index is read as the first argument before the index++ inside
		// the second runs, so the wrapper replaces the child it wraps.
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "Signer Info, issuer and serial number");
		}
		set(index, issuerAndSerialNumber = new IssuerAndSerialNumber((Sequence)get(index++)));
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "Signer Info, digest algorithm identifier");
		}
		set(index, digestAlgorithmIdentifier = new AlgorithmIdentifier((Sequence)get(index++)));
		if (size() > index && get(index).isContextSpecific()) {
			set(index, authenticatedAttributes = new Attributes((ContextSpecific)get(index++)));
		}
		if (size() <= index || get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "Signer Info, digest encryption algorithm");
		}
		set(index, digestEncryptionAlgorithm = new AlgorithmIdentifier((Sequence)get(index++)));
		if (size() <= index || get(index).getType() != 4) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "Signer Info, encrypted digest");
		}
		set(index, encryptedDigest = (OctetString)get(index++));
		if (size() > index && get(index).isContextSpecific()) {
			set(index, unauthenticatedAttributes = new Attributes((ContextSpecific)get(index++)));
		}
	}

    @Override
    public byte[] serialize() throws Asn1Exception {
        return super.serialize();
    }

	public int getVersion() {
		return version.intValue().intValue();
	}
	
	public Name getIssuer() {
		return issuerAndSerialNumber.issuer;
	}
	
	public com.welrelix.asn1.Integer getIssuerSerialNumber() {
		return issuerAndSerialNumber.serialNumber;
	}
	
	/**
	 * Returns the OID as text and its parameters; a parsed identifier whose SEQUENCE holds only
	 * the OID gives null parameters.
	 */
	public Object[] getDigestAlgorithmIdentifier() {
		return new Object[] {
			digestAlgorithmIdentifier.identifier.toPrintableString(),
			digestAlgorithmIdentifier.parameters
		};
	}
	
	public Object[] getDigestEncryptionAlgorithm() {
		return new Object[] {
			digestEncryptionAlgorithm.identifier.toPrintableString(),
			digestEncryptionAlgorithm.parameters
		};
	}
	
	public byte[] getEncryptedDigest() {
		return encryptedDigest.getOctetString();
	}
	
	public Attributes getAuthenticatedAttributes() {
		return authenticatedAttributes;
	}

    /**
     * Gathers the authenticated attribute elements into a new plain Set, adding the same element
     * objects, or returns null when there are none.
     */
    public Set getSignedAttributes() {
        Set signedAttrs = null;

        if(authenticatedAttributes != null)
        {
            signedAttrs = new Set();
            for(int i = 0; i < authenticatedAttributes.size(); i++)
                signedAttrs.add(authenticatedAttributes.get(i));
        }

        return signedAttrs;
    }

	/**
	 * Creates an empty attribute block (constructed with byte 1) on first call and appends it as
	 * the last child, after the encrypted digest; later calls return that same object.
	 */
	public Attributes getUnauthenticatedAttributes() {
		if (unauthenticatedAttributes == null) {
			unauthenticatedAttributes = new Attributes((byte) 1);
			add(unauthenticatedAttributes);
		}
		return unauthenticatedAttributes;
	}
	
	/**
	 * Adds an attribute with the given OID to the unauthenticated block, creating the block if
	 * needed; non-null content is added to the Set that addAttribute returns for that attribute.
	 */
	public void addUnauthenticatedAttribute(String attr_oid, Quantum content) throws Asn1ExtException {
		Attributes attrs = getUnauthenticatedAttributes();
		Set attr = attrs.addAttribute(attr_oid);
		if (content != null) {
			attr.add(content);
		}
	}
	
	/**
	 * SEQUENCE of the issuer Name and serial number INTEGER that identify the signer's
	 * certificate.
	 */
	private class IssuerAndSerialNumber extends Sequence {	
	
		Name issuer;
		
		com.welrelix.asn1.Integer serialNumber;
		
		private IssuerAndSerialNumber(X509certificate c) throws Asn1ExtException, Asn1Exception {
			super();
			add(issuer = new Name(c.getCertificateInfo().getIssuer()));
			add(serialNumber = c.getCertificateInfo().getSerialNumber());
		}
		
		private IssuerAndSerialNumber(Sequence seq) throws Asn1ExtException {
			super(seq);
			// The first child must be a SEQUENCE holding the Name and the second an INTEGER, or
			// Asn1ExtException is thrown.
			if (size() < 1 || get(0).getType() != 48) {
				throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "issuer and serial number");
			}
			issuer = new Name((Sequence)get(0));
			if (size() < 2 || get(1).getType() != 2) {
				throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "issuer and serial number");
			}
			serialNumber = (com.welrelix.asn1.Integer)get(1);			
		}
		
	}
	
	private class AlgorithmIdentifier extends Sequence {
		
		ObjectIdentifier identifier;
		
		Quantum parameters;
		
		private AlgorithmIdentifier(String oid, Quantum params) {
			super();
			add(identifier = new ObjectIdentifier(oid));
			parameters = params;
			add(params);
		}

		/**
		 * When the first child is not an OID (tag 6), both identifier and parameters stay null.
		 */
		private AlgorithmIdentifier(Sequence seq) {
			super(seq);
			if (size() > 0 && get(0).getType() == 6) {
				identifier = (ObjectIdentifier)get(0);
				parameters = size() > 1 ? get(1) : null;
			}
		}
		
	}
	
}
