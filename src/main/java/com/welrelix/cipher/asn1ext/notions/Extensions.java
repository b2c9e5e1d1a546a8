/*
 * Holds a certificate's extension list as an ASN.1 SEQUENCE. When built from a parsed sequence, it
 * replaces each known entry with a typed Extension subclass chosen by OID. The typed getters find
 * an entry with getExtension and cast it to the class the constructor chose, so they depend on
 * that replacement. Subject and authority key identifiers are instead decoded from the raw
 * extnValue on every call. Each private inner class parses the DER inside its extension's OCTET
 * STRING once, in its constructor, and keeps the result for its getters and toPrintableString.
 * Enumerator walks the same list and skips elements that are not Extension instances.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BitString;
import com.welrelix.asn1.ContextDefine;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.OIDLib;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Extensions extends Sequence {	
	/**
	 * Key usage masks are tested against an int built from the BitString content, with the first
	 * byte as the low eight bits; digital signature is 0x80, the top bit of the first byte.
	 */
	public final static int NO_KEY_USAGE = 0;
	public final static int DIGITAL_SIGNATURE_KEY_USAGE = 0b1000_0000;
	public final static int NON_REPUDIATION_KEY_USAGE = 0b0100_0000;
	public final static int KEY_ENCIPHERMENT_KEY_USAGE = 0b0010_0000;
	public final static int DATA_ENCIPHERMENT_KEY_USAGE = 0b0001_0000;
	public final static int KEY_AGREEMENT_KEY_USAGE = 0b0000_1000;
	public final static int KEY_CERT_SIGN_KEY_USAGE = 0b0000_0100;
	public final static int OFFLINE_CRL_SIGN_KEY_USAGE = 0b0000_0010;
	public final static int CRL_SIGN_KEY_USAGE = 0b0000_0010;
	public final static int ENCIPHER_ONLY_KEY_USAGE = 0b0000_0001;
	public final static int DECIPHER_ONLY_KEY_USAGE = 0b1000_0000_0000_0000;
	
	/**
	 * These OIDs are matched with String.equals against getObjectIdentifier(), so only an exact
	 * dotted-decimal string selects a handler.
	 */
	public final static String EXT_KEY_USAGE = "2.5.29.37";
	public final static String KEY_USAGE = "2.5.29.15";							
	public final static String SUB_KEY_IDENTIFIER = "2.5.29.14";		
	public final static String ATH_KEY_IDENTIFIER = "2.5.29.35";		
	public final static String CRL_DISTR_POINTS = "2.5.29.31";
	public final static String ATH_INFO_ACCESS = "1.3.6.1.5.5.7.1.1";
	public final static String CERT_POLICIES = "2.5.29.32";		
	public final static String BASIC_CONSTRAINTS = "2.5.29.19";	
	public final static String CERTSRV_CA_VERSION = "1.3.6.1.4.1.311.21.1";
	public final static String SMIMECAPABILITIES = "1.2.840.113549.1.9.15"; //S/MIME capabilities
	public final static String SUBJECT_SIGN_TOOL = "1.2.643.100.111"; //Subject Sign Tool
	public final static String ISSUER_SIGN_TOOL = "1.2.643.100.112"; //Issuer Sign Tool
	public final static String OID_CERTIFICATE_TEMPLATE = "1.3.6.1.4.1.311.21.7";
		     
	public Extensions() {
	}
	
	/**
	 * Создание расширения из последовательности
	 * @param seq - последовательность объектов
	 * @throws Asn1Exception
	 */
	public Extensions(Sequence seq) throws Asn1ExtException, Asn1Exception {
		super(seq);
		//Заменяем известные расширения их разобранными представлениями
		for(int i = 0; i < this.size(); i++) {
			// Tag 48 is 0x30, a SEQUENCE; elements with any other tag stay as they are, which is
			// why the lookups below test instanceof Extension.
			if(this.get(i).getType() == 48) {
				// Every entry is first parsed as a generic Extension and then wrapped by OID; if a
				// handler's constructor throws, the whole Extensions constructor fails.
				Extension e = new Extension((Sequence)this.get(i));
				//ExtKeyUsage
				if(EXT_KEY_USAGE.equals(e.getObjectIdentifier())) {
					this.set(i, new ExtKeyUsage(e));
				//KeyUsage
				} else if(KEY_USAGE.equals(e.getObjectIdentifier())) {
					this.set(i, new KeyUsage(e));
				//SubjectSignTool
				} else if(SUBJECT_SIGN_TOOL.equals(e.getObjectIdentifier())) {
					this.set(i, new SubjectSignTool(e));
				//IssuerSignTool
				} else if(ISSUER_SIGN_TOOL.equals(e.getObjectIdentifier())) {
					this.set(i, new IssuerSignTool(e));
				//CrlDistrPoints
				} else if(CRL_DISTR_POINTS.equals(e.getObjectIdentifier())) {
					this.set(i, new CrlDistrPoints(e));
				//AthInfoAccess
				} else if(ATH_INFO_ACCESS.equals(e.getObjectIdentifier())) {
					this.set(i, new AthInfoAccess(e));
				//CertPolicies
				} else if(CERT_POLICIES.equals(e.getObjectIdentifier())) {
					this.set(i, new CertPolicies(e));	
				//BasicConstraints
				} else if(BASIC_CONSTRAINTS.equals(e.getObjectIdentifier())) {
					this.set(i, new BasicConstraints(e));	
				//CertSrvCAVersion
				} else if(CERTSRV_CA_VERSION.equals(e.getObjectIdentifier())) {
					this.set(i, new CertSrvCAVersion(e));	
				} else {
					// Unrecognised OIDs, including both key identifier OIDs, are still stored as
					// generic Extension objects, so getExtension can find them.
					this.set(i, e);
				}
			}			
		}
	}
		
	/**
	 * No duplicate check is made; because getExtension returns the first match, a later entry with
	 * the same OID is never returned by the getters.
	 */
	public void addExtension(Extension ext) {
		super.add(ext);
	}

	public Extension getExtension(String oid) {
		Extension ext = null;
		// Linear search that stops at the first Extension whose OID matches; it returns null when
		// none matches.
		for(int i = 0; (i < this.size()) && (ext == null); i++) {
			if(this.get(i) instanceof Extension) {
				Extension e = (Extension)this.get(i);
				if(oid.equals(e.getObjectIdentifier())) ext = e;
			}
		}
		return ext;
	}
	
	public List<String> getExtKeyUsage() {
		// The cast holds for entries that the parsing constructor wrapped in ExtKeyUsage; the
		// method returns the object's own list, or null when the extension is absent.
		Extension ext = this.getExtension(EXT_KEY_USAGE);
		if(ext != null) {
			return ((ExtKeyUsage)ext).getExtKeyUsage();
		}
		return null;
	}
		
	public byte[] getKeyUsage() {
		// Returns the BitString content bytes of the parsed KeyUsage, or null when the extension
		// is absent.
		Extension ext = this.getExtension(KEY_USAGE);
		if(ext != null) {
			return ((KeyUsage)ext).getKeyUsage();
		}
		return null;
	}
	
	public SubjectKeyIdentifier getSubjectKeyIdentifier() throws Asn1Exception {
		SubjectKeyIdentifier identifier = null;
		// The value is decoded anew from extnValue on each call; the method returns null when the
		// extension is absent.
		Extension ext = this.getExtension(Extensions.SUB_KEY_IDENTIFIER);
		if(ext != null) {
			identifier = new SubjectKeyIdentifier(ext.getExtnValue());
		}
		return identifier;
	}
			
	public AuthorityKeyIdentifier getAuthorityKeyIdentifier() throws Asn1Exception {
		AuthorityKeyIdentifier identifier = null;
		Extension ext = this.getExtension(Extensions.ATH_KEY_IDENTIFIER);
		if(ext != null) {
			identifier = new AuthorityKeyIdentifier(ext.getExtnValue());
		}		
		return identifier;
	}
	
	public List<String> getCrlDistrPoints() {
		Extension ext = getExtension(CRL_DISTR_POINTS);
		if(ext != null) {
			return ((CrlDistrPoints)ext).getCrlDistrPoints();
		}
		return null;
	}
			
	public List<String[]> getAthInfoAccess() {
		Extension ext = this.getExtension(ATH_INFO_ACCESS);
		if(ext != null) {
			return ((AthInfoAccess)ext).getAthInfoAccess();
		}
		return null;
	}
	
	public boolean isBasicConstraints_cA() {
		// An absent basicConstraints extension is reported as not a CA.
		Extension ext = this.getExtension(BASIC_CONSTRAINTS);
		if(ext == null) return false;		
		else return ((BasicConstraints)ext).getIs_cA();
	}
	
	public Integer getBasicConstraints_pathLenConstraint() {
		Extension ext = this.getExtension(BASIC_CONSTRAINTS);
		// Returns null both when the extension is absent and when it carries no pathLenConstraint.
		if(ext == null) return null;		
		else return ((BasicConstraints)ext).getPathLenConstraints();
	}
	
	public List<String> getCertPolicies() {
		Extension ext = this.getExtension(CERT_POLICIES);
		if(ext != null) {
			return ((CertPolicies)ext).getCertPolicies();
		}
		return null;
	}
	
	public int getCertSrvCAVersion() throws Asn1Exception {
		Extension ext = this.getExtension(CERTSRV_CA_VERSION);
		// The method returns -1 when the extension is absent; otherwise getVersion decodes the
		// INTEGER on each call and may throw Asn1Exception.
		if(ext != null) {
			return ((CertSrvCAVersion)ext).getVersion();
		}
		return -1;
	}
	
	public Enumeration<Extension> getEnumerator() {
		 return new Enumerator();
	}
	
	class Enumerator implements Enumeration<Extension> {
		/**
		 * index holds the position of the element last returned; -1 means nothing has been
		 * returned yet.
		 */
		private int index = -1;
		public Enumerator() { }
		@Override
		public boolean hasMoreElements() {
			boolean hasMore = false;
			// Scans ahead from index + 1 without moving index, so repeated calls give the same
			// answer.
			for(int i = index + 1; (i < Extensions.this.size()) && !hasMore; i++) {
				hasMore = Extensions.this.get(i) instanceof Extension;
			}
			return hasMore;
		}

		@Override
		public Extension nextElement() {
			Extension e = null;
			// Skips non-Extension elements and returns null when none remain. With [Ext, other,
			// Ext], the first call returns element 0, and the second passes element 1 and returns
			// element 2.
			if((index + 1) < Extensions.this.size()) {
				do {
					index++;
					if(Extensions.this.get(index) instanceof Extension) {
						e = (Extension)Extensions.this.get(index);
					}
				} while((e == null) && ((index + 1) < Extensions.this.size()));
			}
			return e;
		}
	}
	

	private class ExtKeyUsage extends Extension {
		private List<String> extKeyUsage = new ArrayList<String>();

		private ExtKeyUsage(Extension ext) throws Asn1Exception {
			super(ext);
			// The OCTET STRING content is decoded as a SEQUENCE starting at offset 0.
			Sequence seq = new Sequence(ext.getExtnValue().getOctetString(), 0);										
			for(int i = 0; i < seq.size(); i++) {
				// Type 6 is OBJECT IDENTIFIER; any other element in the list is dropped.
				if(seq.get(i).getType() == 6) {
					this.extKeyUsage.add(seq.get(i).toPrintableString());
				}
			}
		}

		private List<String> getExtKeyUsage() {
			return extKeyUsage;
		}

		@Override
		public String toPrintableString() {
			StringBuilder printable = new StringBuilder();
			for(int i = 0; i < this.extKeyUsage.size(); i++) {
				if(i > 0) printable.append(", ");
				printable.append(OIDLib.getOIDName(this.extKeyUsage.get(i)));
			}
			return printable.toString();
		}
				
	}

	private class KeyUsage extends Extension {
		private BitString usage;

		private KeyUsage(Extension keyUsage) throws Asn1Exception {
			super(keyUsage);
			// The OCTET STRING content holds a DER BIT STRING, which is decoded once from offset
			// 0.
			this.usage = new BitString(keyUsage.getExtnValue().getOctetString(), 0);
		}

		private byte[] getKeyUsage() {
			return this.usage.getBitString();
		}
		@Override
		public String toPrintableString() {
			StringBuilder ps = new StringBuilder();
			
			// The first byte gives the low eight flags and the second byte the high ones, so
			// DECIPHER_ONLY_KEY_USAGE (bit 15) comes from the top bit of the second byte.
			byte[] bits = usage.getBitString();
			// For content {0x86}, keyUsage is 0x86, which prints digital signature (0x80),
			// certificate signing (0x04) and CRL signing (0x02).
			int keyUsage = (0xff & bits[0]) | (bits.length > 1 ? (0xff & bits[1]) << 8 : 0);
			
			if((keyUsage & DIGITAL_SIGNATURE_KEY_USAGE) != 0) {				
				ps.append("Цифровая подпись");
			}
			if((keyUsage & NON_REPUDIATION_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Неотрекаемость");
			}
			if((keyUsage & KEY_ENCIPHERMENT_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Шифрование ключей");
			}
			if((keyUsage & DATA_ENCIPHERMENT_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Шифрование данных");
			}
			if((keyUsage & KEY_AGREEMENT_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Согласование ключей");
			}			
			if((keyUsage & KEY_CERT_SIGN_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Проверка подписи сертификата");
			}

			// OFFLINE_CRL_SIGN_KEY_USAGE and CRL_SIGN_KEY_USAGE share the value 0x02, so this
			// single test covers that bit.
			if((keyUsage & OFFLINE_CRL_SIGN_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Проверка подписи списка отзывов сертификатов");
			}
		
			if((keyUsage & ENCIPHER_ONLY_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Толко шифрование ключей");
			}			
			if((keyUsage & DECIPHER_ONLY_KEY_USAGE) != 0) {
				if(ps.length() > 0) ps.append(", ");
				ps.append("Только расшифровка ключей");
			}					
			// The hex of the raw bits is always appended, so with no flags set the result is just
			// " (hex)".
			ps.append(" (");
			ps.append(bytesToHex(getKeyUsage()));
			ps.append(")");			
			
			return ps.toString();
		}
	}
	
	private class CrlDistrPoints extends Extension {
		private List<String> points = new ArrayList<String>();
	
		private CrlDistrPoints(Extension crlDistrPoints) throws Asn1Exception {
			super(crlDistrPoints);
			Sequence seq1 = new Sequence(crlDistrPoints.getExtnValue().getOctetString(), 0);
			for(int j = 0; j < seq1.size(); j++) {
				// Each DistributionPoint SEQUENCE is examined only through its first element, and
				// only when that element is a [0] tag.
				if(seq1.get(j).getType() == 48) {
					Sequence seq2 = (Sequence)seq1.get(j);
					if(seq2.size() > 0) {
						//Конструированный контекстный тег [0]
						if(seq2.get(0).getType() == -96) {
							ContextSpecific cs1 = (ContextSpecific)seq2.get(0);
							if(cs1.size() > 0) {
								// The nested [0] holds the full-name list; only its primitive
								// context-tagged entries are read.
								if(cs1.get(0).getType() == -96) {
									ContextSpecific cs2 = (ContextSpecific)cs1.get(0);
									for(int i = 0; i < cs2.size(); i++) {
										if(cs2.get(i).isContextDefine()) {
											ContextDefine cd = (ContextDefine)cs2.get(i);
											// The name bytes are decoded with the platform default
											// charset through new String(byte[]).
											String p = new String(cd.getContext());
											this.points.add(p);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		private List<String> getCrlDistrPoints() {
			return points;
		}

		@Override
		public String toPrintableString() {
			StringBuilder crls = new StringBuilder();
			// Two points print as "[1]...URL=a, [2]...URL=b".
			for(int i = 0; i < points.size(); i++) {
				if(i > 0) crls.append(", ");
				crls.append("[");
				crls.append(i + 1);
				crls.append("]Точка распределения списка отзыва (CRL): Имя точки распространения: Полное имя: URL=");
				crls.append(this.points.get(i));
			}
			return crls.toString();
		}
	}
	
	private class AthInfoAccess extends Extension {
		List<String[]> authorityInfoAccess = new ArrayList<String[]>();
	
		private AthInfoAccess(Extension athInfoAccess) throws Asn1Exception {
			super(athInfoAccess);
			Sequence seq1 = new Sequence(athInfoAccess.getExtnValue().getOctetString(), 0);		
			for(int i = 0; i < seq1.size(); i++) {
				if(seq1.size() > 0) {
					if(seq1.get(i).getType() == 48) {					
						Sequence seq2 = (Sequence)seq1.get(i);
						if(seq2.size() > 1) {
							// An AccessDescription is kept only when it is an OID followed by a
							// primitive context-tagged location; any other shape is skipped.
							if((seq2.get(0).getType() == 6) && (seq2.get(1).isContextDefine())) {
								String oid = seq2.get(0).toPrintableString();
								String address = new String(((ContextDefine)seq2.get(1)).getContext());
								// Each entry is {accessMethod OID, location string}, and
								// toPrintableString reads it back by index 0 and 1.
								authorityInfoAccess.add(new String[]{oid, address});
							}
						}		
					}
				}
			}
		}

		private List<String[]> getAthInfoAccess() {
			return authorityInfoAccess;
		}

		@Override
		public String toPrintableString() {
			StringBuilder aa = new StringBuilder();
			for(int i = 0; i < this.authorityInfoAccess.size(); i++) {
				if(i > 0) aa.append(", ");
				aa.append("[");
				aa.append(i + 1);
				aa.append("] Доступ к сведениям центра сертификации: метод доступа = ");
				aa.append(OIDLib.getOIDName(this.authorityInfoAccess.get(i)[0]));
				aa.append(" (");
				aa.append(this.authorityInfoAccess.get(i)[0]);
				aa.append("), дополнительное имя = ");
				aa.append(this.authorityInfoAccess.get(i)[1]);		
			}
			return aa.toString();
		}
	}
	
	private class BasicConstraints extends Extension {
		private boolean is_cA = false;
		private Integer pathLenConstraint = null;
		
		private BasicConstraints(Extension basicConstraints) throws Asn1Exception {
			super(basicConstraints);			
			// Any exception during parsing is swallowed, so the fields keep whatever values were
			// set before it: is_cA false and pathLenConstraint null by default.
			try {
				Sequence seq1 = new Sequence(basicConstraints.getExtnValue().getOctetString(), 0);
				if(seq1.size() > 0) {
					// Type 1 is BOOLEAN. SEQUENCE {TRUE, INTEGER 0} gives is_cA true and
					// pathLenConstraint 0, while an empty SEQUENCE leaves both defaults.
					if(seq1.get(0).getType() == 1) {
						this.is_cA = ((com.welrelix.asn1.Boolean)seq1.get(0)).isTrue();
					}
				}
				if(seq1.size() > 0) {
					//pathLenConstraint идёт последним элементом, после необязательного cA
					if(seq1.get(seq1.size() - 1).getType() == 2) {
						this.pathLenConstraint = ((com.welrelix.asn1.Integer)seq1.get(seq1.size() - 1)).intValue().intValue();
					}
				}
			} catch (Exception e) {
			}
		}
		
		private boolean getIs_cA() {
			return this.is_cA;
		}
		
		private Integer getPathLenConstraints() {
			return this.pathLenConstraint;
		}
			
	}

	private class CertPolicies extends Extension {
		private List<String> policies = new ArrayList<String>();
	
		private CertPolicies(Extension certPolicies) throws Asn1Exception {
			super(certPolicies);
			Sequence seq1 = new Sequence(certPolicies.getExtnValue().getOctetString(), 0);
			if(seq1.size() > 0) {
				// The policies are read only when the first element is a SEQUENCE; otherwise the
				// list stays empty.
				if(seq1.get(0).getType() == 48) {					
					for(int i = 0; i < seq1.size(); i++) {
						if(seq1.get(i).getType() == 48) {
							Sequence seq2 = (Sequence)(seq1.get(i).asType());
							// Only the policyIdentifier, the first element of each
							// PolicyInformation, is kept; any qualifiers after it are ignored.
							if(seq2.get(0).getType() == 6) {
								policies.add(seq2.get(0).toPrintableString());
							}
						}
					}		
				}
			}
		}

		private List<String> getCertPolicies() {
			return this.policies;
		}

		@Override
		public String toPrintableString() {
			StringBuilder pps = new StringBuilder();
			for(int i = 0; i < this.policies.size(); i++) {
				// Entries are joined by a bare comma, as in "[1] name,[2] name".
				if(i > 0) pps.append(",");
				pps.append("[").append(i + 1).append("] ");
				pps.append(OIDLib.getOIDName(this.policies.get(i)));
			}
			return pps.toString();
		}
	
	}
	
	private class CertSrvCAVersion extends Extension {
		private CertSrvCAVersion(Extension certSrvCAVersion) throws Asn1Exception {
			super(certSrvCAVersion);
		}
		
		public int getVersion() throws Asn1Exception {
			// The version is not cached; the OCTET STRING content is decoded as an INTEGER from
			// offset 0 on each call.
			return (new com.welrelix.asn1.Integer(this.getExtnValue().getOctetString(), 0)).intValue().intValue();
		}
	
	}
	
}
