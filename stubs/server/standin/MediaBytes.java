package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Media made in code: solid PNGs, a short WAV tone, an MP4 file (one short PCM sound track) and its HLS form (fragmented MP4). */
final class MediaBytes {
	private MediaBytes() {}

	/** A solid PNG whose colour comes from the name, with a darker band so pictures tell apart. */
	static byte[] png(String name, int w, int h) {
		int rgb = name.hashCode() & 0xffffff;
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb | 0x404040));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color((rgb >> 1) & 0x7f7f7f));
		g.fillRect(0, h * 3 / 4, w, Math.max(1, h / 4));
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bo);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bo.toByteArray();
	}

	/** Width and height of an uploaded picture (0x0 when it can't be read). */
	static int[] size(byte[] bytes) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img != null) {
				return new int[] {img.getWidth(), img.getHeight()};
			}
		} catch (IOException | RuntimeException ignored) {
			// not a picture
		}
		return new int[] {0, 0};
	}

	static final int RATE = 8000;

	static byte[] pcm(double seconds, double hz) {
		int n = (int) (RATE * seconds);
		byte[] out = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			short v = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * 8000);
			out[2 * i] = (byte) v;
			out[2 * i + 1] = (byte) (v >> 8);
		}
		return out;
	}

	/** A mono 16-bit 8 kHz WAV tone. */
	static byte[] wav(double seconds, double hz) {
		byte[] data = pcm(seconds, hz);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			bo.write("RIFF".getBytes(StandardCharsets.US_ASCII));
			le32(bo, 36 + data.length);
			bo.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
			le32(bo, 16);
			le16(bo, 1);
			le16(bo, 1);
			le32(bo, RATE);
			le32(bo, RATE * 2);
			le16(bo, 2);
			le16(bo, 16);
			bo.write("data".getBytes(StandardCharsets.US_ASCII));
			le32(bo, data.length);
			bo.write(data);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bo.toByteArray();
	}

	/** An MP4 (ISO BMFF) file with one PCM ('sowt') sound track of the given length, in one sample chunk. */
	static byte[] mp4(double seconds, double hz) {
		byte[] data = pcm(seconds, hz);
		int samples = data.length / 2;
		try {
			byte[] ftyp = box("ftyp", cat("isom".getBytes(StandardCharsets.US_ASCII), be32(0x200), "isommp41".getBytes(StandardCharsets.US_ASCII)));
			byte[] stts = full("stts", 0, cat(be32(1), be32(samples), be32(1)));
			byte[] stsc = full("stsc", 0, cat(be32(1), be32(1), be32(samples), be32(1)));
			byte[] stsz = full("stsz", 0, cat(be32(2), be32(samples)));
			// the chunk offset is filled in below, once the moov size is known
			byte[] moov = moov(samples, stts, stsc, stsz, full("stco", 0, cat(be32(1), be32(0))), new byte[0]);
			int offset = ftyp.length + moov.length + 8;
			moov = moov(samples, stts, stsc, stsz, full("stco", 0, cat(be32(1), be32(offset))), new byte[0]);
			return cat(ftyp, moov, box("mdat", data));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The init segment of a fragmented MP4 (an HLS stream's EXT-X-MAP): the same sound track, no samples, and its mvex. */
	static byte[] fmp4Init() {
		try {
			byte[] ftyp = box("ftyp", cat("iso6".getBytes(StandardCharsets.US_ASCII), be32(0), "iso6mp41".getBytes(StandardCharsets.US_ASCII)));
			byte[] mvex = box("mvex", full("trex", 0, cat(be32(1), be32(1), be32(0), be32(0), be32(0))));
			return cat(ftyp, moov(0, full("stts", 0, be32(0)), full("stsc", 0, be32(0)), full("stsz", 0, cat(be32(0), be32(0))),
					full("stco", 0, be32(0)), mvex));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** One media segment of a fragmented MP4 (moof + mdat): the PCM as one sample, starting at the given sample of the stream. */
	static byte[] fmp4Segment(int sequence, long firstSample, byte[] data) {
		try {
			byte[] mfhd = full("mfhd", 0, be32(sequence));
			// default-base-is-moof: the sample's data offset counts from the moof's first byte
			byte[] tfhd = full("tfhd", 0x020000, be32(1));
			byte[] tfdt = box("tfdt", cat(be32(0x01000000), be32((int) (firstSample >>> 32)), be32((int) firstSample)));
			int moofSize = 8 + mfhd.length + 8 + tfhd.length + tfdt.length + 28;
			// data offset, sample duration and size present
			byte[] trun = full("trun", 0x000301, cat(be32(1), be32(moofSize + 8), be32(data.length / 2), be32(data.length)));
			return cat(box("moof", cat(mfhd, box("traf", cat(tfhd, tfdt, trun)))), box("mdat", data));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] moov(int samples, byte[] stts, byte[] stsc, byte[] stsz, byte[] stco, byte[] more) throws IOException {
		byte[] mvhd = full("mvhd", 0, cat(be32(0), be32(0), be32(RATE), be32(samples), be32(0x00010000), be16(0x0100), new byte[10],
				matrix(), new byte[24], be32(2)));
		byte[] tkhd = full("tkhd", 7, cat(be32(0), be32(0), be32(1), be32(0), be32(samples), new byte[8], be16(0), be16(0), be16(0x0100), be16(0),
				matrix(), be32(0), be32(0)));
		byte[] mdhd = full("mdhd", 0, cat(be32(0), be32(0), be32(RATE), be32(samples), be16(0x55c4), be16(0)));
		byte[] hdlr = full("hdlr", 0, cat(be32(0), "soun".getBytes(StandardCharsets.US_ASCII), new byte[12], "sound\0".getBytes(StandardCharsets.US_ASCII)));
		byte[] smhd = full("smhd", 0, cat(be16(0), be16(0)));
		byte[] dinf = box("dinf", full("dref", 0, cat(be32(1), full("url ", 1, new byte[0]))));
		byte[] sowt = box("sowt", cat(new byte[6], be16(1), new byte[8], be16(1), be16(16), be16(0), be16(0), be32(RATE << 16)));
		byte[] stsd = full("stsd", 0, cat(be32(1), sowt));
		byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
		byte[] minf = box("minf", cat(smhd, dinf, stbl));
		byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
		byte[] trak = box("trak", cat(tkhd, mdia));
		return box("moov", cat(mvhd, trak, more));
	}

	private static byte[] matrix() throws IOException {
		return cat(be32(0x00010000), be32(0), be32(0), be32(0), be32(0x00010000), be32(0), be32(0), be32(0), be32(0x40000000));
	}

	private static byte[] box(String type, byte[] payload) throws IOException {
		return cat(be32(8 + payload.length), type.getBytes(StandardCharsets.US_ASCII), payload);
	}

	private static byte[] full(String type, int flags, byte[] payload) throws IOException {
		return box(type, cat(be32(flags & 0xffffff), payload));
	}

	private static byte[] cat(byte[]... parts) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			bo.write(p);
		}
		return bo.toByteArray();
	}

	private static byte[] be32(int v) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new DataOutputStream(bo).writeInt(v);
		return bo.toByteArray();
	}

	private static byte[] be16(int v) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new DataOutputStream(bo).writeShort(v);
		return bo.toByteArray();
	}

	private static void le32(ByteArrayOutputStream bo, int v) {
		bo.write(v);
		bo.write(v >> 8);
		bo.write(v >> 16);
		bo.write(v >> 24);
	}

	private static void le16(ByteArrayOutputStream bo, int v) {
		bo.write(v);
		bo.write(v >> 8);
	}
}
