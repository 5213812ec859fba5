package Cryptography;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Stand-in for ME's cryptography helpers: a stream's MD5 checksum.
 */
public class Cryptography_2
{
    public static String checkSum(InputStream in) throws Exception
    {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
            md5.update(buffer, 0, n);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
