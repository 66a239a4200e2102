/*
 * Encrypts and decrypts byte arrays with TEA, implementing IEncryption alongside DES3 and reusing
 * its key. The constructor packs the first 16 bytes of DES3.KEY into four big-endian words.
 * Encryption pads the input to a multiple of 8 and enciphers each 8-byte block on its own.
 * Decryption runs the rounds backwards and then strips the padding.
 */
package com.qualatec.iyaya.net.encyption;

/** TEA (32 rounds, big-endian blocks, PKCS5 padding) keyed with the first 16 bytes of DES3.KEY. */
public class Tea implements IEncryption {
	private static final int DELTA = 0x9e3779b9;
	private final int[] k = new int[4];

	public Tea() {
		for (int i = 0; i < 4; i++) {
			// Key word i comes from key bytes 4i to 4i+3, so the key must be at least 16 bytes
			// long.
			k[i] = word(DES3.KEY, i * 4);
		}
	}

	@Override
	public byte[] encryption(byte[] src) {
		// Always adds 1 to 8 bytes, each byte holding the pad count: 5 bytes of input get 3 bytes
		// of 3, and 16 bytes get a whole extra block of 8s.
		int pad = 8 - src.length % 8;
		byte[] out = new byte[src.length + pad];
		System.arraycopy(src, 0, out, 0, src.length);
		for (int i = src.length; i < out.length; i++) {
			out[i] = (byte) pad;
		}
		for (int i = 0; i < out.length; i += 8) {
			int y = word(out, i), z = word(out, i + 4), sum = 0;
			for (int r = 0; r < 32; r++) {
				sum += DELTA;
				y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
				z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
			}
			put(out, i, y);
			put(out, i + 4, z);
		}
		return out;
	}

	@Override
	public byte[] decryption(byte[] src) {
		// Returns null for empty input or a length that is not whole blocks, because encryption
		// always outputs at least one full block.
		if (src.length == 0 || src.length % 8 != 0) {
			return null;
		}
		byte[] out = src.clone();
		for (int i = 0; i < out.length; i += 8) {
			// DELTA << 5 equals DELTA times 32 modulo 2^32, which is the sum left after the 32
			// encryption rounds, so the rounds can run backwards from it.
			int y = word(out, i), z = word(out, i + 4), sum = DELTA << 5;
			for (int r = 0; r < 32; r++) {
				z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
				y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
				sum -= DELTA;
			}
			put(out, i, y);
			put(out, i + 4, z);
		}
		// Only the last byte is read as the pad count; a value outside 1 to 8 returns null instead
		// of throwing.
		int pad = out[out.length - 1];
		if (pad < 1 || pad > 8) {
			return null;
		}
		byte[] ret = new byte[out.length - pad];
		System.arraycopy(out, 0, ret, 0, ret.length);
		return ret;
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
	}

	private static void put(byte[] b, int i, int v) {
		b[i] = (byte) (v >>> 24);
		b[i + 1] = (byte) (v >>> 16);
		b[i + 2] = (byte) (v >>> 8);
		b[i + 3] = (byte) v;
	}
}
