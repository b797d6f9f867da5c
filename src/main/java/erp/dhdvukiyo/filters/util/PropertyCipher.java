/*
 * Turns hex text into bytes and decrypts them with DES, using the UTF-8 bytes of the key string as
 * the key.
 */
package erp.dhdvukiyo.filters.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the manifest's encrypted properties: DES (ECB, PKCS5 padding) under the 8-byte key,
 * written as hexadecimal digits.
 */
public final class PropertyCipher
{
    public static String decrypt(String key, String enc) throws Exception
    {
        byte[] data = new byte[enc.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            // Each pair of digits is one byte: "0aff" gives 10 and -1. An odd last digit is
            // dropped by length / 2.
            data[i] = (byte) Integer.parseInt(enc.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
