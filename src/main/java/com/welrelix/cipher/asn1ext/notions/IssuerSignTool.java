/*
 * Represents the issuer sign tool extension, whose value is a SEQUENCE of strings nested in the
 * extension's OCTET STRING. The Sequence constructor checks the order OID, optional critical
 * BOOLEAN, then OCTET STRING, decodes the inner SEQUENCE into signTool, and swaps in a
 * re-serialized OCTET STRING. The List constructor builds a non-critical extension from UTF8String
 * components, and toPrintableString joins the decoded components.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.UTF8String;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import java.util.List;

import org.w3c.dom.Element;

public class IssuerSignTool extends Extension {
	private SignTool signTool = null;
	
	class SignTool extends Sequence {
		SignTool(byte[] value) throws Asn1Exception {
			super(value, 0);
		}
	}
	
	public IssuerSignTool(Sequence sequence) throws Asn1Exception {
		super(sequence);
		int index = 0;
		// Every layout violation raises the same Asn1ExtException message.
		if(this.size() < 1) throw new Asn1ExtException("Неверная структура данных Issuer Sign Tool.");
		if(this.get(index).getType() != 6) throw new Asn1ExtException("Неверная структура данных Issuer Sign Tool.");
		
		this.objectIdentifier = (ObjectIdentifier)this.get(index++);
		
		if(this.size() < index + 1) throw new Asn1ExtException("Неверная структура данных Issuer Sign Tool.");		
		// When the BOOLEAN is present, index moves to 2; otherwise the OCTET STRING is expected at
		// index 1.
		if(this.get(index).getType() == 1) {
			this.critical = (com.welrelix.asn1.Boolean)this.get(index++);
		}
				
		if(this.size() < index + 1) throw new Asn1ExtException("Неверная структура данных Issuer Sign Tool.");
		if(this.get(index).getType() != 4) throw new Asn1ExtException("Неверная структура данных Issuer Sign Tool.");			
		
		this.signTool = new SignTool(((OctetString)this.get(index)).getOctetString());
		// The element at index and the extnValue field now both refer to one new OCTET STRING
		// built from signTool's serialization.
		this.set(index, this.extnValue = new OctetString(this.signTool.serialize()));
	}
	
	public IssuerSignTool(List<String> signToolComponents) throws Asn1Exception {
		super(Extensions.ISSUER_SIGN_TOOL, false, createValue(signToolComponents));
	}
	
	/**
	 * Each string becomes a UTF8String in one SEQUENCE, whose DER bytes are wrapped in an OCTET
	 * STRING; an empty list gives an empty SEQUENCE.
	 */
	private static OctetString createValue(List<String> signToolComponents) throws Asn1Exception {
		Sequence s = new Sequence();
		for(String c : signToolComponents) {
			s.add(new UTF8String(c));
		}
		return new OctetString(s.serialize());
	}
	
	@Override
	public void serialize(Element parent) throws Asn1Exception {
		super.serialize(parent);
	}
	
	@Override
	public String toPrintableString() {
		StringBuilder r = new StringBuilder();
		if(this.signTool != null) {
			for(int i = 0; i < this.signTool.size(); i++) {
				if(r.length() > 0) r.append(", ");
				// An element whose printing throws contributes no text.
				try {
					r.append(this.signTool.get(i).toPrintableString());
				} catch (Exception e) {
				}
			}
		}
		return r.toString();
	}
}
