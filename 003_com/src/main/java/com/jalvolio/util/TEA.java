/*
 * Encrypts and decrypts text with one shared TEA instance whose key is read once, on the first
 * getInstance call. encrypt turns the text into UTF-8 and pads it to whole 8-byte blocks. It XORs
 * each block with the previous cipher block (the random vector for the first) before encipher,
 * then hex-encodes the vector plus the cipher text. decrypt reverses each step and checks the
 * padding. Every malformed input, whether bad hex, a wrong length or bad padding, ends in
 * RMRuntimeException.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Encrypts the secrets the system stores (passwords of outside systems, tokens) with the Tiny
 * Encryption Algorithm (64-bit blocks, 128-bit key, 32 cycles) in CBC mode with a random
 * initialization vector. The text is taken as UTF-8 and padded as in PKCS#5; the result is the
 * vector followed by the cipher text, as lower-case hex, so that it fits any text column. The key
 * is the 32 hex digits of the system property jalvolio.encryption.key, or else the built-in key.
 */
public final class TEA
{
    /** The system property that gives the key (32 hex digits). */
    public static final String KEY_PROPERTY = "jalvolio.encryption.key";

    /**
     * Added to sum once per cycle in encipher; decipher starts from DELTA * CYCLES, which wraps in
     * int arithmetic exactly as the 32 additions do.
     */
    private static final int DELTA = 0x9E3779B9;
    private static final int CYCLES = 32;
    /**
     * Block size in bytes: two 32-bit words. It is also the length of the vector and the largest
     * padding count.
     */
    private static final int BLOCK = 8;

    private static final int[] DEFAULT_KEY = { 0x4A616C76, 0x6F6C696F, 0x53656372, 0x65744B79 };

    /**
     * Created lazily under the class lock in getInstance and then shared, so a key property set
     * after the first call has no effect.
     */
    private static TEA s_instance;

    private final int[] _key;
    private final SecureRandom _random = new SecureRandom();

    private TEA(int[] key)
    {
        // The key is copied so that no instance aliases the shared DEFAULT_KEY array or the
        // caller's array.
        _key = key.clone();
    }

    public static synchronized TEA getInstance()
    {
        if (s_instance == null)
        {
            String hex = System.getProperty(KEY_PROPERTY);
            s_instance = new TEA(hex == null ? DEFAULT_KEY : parseKey(hex.trim()));
        }
        return s_instance;
    }

    private static int[] parseKey(String hex)
    {
        // Bad hex digits or an odd length fail inside fromHex with its "Not an encrypted value"
        // message; only a wrong byte count reaches the 32-digit message.
        byte[] bytes = fromHex(hex);
        if (bytes.length != 16)
        {
            throw new RMRuntimeException(KEY_PROPERTY + " must be 32 hex digits");
        }
        ByteBuffer b = ByteBuffer.wrap(bytes);
        // ByteBuffer reads big-endian, so the first 8 hex digits form _key[0], the next 8 form
        // _key[1], and so on.
        return new int[] { b.getInt(), b.getInt(), b.getInt(), b.getInt() };
    }

    /**
     * The encrypted form of the text; null stays null.
     */
    public String encrypt(String clearText)
    {
        if (clearText == null)
        {
            return null;
        }
        byte[] data = clearText.getBytes(StandardCharsets.UTF_8);
        // pad is always 1 to 8, never 0. Three bytes get pad 5 (bytes 05 05 05 05 05), and 16
        // bytes get a whole extra block of eight 08s, so decrypt can always read the pad count
        // from the last byte.
        int pad = BLOCK - (data.length % BLOCK);
        byte[] padded = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(padded, data.length, padded.length, (byte) pad);

        byte[] iv = new byte[BLOCK];
        // A fresh vector on every call means two encryptions of the same text differ, so encrypted
        // values can't be compared to test for equal clear text.
        _random.nextBytes(iv);
        byte[] out = new byte[BLOCK + padded.length];
        System.arraycopy(iv, 0, out, 0, BLOCK);
        byte[] previous = iv;
        for (int i = 0; i < padded.length; i += BLOCK)
        {
            byte[] block = new byte[BLOCK];
            for (int j = 0; j < BLOCK; j++)
            {
                // Chaining step: the clear block is XORed with the previous cipher block, or with
                // the vector for the first block, and then enciphered in place.
                block[j] = (byte) (padded[i + j] ^ previous[j]);
            }
            encipher(block);
            System.arraycopy(block, 0, out, BLOCK + i, BLOCK);
            previous = block;
        }
        // The result has 2 * (8 + padded length) hex characters; "abc" gives 8 + 8 bytes, that is
        // 32 characters.
        return toHex(out);
    }

