/*
 * Decodes a GIF stream into full-canvas ARGB_4444 bitmaps, writes each frame as a PNG under
 * bqmm_gif/<ancestorGuid>, and records every frame's delay and file path in a DownloadInfo stored
 * through PackageCacheUtils when decoding ends without error. decode resets state, readHeader
 * parses the signature, logical screen and global colour table, and readContents walks the blocks.
 * Graphic control extensions set the next frame's disposal, transparency and delay, and each image
 * descriptor runs readFrame, which decodes LZW data, composites it in renderFrame and rotates
 * buffers in saveFrameState. All parsing state lives in fields shared by these calls; status is 0
 * while fine, 1 for malformed data and 2 for a null stream or an I/O failure.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdetec.baseframe.utils.FileCacheUtils;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.utils.ConnectivityUtils;
import com.ixdetec.bqmmsdk.utils.PackageCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifDecoder {
	protected int transparentIndex;
	protected int frameCount;
	private Context context;
	/**
	 * Palette indexes of the current frame's rectangle in row order, filled by decodeLzw and read
	 * by renderFrame.
	 */
	protected byte[] pixels;
	/**
	 * Composited canvas of frameWidth by frameHeight ARGB values; it keeps its content from one
	 * frame to the next.
	 */
	private int[] framePixels;
	private DownloadInfo info;
	private String outputPath;
	protected InputStream input;
	protected int status;
	protected int frameWidth;
	protected int frameHeight;
	protected boolean hasGlobalColorTable;
	protected int globalColorTableSize;
	protected int loopCount = 1;
	protected int[] globalColorTable;
	protected int[] activeColorTable;
	protected int backgroundIndex;
	protected int backgroundColor;
	protected int disposalBackgroundColor;
	protected int pixelAspect;
	protected boolean hasLocalColorTable;
	protected boolean interlaced;
	protected int localColorTableSize;
	protected int frameLeft;
	protected int frameTop;
	protected int frameWidthRect;
	protected int frameHeightRect;
	protected Bitmap frameBufferA = null;
	protected Bitmap frameBufferB;
	protected Bitmap frame = null;
	/**
	 * A GIF sub-block holds at most 255 data bytes, so one block always fits.
	 */
	protected byte[] blockBuffer = new byte[256];
	protected int blockSize = 0;
	/**
	 * Set from the current frame's graphic control; saveFrameState moves it into disposalMethod,
	 * which renderFrame applies when drawing the next frame.
	 */
	protected int pendingDisposal = 0;
	protected int disposalMethod = 0;
	protected boolean hasTransparency = false;
	protected int frameDelay = 0;
	protected int[] localColorTable;
	protected Bitmap previousFrame;
	/**
	 * Rectangle of the previous frame, which disposal method 2 clears.
	 */
	protected int savedLeft;
	protected int savedTop;
	protected int savedWidth;
	protected int savedHeight;
	/**
	 * LZW dictionary: prefixes and suffixes hold up to 4096 codes, and pixelStack holds one
	 * decoded string in reverse order.
	 */
	protected short prefixes[];
	protected byte[] suffixes;
	protected byte pixelStack[];

	public GifDecoder(Context context) {
		this.context = context;
	}

	protected void renderFrame() {
		// With a disposal method set and a previous frame kept, the canvas starts as that frame's
		// pixels; otherwise it keeps whatever the last render left.
		if ((this.disposalMethod > 0) && (this.previousFrame != null)) {
			this.previousFrame.getPixels(this.framePixels, 0, this.frameWidth,
					0, 0, this.frameWidth, this.frameHeight);
			// Method 2 clears the previous frame's rectangle, clipped to the canvas, to 0 when the
			// current frame has transparency, else to the background colour saved in
			// saveFrameState.
			if (this.disposalMethod == 2) {
				int f = this.hasTransparency ? 0 : this.disposalBackgroundColor;
				int bottom = Math.min(this.savedTop + this.savedHeight,
						this.frameHeight);
				int right = Math.min(this.savedLeft + this.savedWidth,
						this.frameWidth);
				for (int row = this.savedTop; row < bottom; row++) {
					int rowStart = row * this.frameWidth;
					for (int l = rowStart + this.savedLeft; l < rowStart + right; l++) {
						this.framePixels[l] = f;
					}
				}
			}
		}
		int line = 0;
		int k = 1;
		int i = 8;
		for (int row = 0; row < this.frameHeightRect; row++) {
			int sourceLine = row;
			if (this.interlaced) {
				// 隔行扫描的行顺序
				if (line >= this.frameHeightRect) {
					switch (++k) {
					case 2:
						line = 4;
						break;
					case 3:
						line = 2;
						i = 4;
						break;
					case 4:
						line = 1;
						i = 2;
					}
				}
				sourceLine = line;
				line += i;
			}
			int targetLine = sourceLine + this.frameTop;
			// Rows below the canvas are dropped, and dlim cuts each row at the canvas's right
			// edge.
			if (targetLine < this.frameHeight) {
				int j = targetLine * this.frameWidth;
				int dx = j + this.frameLeft;
				int dlim = dx + this.frameWidthRect;
				if (j + this.frameWidth < dlim) {
					dlim = j + this.frameWidth;
				}
				int sx = this.frameWidthRect * row;
				while (dx < dlim) {
					int index = this.pixels[(sx++)] & 0xFF;
					int color = this.activeColorTable[index];
					// Colour table entries always carry full alpha, so only the transparent entry
					// zeroed by readFrame, or an entry past the table's size, is 0 and leaves the
					// canvas pixel underneath.
					if (color != 0) {
						this.framePixels[dx] = color;
					}
					dx++;
				}
			}
		}
		this.frame.setPixels(this.framePixels, 0, this.frameWidth, 0, 0,
				this.frameWidth, this.frameHeight);
	}

	// 解码
	public int decode(InputStream is, String url, String ancestorGuid) {
		// reset creates a fresh DownloadInfo; the second argument becomes both its guid and the
		// prefix of every frame file name.
		reset();
		info.setGuid(url);
		info.setTypes(new ArrayList<Integer>());
		info.setUrls(new ArrayList<String>());
		outputPath = ConnectivityUtils.getDir(
				BQMM.getInstance().getApplicationContext(), "bqmm_gif"
						+ File.separator + ancestorGuid).getPath();
		if (is != null) {
			try {
				this.input = is;
				readHeader();
				if (!hasError()) {
					// The end of each decode nulls both buffers, so two new canvas-sized bitmaps
					// are made on every call.
					if (this.frameBufferA == null) {
						this.frameBufferA = Bitmap.createBitmap(this.frameWidth,
								this.frameHeight, Bitmap.Config.ARGB_4444);
						this.frameBufferB = Bitmap.createBitmap(this.frameWidth,
								this.frameHeight, Bitmap.Config.ARGB_4444);
						this.frame = this.frameBufferA;
					}
					readContents();
					if (frameCount < 0) {
						status = 1;
					}
				}
			} catch (IOException e) {
				// An IOException, such as the one readColorTable throws for a short table,
				// replaces status 1 with 2.
				status = 2;
			}
		} else {
			status = 2;
		}
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Frame info is saved only for a fully successful decode; frames already written to disk
		// stay there either way.
		if (!hasError()) {
			info.setCount(frameCount);
			PackageCacheUtils.getInstance().saveDecodedInfo(ancestorGuid, url, info);
		}
		if (this.frameBufferA != null && !this.frameBufferA.isRecycled()) {
			this.frameBufferA.recycle();
			this.frameBufferB.recycle();
		}
		this.frameBufferA = null;
		this.frameBufferB = null;
		this.frame = null;
		this.previousFrame = null;
		return status;
	}

	// 解码LZW
	protected void decodeLzw() {
		// 分配一个大小为 w * h 的像素数组
		int datumSize = frameWidthRect * frameHeightRect;

		if ((pixels == null) || (pixels.length < datumSize)) {
			pixels = new byte[datumSize]; // 分配新的像素数组
		}
		if (prefixes == null) {
			prefixes = new short[4096];
		}
		if (suffixes == null) {
			suffixes = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}
		// The first byte is the minimum code size; values outside 0 to 11 are rejected.
		int i = readByte();
		if (i < 0 || i >= 12) {
			status = 1;
			return;
		}
		// 初始化 GIF 数据 stream decoder
		int c = 1 << i;
		// c is the clear code, c + 1 the end code and c + 2 the first free dictionary slot; with
		// minimum size 2, c is 4, codes start 3 bits wide and the first new entry is 6.
		int lzwBitSize = c + 1;
		int top = c + 2;
		int codeSize = i + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int j = 0; j < c; j++) {
			prefixes[j] = 0;
			suffixes[j] = ((byte) j);
		}
		int pixelIndex = 0;
		int stackTop = 0;
		int first = 0;
		int datum = 0;
		int lzwDatumBits = 0;
		int count = 0;
		int bits = 0;
		int oldCode = -1;
		int blockIndex = 0;
		// Loops until width times height pixels are produced; the counter counts output pixels,
		// not bits.
		while (lzwDatumBits < datumSize) {
			int code;
			if (stackTop == 0) {
				// Bits are gathered least significant first, one byte at a time from the current
				// sub-block, until a whole code is available.
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						blockIndex = 0;
					}
					datum += (blockBuffer[blockIndex] & 0xFF) << bits;
					bits += 8;
					blockIndex++;
					count--;
					continue;
				}
				code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code past the next free slot, or the end code, stops decoding; the remaining
				// pixels are zero-filled below.
				if ((code > top) || (code == lzwBitSize)) {
					break;
				}
				// 清除码
				if (code == c) {
					codeSize = i + 1;
					codeMask = (1 << codeSize) - 1;
					top = c + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is emitted as a single pixel and starts the chain.
				if (oldCode == -1) {
					pixelStack[stackTop] = suffixes[code];
					stackTop++;
					oldCode = code;
					first = code;
					continue;
				}
				int stackIndex;
				int current;
				// A code equal to the next free slot is not yet in the dictionary; its string is
				// the previous code's string followed by that string's first pixel.
				if (code == top) {
					pixelStack[stackTop] = (byte) first;
					stackIndex = stackTop + 1;
					current = oldCode;
				} else {
					stackIndex = stackTop;
					current = code;
				}
				// The chain is walked back through prefixes while suffixes are pushed, so the
				// stack holds the string last pixel first.
				while (current > c) {
					pixelStack[stackIndex] = suffixes[current];
					current = prefixes[current];
					stackIndex++;
				}
				first = suffixes[current] & 0xFF;
				if (top >= 4096) {
					break;
				}
				pixelStack[stackIndex] = (byte) first;
				stackTop = stackIndex + 1;
				prefixes[top] = ((short) oldCode);
				suffixes[top] = ((byte) first);
				top++;
				// Code width grows when the next slot reaches a power of two, up to 12 bits: with
				// 3-bit codes, top reaching 8 makes the width 4 and the mask 7 + 8 = 15.
				if (((top & codeMask) == 0) && (top < 4096)) {
					codeSize++;
					codeMask += top;
				}
			} else {
				code = oldCode;
			}
			// One pixel is popped per iteration; no new code is read while the stack still holds
			// pixels.
			stackTop--;
			pixels[pixelIndex] = pixelStack[stackTop];
			lzwDatumBits++;
			pixelIndex++;
			oldCode = code;
		}
		for (; pixelIndex < datumSize; pixelIndex++) {

			pixels[pixelIndex] = 0;
		}
	}

	// 判断状态
	protected boolean hasError() {
		return this.status != 0;
	}

	// 重置
	public void reset() {
		this.status = 0;
		this.frameCount = 0;
		this.globalColorTable = null;
		this.localColorTable = null;
		info = new DownloadInfo();
	}

	// 读取字节
	protected int readByte() {
		int i = 0;
		try {

			// At end of stream read returns -1, which callers see as a negative value; an
			// exception sets status 1 and yields 0.
			i = this.input.read();
		} catch (Exception e) {

			this.status = 1;
		}
		return i;
	}

	// 读取图块
	protected int readBlock() {
		// The length byte is followed by that many bytes in blockBuffer, and a short read sets
		// status 1. At end of stream blockSize becomes -1 and 0 is returned.
		this.blockSize = readByte();
		int i = 0;
		if (this.blockSize > 0) {

			try {

				while (i < this.blockSize) {
					int j = this.input.read(this.blockBuffer, i, this.blockSize
							- i);
					if (j == -1) {

						break;
					}

					i += j;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (i < this.blockSize) {

				this.status = 1;
			}
		}
		return i;
	}

	// 颜色表
	protected int[] readColorTable(int size) throws IOException {
		int nBytes = 3 * size;
		byte[] c = new byte[nBytes];
		int n = 0;
		while (n < nBytes) {
			int count = this.input.read(c, n, nBytes - n);
			if (count == -1) {
				break;
			}
			n += count;
		}
		// The table always has 256 entries, so any byte index is in range, and entries past size
		// stay 0. Each colour gets full alpha: bytes 255, 0, 0 give 0xFFFF0000.
		int[] tab = new int[256];
		int i = 0;
		if (n < nBytes) {
			this.status = 1;
			throw new IOException("Broken color table!");
		} else {
			for (int j = 0; j < size; j++) {

				int r = c[(i++)] & 0xFF;
				int g = c[(i++)] & 0xFF;
				int b = c[(i++)] & 0xFF;
				tab[j] = (0xFF000000 | r << 16 | g << 8 | b);
			}
		}
		return tab;
	}

	// 读取图像控制
	protected void readGraphicControl() {
		readByte();
		int packed = readByte();

		// Bits 2 to 4 of the packed byte give the disposal method, with 0 treated as 1; bit 0
		// flags transparency.
		this.pendingDisposal = ((packed & 0x1C) >> 2);
		if (this.pendingDisposal == 0) {
			this.pendingDisposal = 1;
		}
		this.hasTransparency = ((packed & 0x1) != 0);

		// The delay is stored in hundredths of a second, so 10 becomes 100 ms.
		this.frameDelay = (readShort() * 10);

		this.transparentIndex = readByte();

		readByte();
	}

	// 读取头
	protected void readHeader() throws IOException {
		String id = "";
		for (int i = 0; i < 6; i++) {

			id = id + (char) readByte();
		}
		// Only the GIF prefix is checked; the three version characters are accepted as they are.
		if (!id.startsWith("GIF")) {

			this.status = 1;
		} else {

			readLogicalScreen();
			if ((this.hasGlobalColorTable) && (!hasError())) {
				this.globalColorTable = readColorTable(this.globalColorTableSize);
				// The global table is always 256 long, so this rejects only a negative index, as
				// read at end of stream.
				if (this.backgroundIndex < 0
						|| this.backgroundIndex >= this.globalColorTable.length) {
					this.status = 1;
				} else {
					this.backgroundColor = this.globalColorTable[this.backgroundIndex];
				}
			}
		}
	}

	// 读取帧
	protected void readFrame() throws IOException {
		this.frameLeft = readShort();

		this.frameTop = readShort();
		this.frameWidthRect = readShort();

		this.frameHeightRect = readShort();
		// readShort is negative only at end of stream; the product check keeps the pixel count
		// within int range for decodeLzw.
		if (this.frameLeft < 0 || this.frameTop < 0
				|| this.frameWidthRect < 0 || this.frameHeightRect < 0
				|| (long) this.frameWidthRect * this.frameHeightRect > Integer.MAX_VALUE) {
			this.status = 1;
			return;
		}
		int packed = readByte();

		this.hasLocalColorTable = ((packed & 0x80) != 0);
		this.interlaced = ((packed & 0x40) != 0);

		// The low three bits give a table size of 2 to the power of bits plus one, so 7 gives 256.
		this.localColorTableSize = (2 << (packed & 0x7));

		if (this.hasLocalColorTable) {

			this.localColorTable = readColorTable(this.localColorTableSize);
			this.activeColorTable = this.localColorTable;
		} else {

			this.activeColorTable = this.globalColorTable;
			if (this.backgroundIndex == this.transparentIndex) {

				this.backgroundColor = 0;
			}
		}
		if (this.activeColorTable == null) {
			status = 1;
		}
		int save = 0;
		// The transparent entry is zeroed for renderFrame and put back after the frame is saved,
		// so a shared global table is intact for later frames.
		if (this.hasTransparency && !hasError()) {

			if (this.transparentIndex < 0
					|| this.transparentIndex >= this.activeColorTable.length) {
				status = 1;
			} else {
				save = this.activeColorTable[this.transparentIndex];
				this.activeColorTable[this.transparentIndex] = 0;
			}
		}

		if (!hasError()) {

			decodeLzw();

			skipBlock();
			if (!hasError()) {

				this.frameCount += 1;
				renderFrame();
				// frameCount is incremented first, so files are numbered from 1, such as guid1.png
				// and guid2.png; the delay and path lists stay aligned by index.
				FileCacheUtils.saveBitmap(outputPath, this.frame, info.getGuid() + this.frameCount + ".png");
				info.getTypes().add(this.frameDelay);
				info.getUrls().add(outputPath + File.separator + info.getGuid() + this.frameCount + ".png");
				if (this.hasTransparency) {

					this.activeColorTable[this.transparentIndex] = save;
				}
				saveFrameState();
			}
		}
	}

	// 读取逻辑屏幕
	protected void readLogicalScreen() {

		this.frameWidth = readShort();

		this.frameHeight = readShort();

		if (this.frameWidth <= 0 || this.frameHeight <= 0
				|| (long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
			this.status = 1;
			return;
		}

		// The canvas buffer is sized here, before any frame is read, and persists across frames.
		framePixels = new int[frameWidth * frameHeight];

		int packed = readByte();

		this.hasGlobalColorTable = ((packed & 0x80) != 0);

		this.globalColorTableSize = (2 << (packed & 7));

		this.backgroundIndex = readByte();

		this.pixelAspect = readByte();
	}

	// 读取循环范围
	protected void readLoopExtension() {
		do {
			readBlock();
			// A sub-block whose first byte is 1 carries the loop count as a little-endian 16-bit
			// value; reading continues to the zero-length terminator.
			if (this.blockBuffer[0] == 1) {

				this.loopCount = ((this.blockBuffer[1] & 0xFF) | (this.blockBuffer[2] & 0xFF) << 8);
			}
		} while ((this.blockSize > 0) && (!hasError()));
	}

	// 读取短整型
	protected int readShort() {

		// Little-endian: the low byte comes first, so bytes 0x2C, 0x01 give 300.
		return readByte() | readByte() << 8;
	}

	// 保存帧状态
	protected void saveFrameState() {
		this.disposalMethod = this.pendingDisposal;
		this.savedLeft = this.frameLeft;
		this.savedTop = this.frameTop;
		this.savedWidth = this.frameWidthRect;
		this.savedHeight = this.frameHeightRect;
		Bitmap mask = this.previousFrame;
		this.previousFrame = this.frame;
		if (this.disposalMethod > 0) {
			// Disposal method 3 restores what was shown before, so the older frame stays the base
			// for the next render; after only the first frame there is none and the base is
			// dropped.
			if (this.disposalMethod == 3) {
				if (this.frameCount - 2 >= 0) {
					this.previousFrame = mask;
				} else {
					this.previousFrame = null;
				}
			}
		}
		// The next frame is drawn into whichever buffer is not the base, so renderFrame never
		// overwrites the bitmap it copies from.
		if (this.previousFrame == this.frameBufferA) {
			this.frame = this.frameBufferB;
		} else {
			this.frame = this.frameBufferA;
		}
		this.disposalBackgroundColor = this.backgroundColor;

		// Graphic control values apply to one frame only, so they are cleared for the next one.
		this.pendingDisposal = 0;
		this.hasTransparency = false;
		this.frameDelay = 0;
		this.localColorTable = null;
	}

	// 跳过图块
	protected void skipBlock() {
		// Consumes sub-blocks up to the zero-length terminator or the first error.
		do {

			readBlock();
		} while ((this.blockSize > 0) && (!hasError()));
	}

	// 读取内容
	protected void readContents() throws IOException {
		boolean done = false;
		while ((!done) && (!hasError())) {
			// Dispatches on GIF block introducers: 0x21 extensions, 0x2C image descriptor and 0x3B
			// trailer. A stray 0 is skipped, and any other byte, including -1 at end of stream
			// without a trailer, sets status 1.
			switch (readByte()) {
			case 0:
				break;
			case 33:
				switch (readByte()) {
				case 249:
					readGraphicControl();
					break;
				// An application extension's first sub-block holds an 11-byte identifier; only the
				// NETSCAPE2.0 one is read for its loop count.
				case 255:
					readBlock();
					String flag = "";
					for (int i = 0; i < 11; i++) {
						flag = flag + (char) this.blockBuffer[i];
					}
					if (flag.equals("NETSCAPE2.0")) {
						readLoopExtension();
					} else {
						skipBlock();
					}
					break;
				default:
					skipBlock();
				}
				break;
			case 44:
				readFrame();
				break;
			case 59:
				done = true;
				break;
			default:
				this.status = 1;
			}
		}
	}
}
