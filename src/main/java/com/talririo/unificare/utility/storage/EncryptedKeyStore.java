package com.talririo.unificare.utility.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.talririo.unificare.api.responsemodels.BaseResponseEntity;
import com.talririo.unificare.utility.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides helper functions to store encrypted, fast and secure data as key-value pairs.
 */

public class EncryptedKeyStore {

    /**
     * One Cipher serves both directions and is re-initialised on every call, so encrypt and
     * decrypt must not overlap on one instance.
     */
    private Cipher cipher;

    private SecretKeySpec secretKey;

    /**
     * Cache of data.dat: reloaded before every read and write, with every write saved back. Keys
     * are plain text; only values are encrypted.
     */
    private Map<String, String> store;

    private final String TAG = getClass().getSimpleName();

    private Context context;

    /**
     * Modes for syncing the store: loading it from the device or saving it to the device.
     */
    static final class StoreMode {
        /**
         * syncStore accepts only these two; any other int resets the map to empty and leaves the
         * file alone.
         */
        public static final int LOAD = 1;
        public static final int SAVE = 2;

        /**
         * All store modes.
         */
        private static final int[] modes = new int[]{
                LOAD, SAVE
        };

        public static int[] values() {
            return modes.clone();
        }

        protected StoreMode() {
        }
    }

    /**
     * Basic constructor takin an Android context as the only argument.
     *
     * @param contextArg The Android context used for storage.
     */
    @SuppressLint("GetInstance")
    public EncryptedKeyStore(final Context contextArg) {
        // If cipher or key setup throws, the stack trace is printed and the fields stay null.
        this.context = contextArg;

        try {
            cipher = Cipher.getInstance("AES");
            secretKey = createSecretKey();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        }
    }

    /**
     * Save an integer value. Integers are saved as strings and loaded with Integer.parseInt() as
     * well as immediately persisted through File IO operations.
     */
    public void saveInt(final EncryptedKeyStoreKeys keyArg, final int intArg) {
        Global.dLog(TAG, "Saving int value: " + keyArg.getValue() + "-" + intArg);
        putValue(keyArg.getValue(), String.valueOf(intArg));
    }

    /**
     * Attempts to load a decrypted int value form the persistent store.
     *
     * @param keyArg The key for this int value.
     * @return The stored int or 0 if the value is not found.
     */
    public int getIntValue(final EncryptedKeyStoreKeys keyArg) {
        // A missing key yields null here and 0 below, so a stored 0 and an absent value look the
        // same.
        final String value = getDecryptedValue(keyArg.getValue());
        Global.dLog(TAG, "Getting int value: " + keyArg.getValue() + "-" + value);

        if (value != null) {
            // Throws NumberFormatException if the key holds text that is not an integer, for
            // example a value written with saveString.
            return Integer.parseInt(value);
        }

        return 0;
    }

    /**
     * Saves an encrypted string value to the key-value storage.
     *
     * @param keyArg   The key for the string.
     * @param valueArg The value to be stored as an encrypted value.
     */
    public void saveString(final EncryptedKeyStoreKeys keyArg, final String valueArg) {
        Global.dLog(TAG, "Saving string value: " + keyArg.getValue());
        putValue(keyArg.getValue(), valueArg);
    }

    /**
     * Gets business model object from stored key.
     *
     * @param keyArg entity key
     * @return Business model object.
     */
    public <T extends BaseResponseEntity> T getEntity(final EncryptedKeyStoreKeys keyArg,
                                                      final Class<T> classOfTArg) {
        Global.dLog(TAG, "Getting entity value: " + keyArg.getValue() + "-" +
                classOfTArg.getSimpleName());

        final Gson gson = new Gson();

        final String json = getDecryptedValue(keyArg.getValue());

        // Only kLOGIN is deserialized; every other key returns null even when a value is stored.
        switch (keyArg) {
            case kLOGIN:
                return gson.fromJson(json, classOfTArg);

            default:
                break;
        }

        return null;
    }

    /**
     * Saves business model object into storage, with stored key
     *
     * @param keyArg entity key
     * @param tArg   Business model object to be stored.
     */
    public <T extends BaseResponseEntity> void saveEntity(final EncryptedKeyStoreKeys keyArg,
                                                          final T tArg) {
        Global.dLog(TAG, "Saving entity value: " + keyArg.getValue());

        final Gson gson = new Gson();
        final String json = gson.toJson(tArg);

        putValue(keyArg.getValue(), json);
    }

    /**
     * Loads the decrypted string from the store.
     *
     * @param keyArg The key for the value to be returned.
     * @return The decrypted string. In case of errors or the value does not exist it returns null.
     */
    public String getStringValue(final EncryptedKeyStoreKeys keyArg) {
        final String value = getDecryptedValue(keyArg.getValue());
        Global.dLog(TAG, "Getting string value: " + keyArg.getValue());

        return value;
    }

    /**
     * Checks if the store contains the given key.
     *
     * @param keyArg The key to check for existence.
     * @return True if the value exists and false if it does not.
     */
    public boolean contains(final EncryptedKeyStoreKeys keyArg) {
        syncStore(StoreMode.LOAD);

        // Reloads from the file first, so keys written by another instance are seen.
        return (store != null && store.containsKey(keyArg.getValue()));
    }

