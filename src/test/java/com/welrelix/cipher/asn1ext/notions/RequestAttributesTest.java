/*
 * Checks certificate request notions against encodings built with Bouncy Castle: client
 * information, enrollment CSP, extended key usage, issuer sign tool, the attribute set and
 * distinguished names. Each notion is serialized and compared with a hand-built DER structure,
 * then parsed back and serialized again to the same bytes. The create factories are also shown to
 * return their input unchanged when the Sequence belongs to another notion.
 */
package com.welrelix.cipher.asn1ext.notions;

import static org.junit.Assert.*;

import java.util.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.junit.Test;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ContextSpecific;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

public class RequestAttributesTest {

	private static final String[] USAGES = { "1.3.6.1.5.5.7.3.2", "1.3.6.1.5.5.7.3.4", "1.3.6.1.5.5.7.3.3" };

	/**
	 * Wraps the items in a DER SEQUENCE, the outer shape every serialized notion is compared
	 * against.
	 */
	private static byte[] der(ASN1Encodable... items) throws Exception {
		return new DERSequence(items).getEncoded();
	}

	private static ASN1Encodable oid(String oid) {
		return new ASN1ObjectIdentifier(oid);
	}

	/**
	 * Builds a three-usage ExtendedKeyUsage through all three entry points: the constructor array,
	 * a single string and a string array. The result must keep the order of USAGES.
	 */
	private static ExtendedKeyUsage eku() throws Exception {
		ExtendedKeyUsage eku = new ExtendedKeyUsage(new String[] { USAGES[0] });
		eku.addKeyUsage(USAGES[1]);
		eku.addKeyUsage(new String[] { USAGES[2] });
		return eku;
	}

	/**
	 * Requires the parsed object to be of the expected class and to reproduce the original bytes.
	 */
	private static void parsedBack(byte[] der, Sequence back, Class<?> type) throws Exception {
		assertTrue(type.isInstance(back));
		assertArrayEquals(der, back.serialize());
	}

	@Test
	public void buildsAndParsesBack() throws Exception {
		byte[] ci = new ClientInformation(5, "host", "user", "java.exe").serialize();
		// Attribute-style notions carry their value in a SET after the identifier. Extension-style
		// ones, such as ExtendedKeyUsage and IssuerSignTool, wrap their value in an OCTET STRING.
		assertArrayEquals(der(oid("1.3.6.1.4.1.311.21.20"), new DERSet(new DERSequence(new ASN1Encodable[] {
				new ASN1Integer(5), new DERUTF8String("host"), new DERUTF8String("user"), new DERUTF8String("java.exe") }))), ci);
		byte[] csp = new EnrollmentCSP(1, "CSP", new byte[] { 9 }).serialize();
		assertArrayEquals(der(oid("1.3.6.1.4.1.311.13.2.2"), new DERSet(new DERSequence(new ASN1Encodable[] {
				new ASN1Integer(1), new DERBMPString("CSP"), new DERBitString(new byte[] { 9 }) }))), csp);
		byte[] eku = eku().serialize();
		ASN1Encodable[] usages = { oid(USAGES[0]), oid(USAGES[1]), oid(USAGES[2]) };
		assertArrayEquals(der(oid("2.5.29.37"), new DEROctetString(new DERSequence(usages))), eku);
		assertArrayEquals(new DERSequence(usages).getEncoded(), eku().getExtnValue().getOctetString());
		byte[] ist = new IssuerSignTool(Arrays.asList("Средство", "УЦ")).serialize();
		assertArrayEquals(der(oid("1.2.643.100.112"), new DEROctetString(new DERSequence(new ASN1Encodable[] {
				new DERUTF8String("Средство"), new DERUTF8String("УЦ") }))), ist);

		parsedBack(ci, ClientInformation.create(new Sequence(ci, 0)), ClientInformation.class);
		parsedBack(csp, EnrollmentCSP.create(new Sequence(csp, 0)), EnrollmentCSP.class);
		parsedBack(eku, ExtendedKeyUsage.create(new Sequence(eku, 0)), ExtendedKeyUsage.class);
		IssuerSignTool tool = new IssuerSignTool(new Sequence(ist, 0));
		parsedBack(ist, tool, IssuerSignTool.class);
		// The printable form joins the names with a comma and a space.
		assertEquals("Средство, УЦ", tool.toPrintableString());

		Sequence ciSeq = new Sequence(ci, 0);
		Sequence cspSeq = new Sequence(csp, 0);
		// Given a Sequence of another kind, each create factory hands back the same object instead
		// of failing. The IssuerSignTool constructor throws instead.
		assertSame(cspSeq, ClientInformation.create(cspSeq));
		assertSame(ciSeq, EnrollmentCSP.create(ciSeq));
		assertSame(ciSeq, ExtendedKeyUsage.create(ciSeq));
		assertThrows(Asn1ExtException.class, () -> new IssuerSignTool(ciSeq));
	}

