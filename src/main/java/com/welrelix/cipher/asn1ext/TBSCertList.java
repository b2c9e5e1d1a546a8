/*
 * Parses the to-be-signed body of a certificate revocation list from a decoded SEQUENCE into typed
 * fields: version, signature algorithm, issuer, this and next update times, revoked entries and
 * extensions. Every element is optional and matched by tag in a fixed order, and matched children
 * are replaced in place with typed wrappers. The version, signature, issuer, revoked list and
 * extensions getters return null when their part was absent.
 */
package com.welrelix.cipher.asn1ext;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.SequenceOf;
import com.welrelix.asn1.UniversalTime;
import com.welrelix.cipher.asn1ext.notions.AlgorithmIdentifier;
import com.welrelix.cipher.asn1ext.notions.CRLElement;
import com.welrelix.cipher.asn1ext.notions.CRLExtensions;
import com.welrelix.cipher.asn1ext.notions.Name;

import java.util.Date;

public class TBSCertList extends Sequence {

	private com.welrelix.asn1.Integer version = null;
	
	private AlgorithmIdentifier signature = null;
	
	private Name issuer = null;
	
	private UniversalTime thisUpdate = null;
	
	private UniversalTime nextUpdate = null;
	
	private SequenceOf<CRLElement> revokedCertificates = null;
	
	private CRLExtensions extensions = null;
	
	/**
	 * Tags are tried in order: INTEGER (2) for version, SEQUENCE (48) for signature and again for
	 * issuer, UTCTime (23) for thisUpdate and then nextUpdate, SEQUENCE for the revoked list, and
	 * context-specific for extensions. A child that does not match is tried against the next
	 * field, since index does not advance. For example, a list without a version starts with a
	 * SEQUENCE, which fails the INTEGER test and is read as the signature.
	 */
	public TBSCertList(Sequence seq) throws Asn1Exception {
		super(seq);
		Sequence revokedSeq;
		int index = 0;
		if (seq.size() > index && seq.get(index).getType() == 2) {
			version = (com.welrelix.asn1.Integer)seq.get(index++);
		}
		if (seq.size() > index && seq.get(index).getType() == 48) {
			set(index, signature = new AlgorithmIdentifier((Sequence)seq.get(index++)));
		}
		if (seq.size() > index && seq.get(index).getType() == 48) {
			set(index, issuer = new Name((Sequence)seq.get(index++)));
		}
		if (seq.size() > index && seq.get(index).getType() == 23) {
			set(index, thisUpdate = (UniversalTime)get(index++));
		}
		if (seq.size() > index && seq.get(index).getType() == 23) {
			set(index, nextUpdate = (UniversalTime)seq.get(index++));
		}
		if (seq.size() > index && seq.get(index).getType() == 48) {
			// The original list is kept so each SEQUENCE entry can be wrapped as a CRLElement and
			// stored at the same position in the SequenceOf; non-SEQUENCE entries are left as they
			// are.
			revokedSeq = (Sequence)seq.get(index);
			set(index, revokedCertificates = new SequenceOf<CRLElement>((Sequence)seq.get(index++)));
			for(int i=0; i<revokedSeq.size(); i++) {
				if (revokedSeq.get(i).getType() == 48) {
					revokedCertificates.set(i, new CRLElement((Sequence)revokedSeq.get(i)));
				}
			}
		}
		if (seq.size() > index && seq.get(index).isContextSpecific()) {
			set(index, extensions = new CRLExtensions((ContextSpecific)get(index++)));
		}
	}
	
	/**
	 * Returns the version narrowed to a boxed int, or null when the optional version was absent.
	 */
	public Integer getVersion() {
		Integer v = null;
		if (version != null) {
			v = version.intValue().intValue();
		}
		return v;
	}
	
	public AlgorithmIdentifier getSignature() {
		return signature;
	}
	
	public Name getIssuer() {
		return issuer;
	}
	
	public Date getThisUpdate() throws Asn1Exception {
		return thisUpdate.getDate();
	}
	
	public Date getNextUpdate() throws Asn1Exception {
		return nextUpdate.getDate();
	}
	
	public SequenceOf<CRLElement> getRevokedCertificates() {
		return revokedCertificates;
	}
	
	public CRLExtensions getCRLExtensions() {
		return extensions;
	}

}
