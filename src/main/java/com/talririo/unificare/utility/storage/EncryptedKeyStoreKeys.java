package com.talririo.unificare.utility.storage;

/**
 * Enums for different keys to be saved in the keystore.
 */
public enum EncryptedKeyStoreKeys {
    /**
     * These strings are the map keys inside data.dat; renaming one orphans values saved under the
     * old string.
     */
    kEMAIL("email"), kPASSWORD("password"), kUUID("uuid"), kLOGIN("login"), kTOKEN("token");

    private String value;

    EncryptedKeyStoreKeys(final String valueArg) {
        this.value = valueArg;
    }

    public final String getValue() {
        return this.value;
    }
}