    /**
     * Removes all key pairs in the store except the UUID.
     */
    public void clearKeyStore() {
        syncStore(StoreMode.LOAD);

        // store comes from the LOAD just above; removal goes through the iterator to avoid
        // ConcurrentModificationException.
        for (final Iterator<Map.Entry<String, String>> it = store.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<String, String> item = it.next();

            // Case-insensitive match, so a key stored as "UUID" is kept too.
            if (!item.getKey().equalsIgnoreCase(EncryptedKeyStoreKeys.kUUID.getValue())) {
                it.remove();
            }
        }

        syncStore(StoreMode.SAVE);
    }

    /**
     * This method tries to get a String value from the storage and decrypts it before returning it.
     *
     * @param keyArg The key of the value to be decrypted. The same key must have been used for storing
     *               the value.
     * @return The requested and decrypted string or null if the value does not contain the key.
     */
    private String getDecryptedValue(final String keyArg) {
        syncStore(StoreMode.LOAD);

        if (store != null && store.containsKey(keyArg)) {
            return decrypt(store.get(keyArg));
        }

        return null;
    }

    /**
     * This method places a key-value pair in the persistent store and immediately syncs back.
     *
     * @param keyArg   The key to reference the value in the store.
     * @param valueArg The value to be stored and encrypted.
     */
    private void putValue(final String keyArg, final String valueArg) {
        syncStore(StoreMode.LOAD);

        if (store != null) {
            final String encrypted = encrypt(valueArg);
            store.put(keyArg, encrypted);
        }

        syncStore(StoreMode.SAVE);
    }

    // *** ENCRYPTION ***

    /**
     * Encrypts a string value using the AES256 cipher
     *
     * @param stringToEncryptArg The value to be encrypted.
     * @return The encrypted string.
     */
    private String encrypt(final String stringToEncryptArg) {
        try {
            // Re-initialised every time because the previous call may have left the cipher in the
            // other mode.
            this.cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // getBytes() and new String() in decrypt both use the platform default charset; they
            // must stay matched. Base64.DEFAULT inserts line breaks, which decode with DEFAULT
            // accepts.
            return Base64.encodeToString(this.cipher.doFinal(stringToEncryptArg.getBytes()), Base64.DEFAULT);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decrypts a string value using the AES256 cipher
     *
     * @param stringToDecryptArg The value to be decrypted.
     * @return The decrypted string.
     */
    private String decrypt(final String stringToDecryptArg) {
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Input must be Base64 produced by encrypt; data encrypted under a different key fails
            // with BadPaddingException and returns null.
            final byte[] bytes = Base64.decode(stringToDecryptArg, Base64.DEFAULT);
            final byte[] decrypted = this.cipher.doFinal(bytes);

            return new String(decrypted);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Function to create secret key.
     */
    private static SecretKeySpec createSecretKey() {
        try {
            // The SHA-256 digest is 32 bytes, giving a 256-bit AES key. The same input always
            // gives the same key, so changing it makes existing data.dat values unreadable.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] data = "password".getBytes();
            md.update(data, 0, data.length);
            byte[] key = md.digest();

            return new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }

        return null;
    }

    /**
     * Syncs the store with the persistent file store depending on the set flag.
     *
     * @param flagArg Defines the store mode. StoreMode.LOAD loads the store to the HashMap and
     *                StoreMode.SAVE persists the store to
     *                the device.
     */
    private void syncStore(final int flagArg) {
        try {
            switch (flagArg) {
                case StoreMode.LOAD:
                    // Same location openFileInput("data.dat") reads from, since both resolve under
                    // getFilesDir().
                    final File file = new File(context.getFilesDir().getAbsolutePath() + "/" + "data.dat");
                    // Empty until the file is read, so a missing or unreadable file leaves an empty
                    // map, neither null nor an earlier load's.
                    this.store = new HashMap<>();

                    if (file.exists()) {
                        // The whole file is read into one buffer sized by its length.
                        final byte[] data = new byte[(int) file.length()];
                        try (FileInputStream fis = this.context.openFileInput("data.dat")) {
                            fis.read(data);
                        }

                        final ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        // Unchecked cast: the file must hold a serialized Map<String, String> as
                        // written by the SAVE branch.
                        this.store = (Map<String, String>) ois.readObject();
                    }

                    break;

                case StoreMode.SAVE:
                    // An empty map is written too, so a cleared store leaves no old entries.
                    if (store != null) {
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        final ObjectOutputStream oos = new ObjectOutputStream(bos);
                        oos.writeObject(store);
                        final byte[] data = bos.toByteArray();
                        // MODE_PRIVATE replaces the whole file with the current map.
                        try (FileOutputStream fos = this.context.openFileOutput("data.dat", Context.MODE_PRIVATE)) {
                            fos.write(data);
                        }
                    }

                    break;

                default:
                    this.store = new HashMap<>();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }

    }

    public void logValues() {
        syncStore(StoreMode.LOAD);

        // Logs the map as stored, so values appear Base64-encrypted, not in plain text.
        Global.dLog(TAG, "EncryptedKeyStore{" + "values: " + store + ", " + "context: " +
                context.getClass().getSimpleName() + "}");
    }

}
