package com.welrelix.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * SEQUENCE (tag 0x30) and the base of the other constructed elements. Empty slots made by
 * {@link #Sequence(int)} are left out of the encoding.
 */
public class Sequence extends Quantum {

	protected final List<Quantum> elements;

	public Sequence() {
		this((byte) 0x30);
	}

	/** n empty slots, to be filled by set. */
	public Sequence(int n) {
		this();
		elements.addAll(Collections.nCopies(n, (Quantum) null));
	}

	/** The copy shares the element objects of the source. */
	public Sequence(Sequence sequence) {
		this((byte) 0x30, sequence);
	}

	public Sequence(byte[] der, int offset) throws Asn1Exception {
		this((byte) 0x30, open(der, offset, (byte) 0x30));
	}

	/** Parses the content of the octet string as a SEQUENCE. */
	public Sequence(OctetString octetString) throws Asn1Exception {
		this(octetString.getOctetString(), 0);
	}

	protected Sequence(byte type) {
		super(type);
		elements = new ArrayList<Quantum>();
	}

	protected Sequence(byte type, Sequence sequence) {
		this(type);
		elements.addAll(sequence.elements);
	}

	/** Reads length and content, whose elements become the children; the tag is already read. */
	protected Sequence(byte type, InputStream is) throws Asn1Exception {
		this(type);
		InputStream content = new ByteArrayInputStream(readContent(is));
		for (Quantum q = read(content); q != null; q = read(content)) {
			elements.add(q);
		}
	}

	public int size() {
		return elements.size();
	}

	public Quantum get(int index) {
		return elements.get(index);
	}

	public void set(int index, Quantum element) {
		elements.set(index, element);
	}

	public void add(Quantum element) {
		elements.add(element);
	}

	@Override
	protected byte[] getContent() throws Asn1Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (Quantum q : elements) {
			if (q != null) {
				byte[] der = q.serialize();
				os.write(der, 0, der.length);
			}
		}
		return os.toByteArray();
	}

	@Override
	public void serialize(Element parent) throws Asn1Exception {
		Element e = createChild(parent, getClass().getSimpleName(), null);
		for (Quantum q : elements) {
			if (q != null) {
				q.serialize(e);
			}
		}
	}
}
