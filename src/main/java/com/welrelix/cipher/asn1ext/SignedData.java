/*
 * Builds and parses the signed-data content of a PKCS#7 message. It is held as a context-specific
 * wrapper around one SEQUENCE of version, digest algorithm SET, content info, optional
 * certificates and CRLs, and a signer infos SET. One constructor assembles that sequence from a
 * hash OID and payload bytes. The other walks an already decoded tree in order, checks each
 * element's tag, and replaces raw children in place with typed inner-class wrappers, so later
 * reads and additions act on the same tree that gets encoded. Outer accessors delegate to those
 * wrappers, and findCertificate searches the certificates by issuer name and serial number.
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
import com.welrelix.cipher.asn1ext.notions.Name;
import com.welrelix.cipher.asn1ext.notions.RelativeDistinguishedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SignedData extends ContextSpecific {	
	
	private static final int VERSION = 1;
	
	/**
	 * Object identifier for the PKCS#7 data content type, used to label the payload in content
	 * info.
	 */
	private static final String OID_DATA = "1.2.840.113549.1.7.1";
	
	private com.welrelix.asn1.Integer version = null;
	
	private DigestAlgorithmIdentifiers digestAlgorithms = null;
	
	private ContentInfoImpl contentInfo = null;
	
	private Certificates certificates = null;
	
	private Crls crls = null;
	
	private SignerInfos signerInfos = null;
	
	/**
	 * Creates version 1 signed data with one digest algorithm (the hash OID with NULL parameters),
	 * the payload as data content, an empty certificates block and an empty signer infos SET; no
	 * CRL element is added. A null data array gives content info holding only the OID, so the
	 * content is detached. Certificates and signers are added afterwards through addCertificate
	 * and addSignerInfo.
	 */
	public SignedData(String oidHash, byte[] data) {
		super();
		Sequence seq = new Sequence();
		add(seq);
		
		seq.add(version = new com.welrelix.asn1.Integer(VERSION));
		seq.add(digestAlgorithms = new DigestAlgorithmIdentifiers(oidHash));
		seq.add(contentInfo = new ContentInfoImpl(OID_DATA, data));
		seq.add(certificates = new Certificates());
		seq.add(signerInfos = new SignerInfos());
	}
	
	/**
	 * Expects the first child to be a SEQUENCE (tag 48) and consumes its children in order:
	 * INTEGER version (2), SET of digest algorithms (49), SEQUENCE content info (48), optional
	 * context-specific certificates and CRLs, then the signer infos SET (49). A missing or
	 * mistagged mandatory child throws Asn1ExtException naming that part.
	 */
	public SignedData(ContextSpecific cs) throws Asn1Exception, Asn1ExtException {
		super(cs);
		if (size() < 1 || get(0).getType() != 48) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "container");
		}
		Sequence seq = (Sequence)get(0);
		int index = 0;
		if (seq.size() <= index || seq.get(index).getType() != 2) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "signed data version");
		}
		version = (com.welrelix.asn1.Integer)seq.get(index++);
		if (seq.size() <= index || seq.get(index).getType() != 49) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "signed data digest algorithm");
		}
		// Java evaluates the first argument of set before the index++ in the second, so the
		// wrapper replaces the very child it was built from and index then points past it.
		seq.set(index, digestAlgorithms = new DigestAlgorithmIdentifiers((Set)seq.get(index++)));
		if (seq.size() <= index || seq.get(index).getType() != 48) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "attached data");
		}
		seq.set(index, contentInfo = new ContentInfoImpl((Sequence)seq.get(index++)));
		// Optional blocks are recognised only by being context-specific, without looking at the
		// tag number: the first such element after content info is taken as certificates and a
		// following one as CRLs.
		if (seq.size() > index && seq.get(index).isContextSpecific()) {
			seq.set(index, certificates = new Certificates((ContextSpecific)seq.get(index++)));
		}
		if (seq.size() > index && seq.get(index).isContextSpecific()) {
			seq.set(index, crls = new Crls((ContextSpecific)seq.get(index++)));
		}
		if (seq.size() <= index || seq.get(index).getType() != 49) {
			throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "signer infos");
		}
		seq.set(index, signerInfos = new SignerInfos((Set)seq.get(index++)));
	}
	
	public int getVersion() {
		return version.intValue().intValue();
	}
	
    /**
     * Each entry is a two-element array of the digest OID as printable text and its parameters
     * Quantum.
     */
    public List<Object[]> getDigestAlgorithmIdentifiers() {
    	return digestAlgorithms.getDigestAlgorithmIdentifiers();
    }
    
    public ContentInfo getContentInfo() {
    	return contentInfo;
    }
    
	/**
	 * When parsed data had no certificates block, this returns an empty enumeration. Otherwise it
	 * returns the Certificates object itself after rewinding it, so two enumerations obtained this
	 * way share one position.
	 */
	public Enumeration<X509certificate> getCertificates() {
		if (certificates == null) {
			return Collections.emptyEnumeration();
		}
		return certificates.getEnumerator();
	}
	
	public void addCertificate(X509certificate c) {
		certificates.addCertificate(c);
	}

	/**
	 * The cast holds only for SET children that were tagged SEQUENCE when parsed, or that were
	 * added through addSignerInfo.
	 */
	public SignerInfo getSignerInfo(int index) {
		return (SignerInfo)signerInfos.get(index);
	}
	
	public int getSignerInfosSize() {
		return signerInfos.size();
	}
	
	public void addSignerInfo(SignerInfo signerInfo) {
		signerInfos.addSignerInfo(signerInfo);
	}
	
	/**
	 * Returns the first certificate that meets two conditions, or null if none does. For every RDN
	 * in name, the certificate's issuer must hold an RDN with the same OID that equals it; the
	 * certificate's serial number must also equal serialNumber. Issuer RDNs not present in name
	 * are not checked, and an empty name matches on the serial number alone.
	 */
	public X509certificate findCertificate(Name name, com.welrelix.asn1.Integer serialNumber) throws Asn1ExtException {
		X509certificate cert = null;
		Enumeration<X509certificate> e = getCertificates();
		while(e.hasMoreElements() && cert == null) {
			X509certificate c = e.nextElement();
			boolean found = true;
			for(int k=0; k<name.size(); k++) {
				RelativeDistinguishedName rdn = name.getRDN(k);
				RelativeDistinguishedName cert_rdn = c.getIssuerRDN(rdn.getOID());
				if (cert_rdn == null || !cert_rdn.equals(rdn)) {
					found = false;
					break;
				}
			}
			if (found && c.getCertificateInfo().getSerialNumber().equals(serialNumber)) {
				cert = c;
			}
		}
		return cert;
	}
	
	/**
	 * SET of AlgorithmIdentifier SEQUENCEs, mirrored by a list of typed wrappers that the reader
	 * method uses.
	 */
	private class DigestAlgorithmIdentifiers extends Set {
	
		private List<AlgorithmIdentifier> identifiers = new ArrayList<AlgorithmIdentifier>();
		
		private DigestAlgorithmIdentifiers(String oid) {
			super();
			addAlgorithm(oid, new Null());
		}
		
		/**
		 * Only SEQUENCE children are wrapped and listed; any other child stays in the set but is
		 * not reported by getDigestAlgorithmIdentifiers.
		 */
		private DigestAlgorithmIdentifiers(Set set) {
			super(set);
			for(int i=0; i<size(); i++) {
				if (get(i).getType() == 48) {
					identifiers.add(new AlgorithmIdentifier((Sequence)get(i)));
				}
			}
		}
		
		/**
		 * The same object goes into both the list and the encoded set, keeping them in step.
		 */
		final void addAlgorithm(String oid, Quantum params) {
			AlgorithmIdentifier alg = new AlgorithmIdentifier(oid, params);
			identifiers.add(alg);
			add(alg);
		}
		
		List<Object[]> getDigestAlgorithmIdentifiers() {
			List<Object[]> ids = new ArrayList<Object[]>();
			for(int i=0; i<identifiers.size(); i++) {
				String oid = identifiers.get(i).identifier.toPrintableString();
				Quantum par = identifiers.get(i).parameters;
				ids.add(new Object[] { oid, par });
			}
			return ids;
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
			
			AlgorithmIdentifier(Sequence seq) {
				super(seq);
				// The identifier is taken only when the first child is an OID (tag 6); a missing
				// second child is read as NULL parameters.
				if (size() > 0 && get(0).getType() == 6) {
					identifier = (ObjectIdentifier)get(0);
				}
				if (size() > 1) {
					parameters = get(1);
				}
				else {
					parameters = new Null();
				}
			}
		}
	}
	
	private class ContentInfoImpl extends Sequence implements ContentInfo {
	
		private ObjectIdentifier identifier;
		
		private Data data = null;

		private ContentInfoImpl(String oid, byte[] content) {
			super();
			add(identifier = new ObjectIdentifier(oid));
			// With null content no second element is added, and getData then returns null.
			if (content != null) {
				add(data = new Data(content));
			}
		}
		
		private ContentInfoImpl(Sequence seq) throws Asn1ExtException {
			super(seq);
			if (size() < 1 || get(0).getType() != 6) {
				throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "data identifier");
			}
			identifier = (ObjectIdentifier)get(0);
			// Content is read only when the second child is context-specific; otherwise data stays
			// null.
			if (size() > 1 && get(1).isContextSpecific()) {
				data = new Data((ContextSpecific)get(1));
			}			
		}
		
		@Override
		public byte[] getData() {
			byte[] result = null;
			if (data != null) {
				result = data.getData();
			}
			return result;
		}
				
		private class Data extends ContextSpecific {
			
			private OctetString data = null;
			
			private Data(byte[] data) {
				add(this.data = new OctetString(data));
			}
			
			private Data(ContextSpecific cs) throws Asn1ExtException {
				super(cs);
				// The first child must be an OCTET STRING (tag 4).
				if (cs.size() < 1 || cs.get(0).getType() != 4) {
					throw new Asn1ExtException("Неверная структура PKCS#7, %1.", "data content info");
				}
				data = (OctetString)cs.get(0);
			}
			
			private byte[] getData() {
				if (data == null) {
					return null;
				}
				else {
					return data.getOctetString();
				}
			}
			
		}
		
	}
	
	/**
	 * Context-specific certificate block that also acts as its own enumeration: certs mirrors the
	 * SEQUENCE children as X509certificate objects, and index is the position of the last element
	 * returned.
	 */
	private class Certificates extends ContextSpecific implements Enumeration<X509certificate> {
		
		private List<X509certificate> certs = new ArrayList<X509certificate>();
		
		private int index;
		
		private Certificates() {
			super();
		}
		
		private Certificates(ContextSpecific cs) throws Asn1Exception, Asn1ExtException {
			super(cs);
			// Only SEQUENCE children become certificates.
			for(int i=0; i<size(); i++) {
				if (get(i).getType() == 48) {
					certs.add(new X509certificate((Sequence)get(i)));
				}
			}
		}
		
		/**
		 * Adds to the encoded block and to the list used for enumeration.
		 */
		private void addCertificate(X509certificate c) {
			add(c);
			certs.add(c);
		}
		
		private Enumeration<X509certificate> getEnumerator() {
			// Starting at -1 means nothing has been returned yet; with two certificates,
			// nextElement yields positions 0 and 1, and hasMoreElements then reports 1+1 < 2 as
			// false.
			index = -1;
			return this;
		}
				
		@Override
		public boolean hasMoreElements() {
			return index+1 < certs.size();
		}
	
		@Override
		public X509certificate nextElement() {
			return certs.get(++index);
		}
		
	}
	
	private class Crls extends ContextSpecific {
				
		Crls(ContextSpecific cs) throws Asn1Exception, Asn1ExtException {
			super(cs);
		}
		
	}
	
	private class SignerInfos extends Set {
		
		private SignerInfos() {
			super();
		}
		
		/**
		 * Writes through the inherited set field to replace each SEQUENCE child with a SignerInfo
		 * at the same position, which getSignerInfo's cast depends on.
		 */
		private SignerInfos(Set set) throws Asn1Exception {
			super(set);
			for(int i=0, s=size(); i < s; i++) {
				if (get(i).getType() == 48) {
					this.set.set(i, new SignerInfo((Sequence)get(i)));
				}
			}
		}
		
		private void addSignerInfo(SignerInfo signer) {
			add(signer);
		}
		
	}
	
}
