package stub.backend;

/** A file part of a multipart request (image, voice, video), kept by the stand-in and served at url. */
public class Upload {

	public final String part;
	public final String fileName;
	public final String url;
	public final byte[] bytes;

	Upload(String part, String fileName, String url, byte[] bytes) {
		this.part = part;
		this.fileName = fileName;
		this.url = url;
		this.bytes = bytes;
	}
}
