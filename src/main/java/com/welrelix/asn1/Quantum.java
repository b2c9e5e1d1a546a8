package com.welrelix.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.w3c.dom.Element;

/**
 * Base of every DER element: the tag byte and the content octets. Elements compare by their
 * encoding.
 */
public abstract class Quantum {

	protected byte type;

	/** Content octets of a primitive element; constructed elements build theirs from children. */
	protected byte[] value = new byte[0];

	protected Quantum(byte type) {
		this.type = type;
	}

	/** Reads length and content of an element whose tag the caller has already read. */
	protected Quantum(byte type, InputStream is) throws Asn1Exception {
		this(type);
		this.value = readContent(is);
	}

	public byte getType() {
		return type;
	}

	protected byte[] getContent() throws Asn1Exception {
		return value;
	}

	public byte[] serialize() throws Asn1Exception {
		return encode(type, getContent());
	}

	/** Tag, definite length in the short or long form, content. */
	protected static byte[] encode(byte type, byte[] content) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(content.length + 6);
		os.write(type);
		int length = content.length;
		if (length < 0x80) {
			os.write(length);
		} else {
			int n = (32 - java.lang.Integer.numberOfLeadingZeros(length) + 7) / 8;
			os.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				os.write(length >>> (8 * i));
			}
		}
		os.write(content, 0, content.length);
		return os.toByteArray();
	}

	/** Writes this element as a child of parent, named after its class, with its printable value. */
	public void serialize(Element parent) throws Asn1Exception {
		createChild(parent, getClass().getSimpleName(), toPrintableString());
	}

	protected static Element createChild(Element parent, String name, String value) {
		Element child = parent.getOwnerDocument().createElement(name);
		if (value != null) {
			child.setTextContent(value);
		}
		parent.appendChild(child);
		return child;
	}

	public String toPrintableString() {
		try {
			return bytesToHex(getContent());
		} catch (Asn1Exception x) {
			return "";
		}
	}

	public Quantum asType() {
		return this;
	}

	/** Constructed context-specific tag, [n] with n from 0 to 31. */
	public boolean isContextSpecific() {
		return (type & 0xE0) == 0xA0;
	}

	/** Primitive context-specific tag. */
	public boolean isContextDefine() {
		return (type & 0xE0) == 0x80;
	}

	protected static String bytesToHex(byte[] content) {
		StringBuilder hex = new StringBuilder();
		for (byte b : content) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Quantum)) {
			return false;
		}
		try {
			return Arrays.equals(serialize(), ((Quantum) o).serialize());
		} catch (Asn1Exception x) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		try {
			return Arrays.hashCode(serialize());
		} catch (Asn1Exception x) {
			return type;
		}
	}

	/** A stream positioned after the tag at offset, which must be the expected one. */
	protected static InputStream open(byte[] der, int offset, byte tag) throws Asn1Exception {
		if (der == null || offset < 0 || offset >= der.length) {
			throw new Asn1Exception("Нет данных DER.");
		}
		if (der[offset] != tag) {
			throw new Asn1Exception("Неверный тег DER: " + (der[offset] & 0xFF) + ".");
		}
		return new ByteArrayInputStream(der, offset + 1, der.length - offset - 1);
	}

	/** Reads a definite length and that many content octets. */
	protected static byte[] readContent(InputStream is) throws Asn1Exception {
		int length = readByte(is);
		if (length == 0x80) {
			throw new Asn1Exception("Неопределённая длина недопустима в DER.");
		}
		if (length > 0x80) {
			int n = length & 0x7F;
			if (n > 4) {
				throw new Asn1Exception("Слишком большая длина DER.");
			}
			length = 0;
			for (int i = 0; i < n; i++) {
				length = (length << 8) | readByte(is);
			}
			if (length < 0) {
				throw new Asn1Exception("Слишком большая длина DER.");
			}
		}
		byte[] content = new byte[length];
		try {
			int read = 0;
			while (read < length) {
				int r = is.read(content, read, length - read);
				if (r < 0) {
					throw new Asn1Exception("Данные DER обрезаны.");
				}
				read += r;
			}
		} catch (IOException x) {
			throw new Asn1Exception("Ошибка чтения DER.", x);
		}
		return content;
	}

	private static int readByte(InputStream is) throws Asn1Exception {
		try {
			int b = is.read();
			if (b < 0) {
				throw new Asn1Exception("Данные DER обрезаны.");
			}
			return b;
		} catch (IOException x) {
			throw new Asn1Exception("Ошибка чтения DER.", x);
		}
	}

	/** Reads the next element of the stream as its typed class; null at the end of the stream. */
	protected static Quantum read(InputStream is) throws Asn1Exception {
		int tag;
		try {
			tag = is.read();
		} catch (IOException x) {
			throw new Asn1Exception("Ошибка чтения DER.", x);
		}
		if (tag < 0) {
			return null;
		}
		if ((tag & 0x1F) == 0x1F) {
			throw new Asn1Exception("Многобайтовые теги не поддерживаются.");
		}
		byte t = (byte) tag;
		switch (tag) {
			case 0x01: return new Boolean(t, is);
			case 0x02: return new Integer(t, is);
			case 0x03: return new BitString(t, is);
			case 0x04: return new OctetString(t, is);
			case 0x05: return new Null(t, is);
			case 0x06: return new ObjectIdentifier(t, is);
			case 0x0C: return new UTF8String(t, is);
			case 0x17: return new UniversalTime(t, is);
			case 0x1E: return new BMPString(t, is);
			case 0x30: return new Sequence(t, is);
			case 0x31: return new Set(t, is);
		}
		if ((tag & 0xE0) == 0xA0) {
			return new ContextSpecific(t, is);
		}
		if ((tag & 0xE0) == 0x80) {
			return new ContextDefine(t, is);
		}
		return new Other(t, is);
	}

	/** An element of a type that has no class of its own; it serializes back to its own bytes. */
	static class Other extends Quantum {

		Other(byte type, InputStream is) throws Asn1Exception {
			super(type, is);
		}

		@Override
		public String toPrintableString() {
			switch (type) {
				case 0x12: case 0x13: case 0x14: case 0x16: case 0x18: case 0x1A:
					// NumericString, PrintableString, T61String, IA5String, GeneralizedTime, VisibleString
					return new String(value, java.nio.charset.StandardCharsets.ISO_8859_1);
			}
			return super.toPrintableString();
		}
	}
}
