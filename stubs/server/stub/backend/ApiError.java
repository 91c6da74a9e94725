package stub.backend;

/** A refusal: the stand-in answers {"code": code, "message": message}. */
public class ApiError extends Exception {

	final String code;

	public ApiError(String code, String message) {
		super(message);
		this.code = code;
	}

	public ApiError(String message) {
		this("1", message);
	}
}
