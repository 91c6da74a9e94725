package stub.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The content of the files that the seed lists: a small picture of one colour, a short tone. */
class Media {

	static byte[] picture(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, name.hashCode() & 0xffffff);
			}
		}
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static byte[] tone() {
		int n = 8000;
		byte[] wav = new byte[44 + n * 2];
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(n * 2);
		for (int i = 0; i < n; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return wav;
	}
}
