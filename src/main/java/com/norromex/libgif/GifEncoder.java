/*
 * Builds a GIF89a stream piece by piece. start writes the signature, each addFrame writes a
 * self-contained image with its own colour table, and finish writes the trailer and flushes. The
 * first addFrame also writes the logical screen and the looping extension, so its size sets the
 * canvas for every frame. Each frame is assembled in mBuf and written once. mAcc and mBits carry
 * the bit packer's state within one lzwEncode call. Write failures are printed and reported as
 * false.
 */
package com.norromex.libgif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF to a stream: each RGBA frame gets its own 256-colour table by median cut
 * and is LZW-packed; the file loops mRepeat times (0 = for ever).
 */
public class GifEncoder {
	OutputStream mOut = null;
	private int mDelay = 0;
	private int mRepeat = 0;
	private boolean mFirst = true;
	private ByteArrayOutputStream mBuf;
	private int mAcc;
	private int mBits;

	public void setDelay(int ms) {
		mDelay = ms;
	}

	public void setRepeat(int n) {
		mRepeat = n;
	}

	public boolean start(OutputStream os) {
		mOut = os;
		mFirst = true;
		return write(new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
	}

	public boolean addFrame(byte[] rgba, int width, int height) {
		mBuf = new ByteArrayOutputStream();
		if (mFirst) {
			mFirst = false;
			// The screen descriptor takes its width and height from the first frame; the packed,
			// background and aspect bytes are all 0.
			putShort(width);
			putShort(height);
			mBuf.write(0); // no global colour table
			mBuf.write(0);
			mBuf.write(0);
			// The loop count follows as a little-endian short, then a block terminator.
			mBuf.write(new byte[] { 0x21, (byte) 0xff, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1 }, 0, 16);
			putShort(mRepeat);
			mBuf.write(0);
		}
		mBuf.write(new byte[] { 0x21, (byte) 0xf9, 4, 4 }, 0, 4); // disposal: leave in place
		// The delay is stored in hundredths of a second, so 100 ms becomes 10 and anything under
		// 10 ms becomes 0.
		putShort(mDelay / 10);
		mBuf.write(0);
		mBuf.write(0);
		mBuf.write(0x2c);
		putShort(0);
		putShort(0);
		putShort(width);
		putShort(height);
		// 0x80 flags a local table, and the low bits 7 give 2 << 7 entries, which is why the table
		// is 768 bytes.
		mBuf.write(0x87); // local table of 256 colours
		byte[] table = new byte[768];
		byte[] indices = quantize(rgba, width * height, table);
		mBuf.write(table, 0, table.length);
		mBuf.write(8);
		byte[] data = lzwEncode(indices, 8);
		// The code data is cut into sub-blocks of at most 255 bytes, each preceded by its length;
		// a zero byte ends the image.
		for (int i = 0; i < data.length; i += 255) {
			int size = Math.min(255, data.length - i);
			mBuf.write(size);
			mBuf.write(data, i, size);
		}
		mBuf.write(0);
		return write(mBuf.toByteArray());
	}

	public boolean finish() {
		boolean ok = write(new byte[] { 0x3b });
		try {
			mOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	private boolean write(byte[] data) {
		try {
			mOut.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void putShort(int v) {
		mBuf.write(v & 0xff);
		mBuf.write((v >> 8) & 0xff);
	}

	// Median cut over 15-bit colours; each box becomes the average colour of its pixels.
	static byte[] quantize(byte[] rgba, int count, byte[] table) {
		// Pixels are counted per 15-bit key (5 bits per channel), with full 8-bit sums kept so box
		// averages stay exact. For example, r 255, g 0, b 8 gives key 31 << 10 | 0 << 5 | 1. The
		// alpha byte is never read.
		int[] num = new int[32768], sr = new int[32768], sg = new int[32768], sb = new int[32768];
		int[] keys = new int[count];
		for (int i = 0, p = 0; i < count; i++, p += 4) {
			int r = rgba[p] & 0xff, g = rgba[p + 1] & 0xff, b = rgba[p + 2] & 0xff;
			int k = (r >> 3) << 10 | (g >> 3) << 5 | b >> 3;
			keys[i] = k;
			num[k]++;
			sr[k] += r;
			sg[k] += g;
			sb[k] += b;
		}
		int[] bins = new int[32768];
		int m = 0;
		// bins lists each key present exactly once, in ascending order, and every box is a range
		// [start, end) of it.
		for (int k = 0; k < 32768; k++) {
			if (num[k] > 0) {
				bins[m++] = k;
			}
		}
		int[] start = new int[256], end = new int[256];
		end[0] = m;
		int boxes = 1;
		while (boxes < 256) {
			int best = -1, bestRange = 0, shift = 0;
			for (int i = 0; i < boxes; i++) {
				// Shift 0, 5 and 10 select blue, green and red; the box with the widest range on
				// any channel is split next.
				for (int s = 0; s <= 10; s += 5) {
					int lo = 31, hi = 0;
					for (int j = start[i]; j < end[i]; j++) {
						int v = (bins[j] >> s) & 31;
						lo = Math.min(lo, v);
						hi = Math.max(hi, v);
					}
					if (hi - lo > bestRange) {
						bestRange = hi - lo;
						best = i;
						shift = s;
					}
				}
			}
			// Splitting stops early once no box spans more than one value on any channel. Fewer
			// than 256 colours then result, and the later table entries are left untouched.
			if (best < 0) {
				break;
			}
			int s = start[best], e = end[best], total = 0;
			for (int j = s; j < e; j++) {
				// Places the split channel above the 15-bit key so the sort orders by that
				// channel; the loop below masks it off again.
				bins[j] |= ((bins[j] >> shift) & 31) << 15;
				total += num[bins[j] & 0x7fff];
			}
			Arrays.sort(bins, s, e);
			int half = 0, j = s;
			for (; j < e; j++) {
				bins[j] &= 0x7fff;
			}
			// Stops once half the box's pixels are counted, but never past e - 2, so both halves
			// keep at least one key.
			for (j = s; j < e - 2 && (half += num[bins[j]]) * 2 < total; j++) {
			}
			end[best] = j + 1;
			start[boxes] = j + 1;
			end[boxes] = e;
			boxes++;
		}
		int[] map = new int[32768];
		for (int i = 0; i < boxes; i++) {
			long r = 0, g = 0, b = 0, n = 0;
			for (int j = start[i]; j < end[i]; j++) {
				int k = bins[j];
				map[k] = i;
				r += sr[k];
				g += sg[k];
				b += sb[k];
				n += num[k];
			}
			if (n > 0) {
				table[i * 3] = (byte) (r / n);
				table[i * 3 + 1] = (byte) (g / n);
				table[i * 3 + 2] = (byte) (b / n);
			}
		}
		byte[] indices = new byte[count];
		for (int i = 0; i < count; i++) {
			// Each pixel gets the index of the box holding its key.
			indices[i] = (byte) map[keys[i]];
		}
		return indices;
	}

	byte[] lzwEncode(byte[] pixels, int minCodeSize) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int clear = 1 << minCodeSize, next = clear + 2, codeSize = minCodeSize + 1;
		// A trie of strings: child holds a node's first child, sibling the next child of the same
		// parent, and suffix the index it adds. 0 means none, which never clashes because new
		// codes start at clear + 2.
		int[] child = new int[4096], sibling = new int[4096], suffix = new int[4096];
		mAcc = 0;
		mBits = 0;
		// Starts with a clear code so the decoder begins from a fresh table.
		putCode(data, clear, codeSize);
		int prefix = pixels[0] & 0xff;
		for (int i = 1; i < pixels.length; i++) {
			int k = pixels[i] & 0xff;
			int c = child[prefix];
			while (c != 0 && suffix[c] != k) {
				c = sibling[c];
			}
			if (c != 0) {
				prefix = c;
				continue;
			}
			putCode(data, prefix, codeSize);
			if (next < 4096) {
				suffix[next] = k;
				child[next] = 0;
				sibling[next] = child[prefix];
				child[prefix] = next;
				// The width grows after the entry that no longer fits: at 9 bits, adding 512 makes
				// next 513, and later codes use 10 bits.
				if (++next > 1 << codeSize) {
					codeSize++;
				}
			} else {
				// Once all 4096 entries are used, a clear code resets the table. Only the roots'
				// children need wiping, since each new entry resets its own child.
				putCode(data, clear, codeSize);
				Arrays.fill(child, 0, clear, 0);
				next = clear + 2;
				codeSize = minCodeSize + 1;
			}
			prefix = k;
		}
		putCode(data, prefix, codeSize);
		// The last pending string goes out, then end-of-information; a partial final byte is
		// flushed below.
		putCode(data, clear + 1, codeSize);
		if (mBits > 0) {
			data.write(mAcc & 0xff);
		}
		return data.toByteArray();
	}

	private void putCode(ByteArrayOutputStream data, int code, int size) {
		// Codes are packed least significant bit first; mAcc holds under 8 leftover bits plus a
		// code of at most 12.
		mAcc |= code << mBits;
		mBits += size;
		while (mBits >= 8) {
			data.write(mAcc & 0xff);
			mAcc >>>= 8;
			mBits -= 8;
		}
	}
}
