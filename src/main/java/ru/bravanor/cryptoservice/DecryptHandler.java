/*
 * Declares DecryptHandler as an empty public class with no fields or methods.
 */
package ru.bravanor.cryptoservice;

public class DecryptHandler {}
