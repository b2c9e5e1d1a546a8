/*
 * Holds one shared constant, the default base address for API requests.
 */
package ru.brirolor.extern_api.sdk;

public class DefaultExtern {
	public static final String BASE_URL = "https://extern-api.testkontur.ru";
}
