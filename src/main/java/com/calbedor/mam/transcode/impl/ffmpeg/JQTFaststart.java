/*
 * Moves the moov atom of an MP4/QuickTime file to follow ftyp and keeps every chunk offset
 * pointing at the same media bytes. startFast indexes the top-level atoms with readTopLevelAtoms
 * and gives each Atom a newStart in the new order. It then loads moov into memory and has
 * patchOffsets add to each stco/co64 entry the shift of the atom that entry points into, and
 * writes the atoms out in the new order. The Atom list, with its newStart values, is the state
 * shared by layout and patching, so newStart must be set before patchOffsets runs.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 把MP4(QuickTime)文件的 moov atom 移到文件头部(ftyp 之后), 以支持渐进式播放.
 * 其余顶层 atom 保持原顺序; moov 中 stco/co64 的块偏移按数据的新位置改写.
 */
public class JQTFaststart {

	/**
	 * Chunk size used by copy; each copy call allocates one buffer of this size.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	/** 顶层 atom: 类型、起始位置、长度 */
	private static class Atom {
		final String type;
		final long start;
		final long size;
		/**
		 * Position in the output file. It is set by startFast's layout loop and read by shift, so
		 * it holds no meaning before that loop runs.
		 */
		long newStart;

		Atom(String type, long start, long size) {
			this.type = type;
			this.start = start;
			this.size = size;
		}
	}

	private JQTFaststart() {
	}

	/**
	 * Writes the fast-start form of in to out, from out's start; out is truncated first. A file whose
	 * moov already comes before its media data is copied as it is.
	 *
	 * @throws IOException in is not a readable MP4, its moov is compressed, or a 32-bit chunk offset
	 *             would overflow
	 */
	public static void startFast(RandomAccessFile in, RandomAccessFile out) throws IOException {
		List<Atom> atoms = readTopLevelAtoms(in);
		Atom ftyp = find(atoms, "ftyp");
		Atom moov = find(atoms, "moov");
		Atom mdat = find(atoms, "mdat");
		// ftyp may be absent, and the new order then begins with moov; without moov or mdat there
		// is nothing to reorder.
		if (moov == null || mdat == null) {
			throw new IOException("not a playable MP4: " + (moov == null ? "moov" : "mdat") + " atom missing");
		}
		// out is emptied first so that bytes from any longer earlier content cannot remain past
		// what is written.
		out.setLength(0);
		out.seek(0);
		// Only the first mdat is compared: if moov already precedes it, the offsets need no change
		// and a plain byte copy suffices.
		if (moov.start < mdat.start) {
			copy(in, out, 0, in.length());
			return;
		}

		// New order: ftyp, moov, then every other atom as before.
		List<Atom> order = new ArrayList<Atom>();
		if (ftyp != null) {
			order.add(ftyp);
		}
		order.add(moov);
		for (Atom a : atoms) {
			if (a != ftyp && a != moov) {
				order.add(a);
			}
		}
		// Example: ftyp 32 bytes, mdat 1000 and moov 200 get newStart 0 for ftyp, 32 for moov and
		// 232 for mdat. mdat's offsets therefore move by 232 - 32 = +200.
		long pos = 0;
		for (Atom a : order) {
			a.newStart = pos;
			pos += a.size;
		}

		// moov is held in a single byte array, so its length must fit an int.
		if (moov.size > Integer.MAX_VALUE) {
			throw new IOException("moov atom too large: " + moov.size);
		}
		byte[] moovData = new byte[(int) moov.size];
		in.seek(moov.start);
		in.readFully(moovData);
		// A moov whose size field is 1 carries a 64-bit size, so its children start after 16 bytes
		// instead of 8. Patching never changes moov's length, which keeps every newStart computed
		// above valid.
		patchOffsets(moovData, readUInt32(moovData, 0) == 1 ? 16 : 8, moovData.length, atoms, moov);

		for (Atom a : order) {
			if (a == moov) {
				out.write(moovData);
			} else {
				copy(in, out, a.start, a.size);
			}
		}
	}

	/** 读出所有顶层 atom; 长度 1 表示64位长度, 0 表示到文件末尾. */
	private static List<Atom> readTopLevelAtoms(RandomAccessFile in) throws IOException {
		List<Atom> atoms = new ArrayList<Atom>();
		long length = in.length();
		long pos = 0;
		// A remainder shorter than 8 bytes cannot hold a header; the trailing-bytes check below
		// rejects it.
		while (pos + 8 <= length) {
			in.seek(pos);
			// The size field is unsigned, and the mask keeps values of 2^31 and above positive.
			long size = in.readInt() & 0xFFFFFFFFL;
			String type = readType(in);
			long header = 8;
			if (size == 1) {
				if (pos + 16 > length) {
					throw new IOException("truncated atom header at " + pos);
				}
				size = in.readLong();
				header = 16;
			} else if (size == 0) {
				size = length - pos;
			}
			// Rejects a size smaller than the header just read, which would move pos by less than
			// one header, and any atom that runs past the end of the file.
			if (size < header || pos + size > length) {
				throw new IOException("bad size of atom '" + type + "' at " + pos);
			}
			atoms.add(new Atom(type, pos, size));
			pos += size;
		}
		if (pos != length) {
			throw new IOException("trailing bytes after last atom at " + pos);
		}
		return atoms;
	}

