/*
 * Session key of an encryption, held as the provider's GOST key transport structure for one
 * recipient.
 */
package ru.bravanor.cryptoservice;

public class SessionKey {
    private byte[] keyTransport;

    public SessionKey(byte[] keyTransport) {
        this.keyTransport = keyTransport;
    }

    public byte[] getSessionKey() {
        return keyTransport;
    }
}
