/*
 * Mutable record of a provider type and name, plus an optional container name and key type. The
 * short constructor leaves containerName null and keyType 0. All fields are public and
 * unvalidated.
 */
package ru.bravanor.cryptoservice;

/**
 * Class Provider: this class contains Crypto Service provider name and its type,
 * also can contain key container name and key type
 *
 */
public class Provider {
    public int type;
    public String name;
    public String containerName = null;
    public int keyType = 0;

    public Provider(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public Provider(int type, String name, String containerName, int keyType) {
        this.type = type;
        this.name = name;
        this.containerName = containerName;
        this.keyType = keyType;
    }
}
