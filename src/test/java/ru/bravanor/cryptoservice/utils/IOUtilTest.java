/*
 * Pins down the conversions IOUtil performs: hex, base64 with line breaks, little-endian integers,
 * byte reversal, windows-1251 text, and whole-file writes and reads.
 */
package ru.bravanor.cryptoservice.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Output is lower case with two digits per byte (0 gives 00), while hexToBytes accepts either
	 * case.
	 */
	@Test
	public void hexBothWays() {
		byte[] b = { 0, 10, (byte) 0xFF, 0x7F };
		assertEquals("000aff7f", IOUtil.bytesToHex(b));
		assertArrayEquals(b, IOUtil.hexToBytes("000AfF7f"));
	}

	@Test
	public void base64WithLineBreaks() throws Exception {
		byte[] b = new byte[100];
		new Random(1).nextBytes(b);
		String s = IOUtil.encodeBase64(b);
		// The 136-character encoding of 100 bytes is split with CRLF and ends in LF, so
		// decodeBase64 must skip line breaks.
		assertArrayEquals(b, IOUtil.decodeBase64(s.substring(0, 64) + "\r\n" + s.substring(64) + "\n"));
	}

	@Test
	public void byteOrder() {
		// getBytes puts the low byte first: 256 is 0x100, giving 0,1,0,0.
		assertArrayEquals(new byte[] { 0, 1, 0, 0 }, IOUtil.getBytes(256));
		assertArrayEquals(new byte[] { (byte) 0xFF, 0, 0, 0 }, IOUtil.getBytes(255));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, IOUtil.getBytes(-1));
		// getIntValue reads length bytes, low byte first, starting at offset, so offset 1 skips
		// the 9; a lone 0xFF gives -1, so the top byte read is sign-extended.
		assertEquals(0x12345678, IOUtil.getIntValue(new byte[] { 9, 0x78, 0x56, 0x34, 0x12 }, 1, 4));
		assertEquals(-1, IOUtil.getIntValue(new byte[] { (byte) 0xFF }, 0, 1));
		assertEquals(java.lang.Integer.MIN_VALUE, IOUtil.getIntValue(IOUtil.getBytes(java.lang.Integer.MIN_VALUE), 0, 4));
		// intToBytesAndSwap gives the same low-byte-first order as getBytes, and bytesToInt reads
		// that order back.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, IOUtil.intToBytesAndSwap(0x12345678));
		assertEquals(0x12345678, IOUtil.bytesToInt(new byte[] { 0x78, 0x56, 0x34, 0x12 }));
		// swap reverses odd and even lengths alike.
		assertArrayEquals(new byte[] { 3, 2, 1 }, IOUtil.swap(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, IOUtil.swap(new byte[] { 1, 2, 3, 4 }));
	}

	@Test
	public void cp1251BothWays() {
		// These are windows-1251 codes: А is 0xC0, я is 0xFF, Ё is 0xA8, and Latin A keeps its
		// ASCII value 0x41.
		byte[] b = { (byte) 0xC0, (byte) 0xFF, (byte) 0xA8, 0x41 };
		assertArrayEquals(b, IOUtil.strToBytes1251("АяЁA"));
		assertEquals("АяЁA", IOUtil.bytes1251ToStr(b));
	}

	@Test
	public void fileWriteAndRead() throws Exception {
		byte[] b = new byte[20000];
		new Random(2).nextBytes(b);
		File f = tmp.newFile();
		IOUtil.writeToFile(f, b);
		assertArrayEquals(b, IOUtil.readFileContent(f));
		// The shorter second write must replace the file and leave no tail of the 20000 bytes.
		IOUtil.writeToFile(f, new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, IOUtil.readFileContent(f));
	}
}
