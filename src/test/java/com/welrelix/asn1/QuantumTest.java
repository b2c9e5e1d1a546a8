/*
 * Tests the ASN.1 element classes against BouncyCastle encodings. A sequence holding one value of
 * each supported kind must parse into the right element types and re-encode byte for byte, and the
 * library's own constructors must produce the same DER as BouncyCastle. Malformed input must throw
 * Asn1Exception, equality must follow the encoding, and a parsed tree must render to the expected
 * XML. all() supplies the shared reference encoding for the parse and rejection tests.
 */
package com.welrelix.asn1;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.*;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QuantumTest {

	private static final Date DATE = new Date(1700000000000L);
	private static final BigInteger BIG = BigInteger.ONE.shiftLeft(100).negate();
	/**
	 * 300 bytes forces a two-byte long-form length, and the ascending byte values make misplaced
	 * octets visible; the 200-byte zero string in all() needs a one-byte long form instead.
	 */
	private static final byte[] LONG = new byte[300];

	static {
		for (int i = 0; i < LONG.length; i++) {
			LONG[i] = (byte) i;
		}
	}

	private static byte[] der(ASN1Encodable... items) throws Exception {
		return new DERSequence(items).getEncoded("DER");
	}

	/**
	 * Each item takes a different encoding path: -129 needs two content bytes, BIG needs more than
	 * 64 bits, and the bit string has 4 unused bits. The OID has a first subidentifier of 2*40+999
	 * = 1079 and an arc beyond 32 bits, the strings hold Cyrillic text, and the last two are an
	 * explicit [0] and an implicit primitive [2].
	 */
	private static byte[] all() throws Exception {
		return der(ASN1Boolean.TRUE, new ASN1Integer(-129), new ASN1Integer(BIG),
				new DERBitString(new byte[] { 1, (byte) 0xA0 }, 4), new DEROctetString(LONG),
				new DEROctetString(new byte[200]), DERNull.INSTANCE,
				new ASN1ObjectIdentifier("2.999.1234567890123.5"), new DERUTF8String("Привет"),
				new DERBMPString("Ключ"), new DERUTCTime(DATE), new DERUTCTime("9912312359Z"),
				new DERPrintableString("Abc 12"), new DERIA5String("a@b.ru"), new DERSet(new ASN1Integer(7)),
				new DERTaggedObject(true, 0, new ASN1Integer(5)),
				new DERTaggedObject(false, 2, new DERIA5String("x.ru")));
	}

	@Test
	public void parsesEachKindAndReencodes() throws Exception {
		byte[] der = all();
		Sequence s = new Sequence(der, 0);
		assertArrayEquals(der, s.serialize());
		assertEquals(17, s.size());
		assertTrue(((Boolean) s.get(0)).isTrue());
		assertEquals(BigInteger.valueOf(-129), ((Integer) s.get(1)).intValue());
		assertEquals(BIG, ((Integer) s.get(2)).intValue());
		assertArrayEquals(new byte[] { 1, (byte) 0xA0 }, ((BitString) s.get(3)).getBitString());
		assertArrayEquals(LONG, ((OctetString) s.get(4)).getOctetString());
		assertArrayEquals(new byte[200], ((OctetString) s.get(5)).getOctetString());
		assertTrue(s.get(6) instanceof Null);
		assertEquals("2.999.1234567890123.5", s.get(7).toPrintableString());
		assertEquals("Привет", s.get(8).toPrintableString());
		assertEquals("Ключ", s.get(9).toPrintableString());
		assertEquals(DATE, ((UniversalTime) s.get(10)).getDate());
		// The two-digit year UTCTime must resolve to this fixed instant, which pins how the parser
		// expands short years.
		assertEquals(new Date(946684740000L), ((UniversalTime) s.get(11)).getDate());
		assertEquals("Abc 12", s.get(12).toPrintableString());
		assertEquals("a@b.ru", s.get(13).toPrintableString());
		assertEquals(BigInteger.valueOf(7), ((Integer) ((Set) s.get(14)).get(0)).intValue());
		ContextSpecific cs = (ContextSpecific) s.get(15);
		assertTrue(cs.isContextSpecific());
		assertEquals(BigInteger.valueOf(5), ((Integer) cs.get(0)).intValue());
		// The implicit [2] over a primitive string stays raw: tag byte 0x82 and its content
		// octets, with no inner element.
		ContextDefine cd = (ContextDefine) s.get(16);
		assertTrue(cd.isContextDefine());
		assertEquals((byte) 0x82, cd.getType());
		assertArrayEquals("x.ru".getBytes(), cd.getContext());
		// Parsing from offset 2 of a padded copy must give an equal sequence, so the offset
		// argument is honoured.
		byte[] shifted = new byte[der.length + 2];
		System.arraycopy(der, 0, shifted, 2, der.length);
		assertEquals(s, new Sequence(shifted, 2));
	}

	private static void assertEnc(ASN1Encodable expected, Quantum actual) throws Exception {
		assertArrayEquals(expected.toASN1Primitive().getEncoded("DER"), actual.serialize());
	}

	@Test
	public void ownConstructorsEncodeAsBouncyCastle() throws Exception {
		assertEnc(new ASN1Integer(-129), new Integer(-129));
		assertEnc(new ASN1ObjectIdentifier("1.2.643.2.2.36.0"), new ObjectIdentifier("1.2.643.2.2.36.0"));
		assertEnc(new ASN1ObjectIdentifier("2.999.1234567890123"), new ObjectIdentifier("2.999.1234567890123"));
		assertEnc(new DERBitString(new byte[] { 1, (byte) 0xF0 }, 4), new BitString(new byte[] { 1, (byte) 0xF0 }, (byte) 4));
		assertEnc(new DERUTF8String("Тест"), new UTF8String("Тест"));
		assertEnc(new DERBMPString("Тест"), new BMPString("Тест"));
		assertEnc(ASN1Boolean.TRUE, new Boolean(true));
		assertEnc(ASN1Boolean.FALSE, new Boolean(false));
		assertEnc(new DEROctetString(LONG), new OctetString(LONG));
		// Slot 1 is never set, and the expected encoding has only two elements, so an empty slot
		// adds nothing when serialized.
		Sequence s = new Sequence(3);
		s.set(0, new Null());
		ContextSpecific c = new ContextSpecific((byte) 1);
		c.add(new Integer(0));
		s.set(2, c);
		assertEnc(new DERSequence(new ASN1Encodable[] { DERNull.INSTANCE, new DERTaggedObject(true, 1, new ASN1Integer(0)) }), s);
	}

	@Test
	public void badInputThrows() throws Exception {
		byte[] der = all();
		String[] bad = { "3003020501", "3005020101", "3103020101", "3003030108", "30020200", "30040102ffff", "3003060181",
				"308500000000020500", "30800500047c" + "00".repeat(124) };
		// Each hex string is malformed DER and must make parsing throw rather than return a
		// partial tree.
		for (String hex : bad) {
			assertThrows(hex, Asn1Exception.class, () -> new Sequence(Hex.decode(hex), 0));
		}
		// Losing the last byte, or starting at the end of the array, must also throw.
		assertThrows(Asn1Exception.class, () -> new Sequence(Arrays.copyOf(der, der.length - 1), 0));
		assertThrows(Asn1Exception.class, () -> new Sequence(der, der.length));
	}

	@Test
	public void equalsByEncoding() throws Exception {
		Quantum parsed = new Sequence(der(new ASN1Integer(5)), 0).get(0);
		assertEquals(new Integer(5), parsed);
		assertEquals(new Integer(5).hashCode(), parsed.hashCode());
		assertNotEquals(new Integer(6), parsed);
		// Both elements have content bytes 00 01, because a bit string's first content byte is its
		// unused-bit count; this inequality shows that the tag takes part in equality.
		assertNotEquals(new OctetString(new byte[] { 0, 1 }), new BitString(new byte[] { 1 }, (byte) 0));
	}

	@Test
	public void serializesToXml() throws Exception {
		Sequence s = new Sequence(der(new ASN1Integer(5), new DERSequence(new ASN1ObjectIdentifier("1.2.643.2.2.3")),
				new DERSet(new DERUTF8String("Тест")), new DEROctetString(new byte[] { 10, (byte) 0xFF })), 0);
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = d.createElement("r");
		d.appendChild(root);
		s.serialize(root);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(d), new StreamResult(w));
		// Element names come from the ASN.1 types, and octet strings are written as lowercase hex.
		assertEquals("<r><Sequence><Integer>5</Integer><Sequence><ObjectIdentifier>1.2.643.2.2.3</ObjectIdentifier></Sequence>"
				+ "<Set><UTF8String>Тест</UTF8String></Set><OctetString>0aff</OctetString></Sequence></r>", w.toString());
	}
}
