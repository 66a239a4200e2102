/*
 * Reads a zip file through its central directory. It finds the end record, walks each central
 * entry, and seeks to the entry's local header to read its data. The data is decrypted when the
 * entry is flagged as encrypted, then copied or inflated, checked against the stored CRC, and
 * written under destDir. The first failing check returns false; files already written stay on
 * disk. Each entry is held whole in memory while it is processed.
 */
package com.qualatec.cloudbaby_p.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

/**
 * Unpacks book and exercise packages: zip files, stored or deflated, optionally encrypted with
 * the zip format's classic password scheme.
 */
public class ZipUtil {

    /**
     * Unpacks every entry of the zip into the folder; false when the file can't be read or the
     * password is wrong.
     */
    public static boolean unZipFile(String zipPath, String destDir, String password) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(zipPath, "r");
            // The end record holds the total entry count at offset 10; the 4 skipped bytes are the
            // directory size, followed by the central directory's start offset.
            long eocd = findEndOfCentralDir(raf);
            if (eocd < 0) {
                return false;
            }
            raf.seek(eocd + 10);
            int entries = readShort(raf);
            raf.skipBytes(4);
            long cd = readInt(raf);
            // cd is moved to the next central header at the end of each pass, so each iteration
            // starts with a seek.
            for (int i = 0; i < entries; i++) {
                raf.seek(cd);
                // Each central header must start with its signature; a mismatch means the
                // directory can't be read.
                if (readInt(raf) != 0x02014b50L) {
                    return false;
                }
                // The skips pass the two version fields, then the modification time and date, and
                // later the disk number and internal and external attributes, to reach the local
                // header offset.
                raf.skipBytes(4);
                int flags = readShort(raf);
                int method = readShort(raf);
                raf.skipBytes(4);
                long crc = readInt(raf);
                long compSize = readInt(raf);
                long size = readInt(raf);
                int nameLen = readShort(raf);
                int extraLen = readShort(raf);
                int commentLen = readShort(raf);
                raf.skipBytes(8);
                long local = readInt(raf);
                byte[] nameBytes = new byte[nameLen];
                raf.readFully(nameBytes);
                // The next central header follows this entry's name, extra field and comment.
                cd = raf.getFilePointer() + extraLen + commentLen;
                // Flag bit 11 marks the name as UTF-8; any other name is decoded as GBK.
                String name = new String(nameBytes, (flags & 0x800) != 0 ? "UTF-8" : "GBK");
                File out = new File(destDir, name);
                // A name that resolves outside destDir, such as "../a.txt", fails the whole
                // unpack.
                if (!out.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath())) {
                    return false;
                }
                // Names ending in "/" are folders and have no data to write.
                if (name.endsWith("/")) {
                    out.mkdirs();
                    continue;
                }
                // The local header's name and extra lengths, at offsets 26 and 28, can differ from
                // the central ones, so they are read again to find where the data starts.
                raf.seek(local + 26);
                int localName = readShort(raf);
                int localExtra = readShort(raf);
                raf.skipBytes(localName + localExtra);
                byte[] data = new byte[(int) compSize];
                raf.readFully(data);
                int offset = 0;
                if ((flags & 1) != 0) {
                    // Flag bit 0 means encrypted. Bit 3 means the CRC is stored after the data, so
                    // passing 0 skips the header check.
                    if (password == null || !decrypt(data, password, (flags & 8) != 0 ? 0 : crc)) {
                        return false;
                    }
                    // The first 12 decrypted bytes are the encryption header and not file content.
                    offset = 12;
                }
                // Method 0 is stored and copied as is; any other method is treated as deflate.
                byte[] content = method == 0 ? copy(data, offset, data.length - offset) : inflate(data, offset, (int) size);
                CRC32 check = new CRC32();
                check.update(content);
                // A CRC mismatch catches a wrong password that got past the one-byte header check,
                // as well as damaged data.
                if (check.getValue() != crc) {
                    return false;
                }
                // Parent folders are created here because the zip need not contain entries for
                // them.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    fos.write(content);
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOStreamUtil.closeStream(raf);
        }
    }

    private static long findEndOfCentralDir(RandomAccessFile raf) throws IOException {
        long end = raf.length();
        // Scans backward from the last place a 22-byte end record can start, covering up to 65535
        // bytes of trailing comment.
        for (long pos = end - 22; pos >= Math.max(0, end - 22 - 65535); pos--) {
            raf.seek(pos);
            if (readInt(raf) == 0x06054b50L) {
                return pos;
            }
        }
        return -1;
    }

    private static int readShort(RandomAccessFile raf) throws IOException {
        // Reads little-endian: the bytes 0x34 then 0x12 give 0x1234.
        return raf.read() | (raf.read() << 8);
    }

    private static long readInt(RandomAccessFile raf) throws IOException {
        // The mask keeps the four bytes as an unsigned 32-bit value in a long.
        return (readShort(raf) | ((long) readShort(raf) << 16)) & 0xffffffffL;
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    private static byte[] inflate(byte[] data, int offset, int size) throws Exception {
        // nowrap=true reads raw deflate data with no zlib header, as zip entries store it.
        Inflater inflater = new Inflater(true);
        inflater.setInput(data, offset, data.length - offset);
        byte[] result = new byte[size];
        int n = 0;
        // Stops after size bytes or at the end of the stream, or when the inflater stalls for
        // input or a dictionary; any bytes not produced stay zero, and the CRC check rejects them.
        while (n < size && !inflater.finished()) {
            int r = inflater.inflate(result, n, size - n);
            if (r == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            n += r;
        }
        inflater.end();
        return result;
    }

    /**
     * Decrypts in place with the password; the 12-byte header's last byte must match the high
     * byte of the crc (skipped when the crc is only in a trailing descriptor).
     */
    private static boolean decrypt(byte[] data, String password, long crc) throws Exception {
        // These start keys are the zip format's fixed starting values; each password byte, taken
        // from its UTF-8 form, updates them.
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes("UTF-8")) {
            update(keys, b);
        }
        for (int i = 0; i < data.length; i++) {
            // The keystream byte comes from the low 16 bits of the third key.
            int temp = (keys[2] & 0xffff) | 2;
            int c = (data[i] ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
            data[i] = (byte) c;
            // The keys are updated with the decrypted byte, so each byte's key depends on all
            // earlier plain bytes.
            update(keys, (byte) c);
        }
        // The 12th header byte must equal the CRC's top byte; e.g. a CRC of 0x8A3F1C20 needs 0x8A
        // there.
        return data.length >= 12 && (crc == 0 || (data[11] & 0xff) == ((crc >>> 24) & 0xff));
    }

    private static void update(int[] keys, byte b) {
        keys[0] = crc32(keys[0], b);
        // Overflow wraps modulo 2^32 through Java int arithmetic, as the scheme needs.
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = crc32(keys[2], (byte) (keys[1] >>> 24));
    }

    private static int crc32(int crc, byte b) {
        // Masking with 0xff removes the sign extension of negative bytes; the loop is the
        // bit-by-bit form of one byte's CRC-32 step.
        int c = (crc ^ b) & 0xff;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? (c >>> 1) ^ 0xedb88320 : c >>> 1;
        }
        return (crc >>> 8) ^ c;
    }
}
