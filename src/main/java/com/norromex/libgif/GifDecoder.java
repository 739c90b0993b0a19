/*
 * Reads a GIF byte array into a list of full-canvas Bitmaps in one pass. decode walks the blocks
 * in order. Graphic control extensions set delay, disposal and transparency for the next image.
 * Each image descriptor is LZW-decoded by lzwDecode and drawn onto one shared canvas, and addFrame
 * snapshots that canvas into a GifFrame. setGifImage resets the list and cursor first; next and
 * getCurrentFrame then read the list, with mCurrent as the cursor.
 */
package com.norromex.libgif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Decodes a whole GIF at once into full-size frames (colour tables, transparency, disposal and
 * interlace applied). next() walks the frames in a cycle; its first call gives frame 0.
 */
public class GifDecoder {
	private ArrayList<GifFrame> mFrames = new ArrayList<GifFrame>();
	private int mCurrent = 0;
	private boolean mStarted = false;
	int mWidth;
	int mHeight;

	public static boolean isGifImage(byte[] data) {
		// Only the six signature bytes are checked, not the rest of the data.
		if (data == null || data.length < 6) {
			return false;
		}
		String sig = new String(data, 0, 6);
		return sig.equals("GIF87a") || sig.equals("GIF89a");
	}

	public void setGifImage(byte[] data) {
		mFrames.clear();
		mCurrent = 0;
		mStarted = false;
		try {
			decode(data);
		} catch (Throwable e) {
			// a broken file keeps the frames read before the fault
			e.printStackTrace();
		}
	}

	public GifFrame next() {
		if (mFrames.isEmpty()) {
			return null;
		}
		if (mStarted) {
			// The first call after setGifImage returns frame 0 without advancing. Later calls
			// wrap, so with 3 frames the sequence is 0, 1, 2, 0.
			mCurrent = (mCurrent + 1) % mFrames.size();
		}
		mStarted = true;
		return mFrames.get(mCurrent);
	}

	public GifFrame getCurrentFrame() {
		return mFrames.isEmpty() ? null : mFrames.get(mCurrent);
	}

	public Bitmap getCurrentBitmap() {
		GifFrame frame = getCurrentFrame();
		return frame != null ? frame.image : null;
	}

	void addFrame(int[] pixels, int delay) {
		// Each frame is a full mWidth x mHeight image of the whole canvas, not just the rectangle
		// that changed.
		Bitmap image = Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
		mFrames.add(new GifFrame(image, delay, mFrames.size()));
	}