    /**
     * The text of an encrypted form; null stays null.
     *
     * @throws RMRuntimeException when the text is not an encrypted form made with this key
     */
    public String decrypt(String encrypted)
    {
        if (encrypted == null)
        {
            return null;
        }
        // Spaces around the value are dropped before decoding; an odd length or a non-hex
        // character throws in fromHex.
        byte[] in = fromHex(encrypted.trim());
        // At least the vector plus one block (16 bytes, 32 hex characters) is required, and the
        // length must be a whole number of blocks.
        if (in.length < 2 * BLOCK || in.length % BLOCK != 0)
        {
            throw new RMRuntimeException("Not an encrypted value");
        }
        byte[] previous = Arrays.copyOfRange(in, 0, BLOCK);
        byte[] plain = new byte[in.length - BLOCK];
        for (int i = BLOCK; i < in.length; i += BLOCK)
        {
            byte[] block = Arrays.copyOfRange(in, i, i + BLOCK);
            // The cipher block is kept before decipher overwrites block in place, because the next
            // block must be XORed with this cipher text, not with the deciphered bytes.
            byte[] cipher = block.clone();
            decipher(block);
            for (int j = 0; j < BLOCK; j++)
            {
                plain[i - BLOCK + j] = (byte) (block[j] ^ previous[j]);
            }
            previous = cipher;
        }
        // The last byte gives the pad count. A value outside 1..8, or padding bytes that differ
        // from it, means the input was not made by encrypt with this key.
        int pad = plain[plain.length - 1] & 0xFF;
        if (pad < 1 || pad > BLOCK)
        {
            throw new RMRuntimeException("Not an encrypted value");
        }
        for (int i = plain.length - pad; i < plain.length; i++)
        {
            if ((plain[i] & 0xFF) != pad)
            {
                throw new RMRuntimeException("Not an encrypted value");
            }
        }
        // Only the bytes before the padding are decoded as UTF-8.
        return new String(plain, 0, plain.length - pad, StandardCharsets.UTF_8);
    }

    private void encipher(byte[] block)
    {
        ByteBuffer b = ByteBuffer.wrap(block);
        int v0 = b.getInt(0);
        int v1 = b.getInt(4);
        int sum = 0;
        // Each cycle updates both halves in turn. Java int addition and shifts wrap modulo 2^32,
        // and >>> shifts in zeros so the sign bit does not spread.
        for (int i = 0; i < CYCLES; i++)
        {
            sum += DELTA;
            v0 += ((v1 << 4) + _key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + _key[1]);
            v1 += ((v0 << 4) + _key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + _key[3]);
        }
        b.putInt(0, v0);
        b.putInt(4, v1);
    }

    private void decipher(byte[] block)
    {
        ByteBuffer b = ByteBuffer.wrap(block);
        int v0 = b.getInt(0);
        int v1 = b.getInt(4);
        int sum = DELTA * CYCLES;
        // The cycles are undone in reverse: v1 first with the current sum, then v0, and only then
        // is sum lowered. This mirrors encipher, which raises sum before both updates.
        for (int i = 0; i < CYCLES; i++)
        {
            v1 -= ((v0 << 4) + _key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + _key[3]);
            v0 -= ((v1 << 4) + _key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + _key[1]);
            sum -= DELTA;
        }
        b.putInt(0, v0);
        b.putInt(4, v1);
    }

    private static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes)
        {
            // Character.forDigit yields lower-case digits. Masking with 0xF after the shift
            // removes the sign extension of negative bytes, so -1 gives "ff".
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex)
    {
        if (hex.length() % 2 != 0)
        {
            throw new RMRuntimeException("Not an encrypted value");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Character.digit accepts upper- and lower-case hex and returns -1 for any other
            // character, which the check below rejects.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
            {
                throw new RMRuntimeException("Not an encrypted value");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
