/*
 * Reads a UTCTime as ASCII text and turns it into a Date in UTC by prefixing a century and parsing
 * with a strict pattern.
 */
package com.welrelix.asn1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * UTCTime (tag 0x17): YYMMDDhhmm[ss]Z, years 50 to 99 in the twentieth century.
 */
public class UniversalTime extends Quantum {

	UniversalTime(byte type, InputStream is) throws Asn1Exception {
		super(type, is);
	}

	public Date getDate() throws Asn1Exception {
		String time = toPrintableString();
		// Thirteen characters mean seconds are present (YYMMDDhhmmssZ); any other length is tried
		// without seconds.
		String pattern = time.length() == 13 ? "yyyyMMddHHmmss'Z'" : "yyyyMMddHHmm'Z'";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			// Comparing the whole text with "50" tests the two-digit year: "491231235959Z" gets 20
			// and "991231235959Z" gets 19.
			String century = time.compareTo("50") >= 0 ? "19" : "20";
			return format.parse(century + time);
		} catch (ParseException x) {
			throw new Asn1Exception("Неверное значение UTCTime: " + time + ".", x);
		}
	}

	@Override
	public String toPrintableString() {
		return new String(value, StandardCharsets.US_ASCII);
	}
}
