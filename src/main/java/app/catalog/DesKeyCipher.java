/*
 * Builds an encrypted hex payload from a data string, using single DES and two-key or three-key
 * Triple-DES in CBC mode over the JCE DES/ECB cipher. encryptPayload and encryptPayloadAlt first
 * load a hex-encoded key, a key that splits into three DES keys, a terminal code and a sequence
 * code, from preferences or from fixed values in demo mode. They derive a pair of session keys
 * from the terminal and sequence codes, then pad the data and encrypt it with those keys. The
 * helpers convert between strings and bytes one character per byte through ISO-8859-1, so every
 * key and code string must stay in that range. desCrypt is the only method that touches Cipher,
 * and it rebuilds the shared static cipher fields on every call.
 */
package app.catalog;

import android.content.Context;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.LoginScreen;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesKeyCipher {

    /**
     * Static and replaced on every desCrypt call, so each field only ever holds the cipher built
     * last for that direction.
     */
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    /**
     * Source of the padding: a 0x80 marker followed by zeros. The payload methods copy a 1 to 8
     * byte prefix of it after the data.
     */
    public final static byte[] paddingBlock = { (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Keeps only the low 8 bits of each char, so chars above 0xFF lose their high byte. The output
     * length always equals the string length, and strings built here with ISO-8859-1 round-trip
     * exactly.
     */
    public static byte[] stringToBytes(String str) {
        byte buf[] = new byte[str.length()];
        String isoString = new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        for (int i = 0; i < str.length(); i++)
            buf[i] = (byte) str.charAt(i); // single byte encoding
        return buf;
    }

    /***
     * Triple-DES CBC mode encryption (encrypt-decrypt-encrypt on each block)
     *
     * @param key1
     *            DES key1
     * @param key2
     *            DES key2
     * @param key3
     *            DES key3
     * @param len
     *            length of the data (padded in 8 bytes blocks)
     * @param data
     *            data
     * @return byte[] encrypted data
     */
    public static byte[] tripleDesChain(byte[] key1, byte[] key2, byte[] key3, int len, byte[] data) {
        // Requires len to be a multiple of 8 and no larger than data.length. Each pass XORs the
        // next 8-byte block with the previous ciphertext block (all zeros for the first block). It
        // then runs DES encrypt-decrypt-encrypt with key1, key2 and key3, and stores the result as
        // output. Passing key1 again as key3 gives the two-key form that the payload methods use.
        int n = len;
        byte[] encryptedData = new byte[n];
        byte[] encryptedResult = new byte[8];
        byte[] iv = { 0, 0, 0, 0, 0, 0, 0, 0 }; // initial chaining vector, all zeros
        int dataOffset = 0;// assumed that the effective data start from the
        // first byte
        while (n > 0) {
            byte[] tmpXOR = new byte[8];
            for (int i = 0; i < 8; i++) {
                tmpXOR[i] = (byte) (data[dataOffset + i] ^ iv[i]);
            }
            try {
                encryptedResult = desCrypt(key1, tmpXOR, true); // 1st DES
                                                                // encryption
                encryptedResult = desCrypt(key2, encryptedResult, false); // 2nd
                                                                          // DES
                                                                          // decryption
                encryptedResult = desCrypt(key3, encryptedResult, true); // 3rd
                                                                         // DES
                                                                         // encryption

                System.arraycopy(encryptedResult, 0, encryptedData, dataOffset, 8); // result
                // Without this copy, each block would be encrypted on its own, and equal plaintext
                // blocks would give equal ciphertext blocks.
                System.arraycopy(encryptedResult, 0, iv, 0, 8); // save IV for
                                                                // next encryption
                dataOffset += 8;
                n -= 8;
            } catch (Exception e) {}
        }
        return encryptedData;
    }

    /***
     * Expand an 8-byte key to 24 bytes: complement, complement, original
     *
     * @param k
     *            original key
     * @return new 24-bytes key
     */
    public static byte[] expandKey24(byte[] k) {
        // Example: a first key byte of 0x41 ('A') gives 0xBE at positions 0 and 8 and 0x41 at
        // position 16. A key shorter than 8 bytes throws ArrayIndexOutOfBoundsException.
        byte[] key24 = new byte[24];
        for (int i = 0; i < 8; i++) {
            key24[i] = (byte) ((~k[i]) & (0xFF));
        }
        for (int i = 0; i < 8; i++) {
            key24[i + 8] = (byte) ((~k[i]) & (0xFF));
        }
        for (int i = 0; i < 8; i++) {
            key24[i + 16] = (byte) (k[i] & (0xFF));
        }
        return key24;
    }

    /***
     * Expand key from 8 to 16 by complementation
     *
     * @param k
     *            original key
     * @return new 16-bytes key
     */
    public static byte[] expandKey16(byte[] k) {
        // Uses the same complement rule as expandKey24 but with a single complemented copy: 0x41
        // becomes 0xBE at index 0 and stays 0x41 at index 8. The 16 bytes are exactly two CBC
        // blocks for tripleDesChain.
        byte[] key16 = new byte[16];
        for (int i = 0; i < 8; i++) {
            key16[i] = (byte) ((~k[i]) & (0xFF));
        }
        for (int i = 0; i < 8; i++) {
            key16[i + 8] = (byte) (k[i] & (0xFF));
        }
        return key16;
    }

    /**
     * Returns hex(terminal code) + hex(sequence code) + the AppUtils.tripleDesString result + hex
     * of the data ciphertext, or null if any step inside the try throws. The data block also
     * carries DES(UPK, sal), so sal in the platform default charset must be shorter than 8 bytes
     * or a multiple of 8. Shorter input is padded by desCrypt; any other length makes the cipher
     * throw, and the method returns null.
     */
    public static String encryptPayload(Context context, String data, String sal) {
        String UPK, UTK, terminalCode, sequenceCode;
        // Demo mode skips preferences and uses the built-in key arrays and fixed codes.
        if (LoginScreen.demoMode) {
            UPK = new String(defaultKeyA, StandardCharsets.ISO_8859_1);
            UTK = new String(defaultKeyB, StandardCharsets.ISO_8859_1);
            terminalCode = "A0000001";
            sequenceCode = "00000001";
        } else {
            // Stored as hex, then decoded to one char per byte, so getBytes(ISO_8859_1) below
            // gives back the raw key bytes.
            UPK = AppUtils.pref(context, "keySaveUPK", "", true);
            UPK = hexToLatin1(UPK, UPK.length() / 2);
            terminalCode = AppUtils.pref(context, "keyTer", "", true);

            sequenceCode = AppUtils.pref(context, "keyENSeq", "", true);
            // A stored "0" becomes the first sequence. Shorter values are then left-padded with
            // zeros, so "42" becomes "00000042". Longer values stay as they are, and only their
            // first 8 bytes reach extendKeyWithReverse.
            if (sequenceCode.equals("0")) {
                sequenceCode = "00000001";
            }
            if (sequenceCode.length() < 8) {
                int fillCount = 8 - sequenceCode.length();
                for (int kf = 0; kf < fillCount; kf++) {
                    sequenceCode = "0" + sequenceCode;
                }
            }

            // Must decode to at least 24 bytes. Otherwise the substring loop below throws, and the
            // catch turns that into null.
            UTK = AppUtils.pref(context, "keySaveUTK", "", true);
            UTK = hexToLatin1(UTK, UTK.length() / 2);
        }

        byte[] UTKMDes8_1;
        try {
            // DES-ECB of sal under UPK. This block is appended to the data before encryption.
            UTKMDes8_1 = desCrypt(UPK.getBytes(StandardCharsets.ISO_8859_1), sal.getBytes(), true);

            byte[] terminalCodeBin = stringToBytes(terminalCode);
            // Complement plus original terminal code, 16 bytes, encrypted below under the three
            // UTK keys to get the first key pair.
            byte[] terminalCodeBin16 = expandKey16(terminalCodeBin);

            String[] MKlr = new String[3];
            byte[][] MKlrByte = new byte[3][];
            // Splits UTK into three 8-byte DES keys at offsets 0, 8 and 16.
            for (int i = 0; i < 3; i++) {
                final int sidx = i * 8;
                final int eidx = sidx + 8;
                MKlr[i] = UTK.substring(sidx + 0, eidx);
                MKlrByte[i] = stringToBytes(MKlr[i]);
            }

            // The two halves of this ciphertext become keys K1 and K2, which the next step uses as
            // K1, K2, K1.
            byte[] UTKDesTT = tripleDesChain(MKlrByte[0], MKlrByte[1], MKlrByte[2], 16, terminalCodeBin16);
            byte[] UTKDesTT8_1 = new byte[8];
            System.arraycopy(UTKDesTT, 0, UTKDesTT8_1, 0, 8);
            byte[] UTKDesTT8_2 = new byte[8];
            System.arraycopy(UTKDesTT, 8, UTKDesTT8_2, 0, 8);

            byte[] sequenceCodeBin = stringToBytes(sequenceCode);
            // The sequence code followed by its reverse: "00000042" gives "0000004224000000".
            // Encrypting it yields the two session keys for the data.
            byte[] sequenceCodeBin16 = extendKeyWithReverse(sequenceCodeBin);
            byte[] encryptN = tripleDesChain(UTKDesTT8_1, UTKDesTT8_2, UTKDesTT8_1, 16, sequenceCodeBin16);
            byte[] encryptN8_1 = new byte[8];
            System.arraycopy(encryptN, 0, encryptN8_1, 0, 8);
            byte[] encryptN8_2 = new byte[8];
            System.arraycopy(encryptN, 8, encryptN8_2, 0, 8);

            // ';' separators become 0x1C bytes before encryption.
            byte[] dataBin = stringToBytes(data);
            for (int i = 0; i < dataBin.length; i++) {
                if (dataBin[i] == ';')
                    dataBin[i] = 0x1c;
            }
            // Adding a full 8-byte block and then rounding down always leaves 1 to 8 bytes of
            // padding. Example: 5 data bytes + 8 sal-block bytes + 8 = 21, rounded down to 16,
            // padding 16 - 5 - 8 = 3, so 0x80 00 00 follows. With 8 data bytes, 24 stays 24 and
            // the padding is a full 8 bytes.
            int dataLenBin = dataBin.length + UTKMDes8_1.length + paddingBlock.length;
            int dataLenBinPadding = dataLenBin - (dataLenBin % 8);// round down to a multiple of 8
            int dataLenPadding = dataLenBinPadding - dataBin.length - UTKMDes8_1.length;

            byte[] cheksumPadding;
            if (dataLenPadding != 0) {
                cheksumPadding = new byte[dataLenPadding];
                System.arraycopy(paddingBlock, 0, cheksumPadding, 0, dataLenPadding);
            } else {
                cheksumPadding = new byte[8];
                System.arraycopy(paddingBlock, 0, cheksumPadding, 0, 8);
            }

            // The layout is data, then the encrypted sal block, then padding. The length is a
            // multiple of 8, as tripleDesChain requires.
            byte[] data16 = new byte[dataLenBinPadding];
            System.arraycopy(dataBin, 0, data16, 0, dataBin.length);
            System.arraycopy(UTKMDes8_1, 0, data16, dataBin.length, UTKMDes8_1.length);
            System.arraycopy(cheksumPadding, 0, data16, dataBin.length + UTKMDes8_1.length, cheksumPadding.length);

            // Data ciphertext under the session keys, sent as hex at the end of the result.
            byte[] tripleDes = tripleDesChain(encryptN8_1, encryptN8_2, encryptN8_1, data16.length, data16);

            String cryptostring2 = AppUtils.bytesToHex(tripleDes);
            // Complement, complement, original terminal code, encrypted under the UTK keys to give
            // three more 8-byte keys for AppUtils.tripleDesString.
            byte[] UTKDesTT24 = expandKey24(terminalCodeBin);
            byte[] enRLTerminal24 = tripleDesChain(MKlrByte[0], MKlrByte[1], MKlrByte[2], UTKDesTT24.length,
                    UTKDesTT24);

            byte[][] parts = new byte[3][];
            parts[0] = new byte[8];
            parts[1] = new byte[8];
            parts[2] = new byte[8];
            System.arraycopy(enRLTerminal24, 0, parts[0], 0, 8);
            System.arraycopy(enRLTerminal24, 8, parts[1], 0, 8);
            System.arraycopy(enRLTerminal24, 16, parts[2], 0, 8);
            // The data ciphertext is passed as an ISO-8859-1 string, which maps each byte to one
            // char of the same value.
            String CODICETERMINALE = AppUtils.tripleDesString(parts[0], parts[1], parts[2], tripleDes.length,
                    new String(tripleDes, StandardCharsets.ISO_8859_1));

            // The terminal and sequence codes go out unencrypted as hex: "00000042" becomes
            // "3030303030303432".
            return AppUtils.bytesToHex(terminalCode.getBytes(StandardCharsets.ISO_8859_1)) + AppUtils.bytesToHex(sequenceCode.getBytes(StandardCharsets.ISO_8859_1))
                    + CODICETERMINALE + cryptostring2;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same key derivation and output layout as encryptPayload. The difference is that the
     * data block holds only data and padding, with no DES(UPK, sal) block.
     */
    public static String encryptPayloadAlt(Context context, String data) {
        String UPK, UTK, terminalCode, sequenceCode;
        if (LoginScreen.demoMode) {
            UPK = new String(defaultKeyA, StandardCharsets.ISO_8859_1);
            UTK = new String(defaultKeyB, StandardCharsets.ISO_8859_1);
            terminalCode = "A0000001";
            sequenceCode = "00000001";
        } else {
            UPK = AppUtils.pref(context, "keySaveUPK", "", true);
            UPK = hexToLatin1(UPK, UPK.length() / 2);
            terminalCode = AppUtils.pref(context, "keyTer", "", true);

            sequenceCode = AppUtils.pref(context, "keyENSeq", "", true);
            if (sequenceCode.equals("0")) {
                sequenceCode = "00000001";
            }
            if (sequenceCode.length() < 8) {
                int fillCount = 8 - sequenceCode.length();
                for (int kf = 0; kf < fillCount; kf++) {
                    sequenceCode = "0" + sequenceCode;
                }
            }

            UTK = AppUtils.pref(context, "keySaveUTK", "", true);
            UTK = hexToLatin1(UTK, UTK.length() / 2);
        }

        try {
            byte[] terminalCodeBin = stringToBytes(terminalCode);
            byte[] terminalCodeBin16 = expandKey16(terminalCodeBin);

            String[] MKlr = new String[3];
            byte[][] MKlrByte = new byte[3][];
            for (int i = 0; i < 3; i++) {
                final int sidx = i * 8;
                final int eidx = sidx + 8;
                MKlr[i] = UTK.substring(sidx + 0, eidx);
                MKlrByte[i] = stringToBytes(MKlr[i]);
            }

            byte[] UTKDesTT = tripleDesChain(MKlrByte[0], MKlrByte[1], MKlrByte[2], 16, terminalCodeBin16);
            byte[] UTKDesTT8_1 = new byte[8];
            System.arraycopy(UTKDesTT, 0, UTKDesTT8_1, 0, 8);
            byte[] UTKDesTT8_2 = new byte[8];
            System.arraycopy(UTKDesTT, 8, UTKDesTT8_2, 0, 8);

            byte[] sequenceCodeBin = stringToBytes(sequenceCode);
            byte[] sequenceCodeBin16 = extendKeyWithReverse(sequenceCodeBin);
            byte[] encryptN = tripleDesChain(UTKDesTT8_1, UTKDesTT8_2, UTKDesTT8_1, 16, sequenceCodeBin16);
            byte[] encryptN8_1 = new byte[8];
            System.arraycopy(encryptN, 0, encryptN8_1, 0, 8);
            byte[] encryptN8_2 = new byte[8];
            System.arraycopy(encryptN, 8, encryptN8_2, 0, 8);

            byte[] dataBin = stringToBytes(data);
            for (int i = 0; i < dataBin.length; i++) {
                if (dataBin[i] == ';')
                    dataBin[i] = 0x1c;
            }
            // Same rounding as in encryptPayload but without the 8 sal bytes: 5 data bytes give
            // 13, rounded down to 8, so 3 bytes of padding. 8 data bytes give 16 and a full 8
            // bytes of padding.
            int dataLenBin = dataBin.length + paddingBlock.length;
            int dataLenBinPadding = dataLenBin - (dataLenBin % 8);// round down to a multiple of 8
            int dataLenPadding = dataLenBinPadding - dataBin.length;

            byte[] cheksumPadding;
            if (dataLenPadding != 0) {
                cheksumPadding = new byte[dataLenPadding];
                System.arraycopy(paddingBlock, 0, cheksumPadding, 0, dataLenPadding);
            } else {
                cheksumPadding = new byte[8];
                System.arraycopy(paddingBlock, 0, cheksumPadding, 0, 8);
            }

            byte[] data16 = new byte[dataLenBinPadding];
            System.arraycopy(dataBin, 0, data16, 0, dataBin.length);
            System.arraycopy(cheksumPadding, 0, data16, dataBin.length, cheksumPadding.length);

            byte[] UTKDesTT24 = expandKey24(terminalCodeBin);
            byte[] tripleDes = tripleDesChain(encryptN8_1, encryptN8_2, encryptN8_1, data16.length, data16);

            byte[] enRLTerminal24 = tripleDesChain(MKlrByte[0], MKlrByte[1], MKlrByte[2], UTKDesTT24.length,
                    UTKDesTT24);

            byte[][] parts = new byte[3][];
            parts[0] = new byte[8];
            parts[1] = new byte[8];
            parts[2] = new byte[8];
            System.arraycopy(enRLTerminal24, 0, parts[0], 0, 8);
            System.arraycopy(enRLTerminal24, 8, parts[1], 0, 8);
            System.arraycopy(enRLTerminal24, 16, parts[2], 0, 8);
            String CODICETERMINALE = AppUtils.tripleDesString(parts[0], parts[1], parts[2], tripleDes.length,
                    new String(tripleDes, StandardCharsets.ISO_8859_1));
            String cryptostring2 = AppUtils.bytesToHex(
                    tripleDesChain(encryptN8_1, encryptN8_2, encryptN8_1, data16.length, data16));

            return AppUtils.bytesToHex(terminalCode.getBytes(StandardCharsets.ISO_8859_1))
                    + AppUtils.bytesToHex(sequenceCode.getBytes(StandardCharsets.ISO_8859_1)) + CODICETERMINALE + cryptostring2;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Demo-mode keys: 8 bytes for UPK and 24 bytes for the three UTK subkeys.
     */
    static byte[] defaultKeyA = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    static byte[] defaultKeyB = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Decodes byteLen pairs of hex digits, so "4A" gives byte 0x4A, and ISO-8859-1 keeps each byte
     * as one char of the same value. Callers pass length / 2, so an odd trailing digit is ignored.
     * Non-hex digits make parseInt throw NumberFormatException.
     */
    private static String hexToLatin1(String hexString, int byteLen) {
        byte[] resultUPK = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            final int sidx = i * 2;
            final int eidx = sidx + 2;
            resultUPK[i] = (byte) Integer.parseInt(hexString.substring(sidx + 0, eidx), 16);

        }
        return new String(resultUPK, StandardCharsets.ISO_8859_1);
    }

    /**
     * Returns null for keys under 8 bytes. Otherwise returns the first 8 bytes followed by the
     * same 8 in reverse order; bytes beyond the eighth are ignored.
     */
    public static byte[] extendKeyWithReverse(byte[] key) {
        if (key.length < 8) {
            return null; // La chiave deve avere almeno 8 byte
        } else {
            byte[] result = new byte[16];
            byte[] reversedMiddle = new byte[8];

            // Copia i primi 8 byte (posizioni 0-7)
            System.arraycopy(key, 0, result, 0, 8);

            for (int i = 0; i < 8; i++) {
                reversedMiddle[i] = key[7 - i];
            }
            System.arraycopy(reversedMiddle, 0, result, 8, 8);

            return result;
        }
    }

    /**
     * Single DES in ECB mode without padding. Input shorter than 8 bytes is filled out with 0xFF
     * to one block. Input of 8 bytes or more must be a multiple of 8, or doFinal throws
     * IllegalBlockSizeException. The output length equals the length of the block processed.
     */
    public static byte[] desCrypt(byte[] key, byte[] text, boolean encrypt)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] padded = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF,
                (byte) 0xFF };
        Key key1 = makeDesKey(key);
        if (text.length < 8) {
            int cnt = text.length;
            for (int i = 0; i < cnt; i++)
                padded[i] = text[i];
        }
        if (encrypt) {
            encryptCipher = null;
            // Instaziamo l'oggetto Cipher impostando l'algoritmo DES in modalità ECB
            encryptCipher = Cipher.getInstance("DES/ECB/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key1);
            return encryptCipher.doFinal(text.length < 8 ? padded : text);
        } else {
            decryptCipher = null;
            decryptCipher = Cipher.getInstance("DES/ECB/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key1);
            return decryptCipher.doFinal(text.length < 8 ? padded : text);

        }
    }

    /**
     * Key material shorter than 8 bytes is zero-filled at the end, and longer material is cut to
     * its first 8 bytes, so DES always gets exactly 8 bytes.
     */
    public static Key makeDesKey(byte[] key) {
        byte[] keyBytes = new byte[8];
        int cnt = ((key.length < 8) ? key.length : 8);
        for (int i = 0; i < cnt; i++)
            keyBytes[i] = key[i];

        SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "DES");
        return keyspec;
    }

}
