/*
 * Checks how CryptoException and Errors build message texts from an error code and its parameters.
 * It also checks that every public code in Errors is distinct and has a text.
 */
package ru.bravanor.cryptoservice;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CryptoExceptionTest {

	@Test
	public void textsWithParameters() {
		// The parameter replaces %1 literally: the dollar sign and backslash are not treated as
		// replacement syntax.
		CryptoException e = new CryptoException(Errors.CERT_NOT_FOUND, "$1\\");
		assertEquals("Не найден сертификат $1\\.", e.getMessage());
		assertEquals(Errors.CERT_NOT_FOUND, e.getErrorCode());
		// A template without %1 gets the parameter appended. With two parameters, the first fills
		// %1 and the second is appended, giving "a.b" and ".ab".
		assertEquals("Ошибка шифрования.abc", new CryptoException(Errors.ENCRYPT_ERROR, "abc").getMessage());
		assertEquals("Не найден сертификат a.b", new CryptoException(Errors.CERT_NOT_FOUND, "a", "b").getMessage());
		assertEquals("Ошибка шифрования.ab", new CryptoException(Errors.ENCRYPT_ERROR, "a", "b").getMessage());
		Throwable cause = new RuntimeException();
		e = new CryptoException(Errors.KEY_NOT_FOUND, "k", cause);
		assertEquals("Не найден ключ k.", e.getMessage());
		assertSame(cause, e.getCause());
		// With no parameter, %1 becomes empty.
		assertEquals("Не найден ключ .", new CryptoException(Errors.KEY_NOT_FOUND).getMessage());
		// An exception built from plain text has error code 0, the code for which
		// Errors.getMessage returns null.
		assertEquals(0, new CryptoException("text").getErrorCode());
	}

	@Test
	public void codeTexts() throws Exception {
		assertEquals("Не найден ключ %1.", Errors.getMessage(Errors.KEY_NOT_FOUND));
		assertEquals("Не найден ключ k$.", Errors.getMessage(Errors.KEY_NOT_FOUND, "k$"));
		// Errors.getMessage drops a parameter the template has no place for, unlike the exception
		// constructor, which appends it.
		assertEquals("Ошибка шифрования.", Errors.getMessage(Errors.ENCRYPT_ERROR, "k"));
		assertNull(Errors.getMessage(0));
		Set<Integer> codes = new HashSet<>();
		// Reflects over all public fields of Errors and reads each one as a static int.
		for (Field f : Errors.class.getFields()) {
			int code = f.getInt(null);
			assertTrue(f.getName(), codes.add(code));
			assertNotNull(f.getName(), Errors.getMessage(code));
		}
	}
}