	void decode(byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Skips the six-byte signature; the logical screen width and height follow, little-endian.
		in.position(6);
		mWidth = in.getShort() & 0xffff;
		mHeight = in.getShort() & 0xffff;
		int flags = in.get() & 0xff;
		in.getShort(); // background colour, aspect ratio
		// The low three bits give the table size as 2 << n, so n = 7 means 256 colours and n = 0
		// means 2.
		int[] globalTable = (flags & 0x80) != 0 ? readTable(in, 2 << (flags & 7)) : null;
		int[] canvas = new int[mWidth * mHeight];
		int[] saved = null;
		int delay = 0, dispose = 0, transparent = -1;
		int lastDispose = 0, lastX = 0, lastY = 0, lastW = 0, lastH = 0;
		while (in.hasRemaining()) {
			int code = in.get() & 0xff;
			if (code == 0x21) {
				// For a graphic control block this reads a size byte, the packed flags, the delay
				// in hundredths of a second (turned into ms, so 5 becomes 50) and the transparent
				// index. readBlocks then consumes the terminator. Other extensions are skipped
				// whole by readBlocks.
				if ((in.get() & 0xff) == 0xF9) {
					in.get();
					int packed = in.get() & 0xff;
					delay = (in.getShort() & 0xffff) * 10;
					int index = in.get() & 0xff;
					dispose = (packed >> 2) & 7;
					transparent = (packed & 1) != 0 ? index : -1;
				}
				readBlocks(in);
			} else if (code == 0x2C) {
				int ix = in.getShort() & 0xffff, iy = in.getShort() & 0xffff;
				int iw = in.getShort() & 0xffff, ih = in.getShort() & 0xffff;
				int packed = in.get() & 0xff;
				// A local table replaces the global one for this image only. With neither table,
				// no pixel of the image is painted.
				int[] table = (packed & 0x80) != 0 ? readTable(in, 2 << (packed & 7)) : globalTable;
				int minCodeSize = in.get() & 0xff;
				byte[] pixels = lzwDecode(minCodeSize, readBlocks(in), iw * ih);
				// The previous image's disposal is applied before this one is drawn. Disposal 2
				// clears its rectangle to transparent black; disposal 3 restores the canvas as it
				// was before that image was drawn.
				if (lastDispose == 2) {
					for (int y = lastY; y < lastY + lastH && y < mHeight; y++) {
						for (int x = lastX; x < lastX + lastW && x < mWidth; x++) {
							canvas[y * mWidth + x] = 0;
						}
					}
				} else if (lastDispose == 3 && saved != null) {
					canvas = saved;
				}
				// The snapshot is taken before drawing, so the next image can restore what lay
				// under this one.
				saved = dispose == 3 ? canvas.clone() : null;
				boolean interlaced = (packed & 0x40) != 0;
				int[] starts = { 0, 4, 2, 1 }, steps = { 8, 8, 4, 2 };
				int pass = 0, line = 0;
				for (int i = 0; i < ih; i++) {
					int row = i;
					if (interlaced) {
						// Interlaced rows arrive in four passes: start 0 step 8, start 4 step 8,
						// start 2 step 4, start 1 step 2. With ih 10 the rows are 0, 8, 4, 2, 6,
						// 1, 3, 5, 7, 9.
						while (line >= ih && pass < 3) {
							line = starts[++pass];
						}
						row = line;
						line += steps[pass];
					}
					int y = iy + row;
					if (row >= ih || y >= mHeight) {
						continue;
					}
					for (int j = 0; j < iw && ix + j < mWidth; j++) {
						int index = pixels[i * iw + j] & 0xff;
						// A transparent index leaves the canvas pixel as it was, and indices past
						// the table are skipped.
						if (index != transparent && table != null && index < table.length) {
							canvas[y * mWidth + ix + j] = table[index];
						}
					}
				}
				addFrame(canvas, delay);
				lastDispose = dispose;
				lastX = ix;
				lastY = iy;
				lastW = iw;
				lastH = ih;
				// Control values apply to one image only, so they reset after it.
				delay = 0;
				dispose = 0;
				transparent = -1;
			} else {
				// Any byte other than 0x21 or 0x2C ends decoding, whatever data follows.
				break; // trailer
			}
		}
	}

	private static int[] readTable(ByteBuffer in, int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry takes three bytes, R, G and B, and becomes an opaque ARGB value.
			table[i] = 0xff000000 | (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
		}
		return table;
	}

	private static byte[] readBlocks(ByteBuffer in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		// Data sub-blocks are a length byte followed by that many bytes, up to a zero length. The
		// result is all payloads joined.
		while ((size = in.get() & 0xff) != 0) {
			byte[] block = new byte[size];
			in.get(block);
			out.write(block, 0, size);
		}
		return out.toByteArray();
	}

	static byte[] lzwDecode(int minCodeSize, byte[] in, int count) {
		byte[] out = new byte[count];
		// Codes are packed least-significant bit first. With minCodeSize 8 the clear code is 256,
		// end-of-information is 257 and the first new entry is 258. If the stream runs short, the
		// rest of out stays 0.
		int clear = 1 << minCodeSize;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear && i < 4096; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
		int old = -1, first = 0, bits = 0, datum = 0, n = 0, p = 0;
		while (n < count) {
			while (bits < codeSize) {
				if (p >= in.length) {
					return out;
				}
				datum |= (in[p++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & mask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				mask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			// The first code after a clear is a plain root entry and adds nothing to the table.
			if (old == -1) {
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int inCode = code, top = 0;
			// A code not yet in the table stands for the previous string plus that string's own
			// first byte.
			if (code >= avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Follows prefix links back to a root, pushing suffixes so the string comes off the
			// stack in the right order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The width grows when the next free code no longer fits: at 9 bits, reaching 512
				// switches to 10. Growth stops at 12 bits, and new entries stop at 4096.
				if (avail == mask + 1 && codeSize < 12) {
					codeSize++;
					mask = (1 << codeSize) - 1;
				}
			}
			old = inCode;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