	@Test
	public void requestAttributesAreDer() throws Exception {
		Name name = new Name("CN=Иванов,O=Ромашка");
		// The attributes sit under implicit tag [0], the form used in certification requests.
		Attributes attrs = new Attributes((byte) 0);
		attrs.addOSVersion("6.1.7601.2");
		attrs.addClientInformation(5, "host", "user", "java.exe");
		attrs.addExtension(new KeyUsage(new byte[] { (byte) 0xF0 }, 4));
		attrs.addExtension(eku());
		attrs.addNameValuePair(name);
		attrs.addEnrollmentCSP(1, "CSP", new byte[0]);
		byte[] der = attrs.serialize();
		ASN1Set set = ASN1Set.getInstance(ASN1TaggedObject.getInstance(der), false);
		// Re-encoding the parsed set as DER sorts its elements. Equal bytes therefore show that
		// serialize already wrote them in DER set order.
		assertArrayEquals(der, new DERTaggedObject(false, 0, set).getEncoded(ASN1Encoding.DER));
		Map<String, ASN1Set> values = new HashMap<>();
		for (ASN1Encodable e : set) {
			values.put(Attribute.getInstance(e).getAttrType().getId(), Attribute.getInstance(e).getAttrValues());
		}
		// Both extensions end up in one extension request attribute: six add calls give five
		// attributes, and that attribute lists two extension identifiers.
		assertEquals(5, set.size());
		assertEquals("6.1.7601.2", values.get("1.3.6.1.4.1.311.13.2.3").getObjectAt(0).toString());
		assertEquals(2, org.bouncycastle.asn1.x509.Extensions.getInstance(values.get("1.2.840.113549.1.9.14")
				.getObjectAt(0)).getExtensionOIDs().length);
		ASN1Sequence pair = ASN1Sequence.getInstance(values.get("1.3.6.1.4.1.311.13.2.1").getObjectAt(0));
		assertEquals(name.toString(), pair.getObjectAt(1).toString());

		// The reversed order is encoded with DL types, which don't sort, so the input is out of
		// DER order on purpose.
		ASN1Encodable[] reversed = set.toArray();
		Collections.reverse(Arrays.asList(reversed));
		byte[] unsorted = new DLTaggedObject(false, 0, new DLSet(reversed)).getEncoded();
		// Attributes takes a ContextSpecific, obtained by wrapping the tagged object in a Sequence
		// and taking element 0.
		Sequence wrapper = new Sequence(new DLSequence(ASN1Primitive.fromByteArray(unsorted)).getEncoded(), 0);
		// Parsed attributes serialize in the order they were read and are not re-sorted.
		assertArrayEquals(unsorted, new Attributes((ContextSpecific) wrapper.get(0)).serialize());
	}

	@Test
	public void readsAndWritesDistinguishedNames() throws Exception {
		Name n = new Name("CN=Иванов\\, Пётр, emailAddress=ivanov@example.ru,инн=007701234567,O=Ромашка");
		// toString keeps the escaped comma, writes emailAddress as E and puts the lowercase инн in
		// capitals.
		assertEquals("CN=Иванов\\, Пётр,E=ivanov@example.ru,ИНН=007701234567,O=Ромашка", n.toString());
		assertEquals("Иванов, Пётр", X500Name.getInstance(n.serialize()).getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
		assertArrayEquals(n.serialize(), new Name(n.toString()).serialize());
		Map<String, String> map = new LinkedHashMap<>();
		map.put("cn", "Иванов, Пётр");
		map.put("E", "ivanov@example.ru");
		map.put("ИНН", "007701234567");
		map.put("O", "Ромашка");
		// Map keys are matched regardless of case, as with "cn". The map, in insertion order,
		// gives the same encoding as the string form.
		assertArrayEquals(n.serialize(), new Name(map).serialize());
		// An unknown attribute type in the string is refused.
		assertThrows(Asn1Exception.class, () -> new Name("XYZ=1"));
	}
}