	private static String readType(RandomAccessFile in) throws IOException {
		byte[] b = new byte[4];
		in.readFully(b);
		return new String(b, "ISO-8859-1");
	}

	private static Atom find(List<Atom> atoms, String type) {
		for (Atom a : atoms) {
			if (a.type.equals(type)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Walks the atoms in data[from, to) of the moov atom and rewrites every stco/co64 table; descends only into the
	 * containers on the path moov/trak/mdia/minf/stbl.
	 */
	private static void patchOffsets(byte[] data, int from, int to, List<Atom> atoms, Atom moov) throws IOException {
		int pos = from;
		while (pos + 8 <= to) {
			long size = readUInt32(data, pos);
			String type = new String(data, pos + 4, 4, "ISO-8859-1");
			int header = 8;
			// The 64-bit form is used only if the extended size lies inside the range. Otherwise
			// size stays 1 and fails the size check below.
			if (size == 1 && pos + 16 <= to) {
				size = readInt64(data, pos + 8);
				header = 16;
			} else if (size == 0) {
				size = to - pos;
			}
			if (size < header || pos + size > to) {
				throw new IOException("bad size of atom '" + type + "' inside moov");
			}
			// This fits an int because to does and pos + size <= to has been checked.
			int end = (int) (pos + size);
			if ("cmov".equals(type)) {
				throw new IOException("compressed moov atoms are not supported");
			} else if ("trak".equals(type) || "mdia".equals(type) || "minf".equals(type) || "stbl".equals(type)) {
				// Recurses into the container's children only, skipping its header.
				patchOffsets(data, pos + header, end, atoms, moov);
			} else if ("stco".equals(type) || "co64".equals(type)) {
				boolean wide = "co64".equals(type);
				int p = pos + header + 4; // version and flags
				long count = readUInt32(data, p);
				p += 4;
				// count can be as large as 2^32-1, so the bound is computed in long arithmetic and
				// cannot overflow.
				if (p + count * (wide ? 8 : 4) > end) {
					throw new IOException("bad " + type + " entry count " + count);
				}
				for (long i = 0; i < count; i++, p += wide ? 8 : 4) {
					long offset = wide ? readInt64(data, p) : readUInt32(data, p);
					// Offsets are absolute file positions, and each one moves with the atom it
					// points into.
					long moved = offset + shift(atoms, moov, offset);
					if (wide) {
						writeInt64(data, p, moved);
					} else if (moved > 0xFFFFFFFFL) {
						throw new IOException("stco offset overflow, the file needs co64");
					} else {
						writeUInt32(data, p, moved);
					}
				}
			}
			pos = end;
		}
	}

	/** 偏移所在 atom 的位移(新起始 - 旧起始). */
	private static long shift(List<Atom> atoms, Atom moov, long offset) throws IOException {
		for (Atom a : atoms) {
			// Offsets that point inside moov are not matched here and end in the exception below.
			if (a != moov && offset >= a.start && offset < a.start + a.size) {
				return a.newStart - a.start;
			}
		}
		throw new IOException("chunk offset " + offset + " points outside the media data");
	}

	private static void copy(RandomAccessFile in, RandomAccessFile out, long start, long size) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		in.seek(start);
		long left = size;
		while (left > 0) {
			// A read may return fewer bytes than asked for, so the loop runs until exactly size
			// bytes have been copied.
			int n = in.read(buf, 0, (int) Math.min(buf.length, left));
			if (n < 0) {
				throw new IOException("unexpected end of file");
			}
			out.write(buf, 0, n);
			left -= n;
		}
	}

	private static long readUInt32(byte[] b, int p) {
		// Big-endian, the byte order used by every atom field read here.
		return ((b[p] & 0xFFL) << 24) | ((b[p + 1] & 0xFFL) << 16) | ((b[p + 2] & 0xFFL) << 8) | (b[p + 3] & 0xFFL);
	}

	private static long readInt64(byte[] b, int p) {
		return (readUInt32(b, p) << 32) | readUInt32(b, p + 4);
	}

	private static void writeUInt32(byte[] b, int p, long v) {
		b[p] = (byte) (v >>> 24);
		b[p + 1] = (byte) (v >>> 16);
		b[p + 2] = (byte) (v >>> 8);
		b[p + 3] = (byte) v;
	}

	private static void writeInt64(byte[] b, int p, long v) {
		writeUInt32(b, p, v >>> 32);
		writeUInt32(b, p + 4, v);
	}
}
