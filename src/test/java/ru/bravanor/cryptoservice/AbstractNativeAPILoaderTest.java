/*
 * Tests the resource-copying helper of AbstractNativeAPILoader through a small subclass whose load
 * passes a fixed resource name to the inherited two-argument load. Each call is expected to write
 * a fresh copy. A missing resource or a missing target directory must be reported as
 * CryptoException.
 */
package ru.bravanor.cryptoservice;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractNativeAPILoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Loader extends AbstractNativeAPILoader {
		private final String name;

		Loader(String name) {
			this.name = name;
		}

		@Override
		public String load(File tempDir) throws CryptoException {
			return load(tempDir, name);
		}
	}

	@Test
	public void copiesResourceUnderUniqueName() throws Exception {
		File dir = tmp.getRoot();
		Loader loader = new Loader("native-test.so");
		// Two loads of the same resource must yield different files, so the second load doesn't
		// overwrite the first copy.
		File a = new File(loader.load(dir));
		File b = new File(loader.load(dir));
		assertNotEquals(a, b);
		byte[] expected;
		// The reference bytes come from the resource that sits next to this test class.
		try (InputStream in = getClass().getResourceAsStream("native-test.so")) {
			expected = in.readAllBytes();
		}
		for (File f : new File[] { a, b }) {
			assertEquals(dir.getCanonicalFile(), f.getParentFile().getCanonicalFile());
			// The unique file name keeps the resource's base name and its extension.
			assertTrue(f.getName(), f.getName().startsWith("native-test") && f.getName().endsWith(".so"));
			assertArrayEquals(expected, Files.readAllBytes(f.toPath()));
		}
	}

	@Test
	public void failuresGiveCryptoException() {
		assertThrows(CryptoException.class, () -> new Loader("missing.so").load(tmp.getRoot()));
		// A target directory that doesn't exist also fails with CryptoException.
		assertThrows(CryptoException.class, () -> new Loader("native-test.so").load(new File(tmp.getRoot(), "no/dir")));
	}
}
