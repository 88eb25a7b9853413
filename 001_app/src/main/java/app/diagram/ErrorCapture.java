package app.diagram;

/**
 * Error listener that stores the reported error in the first slot of the
 * given array.
 */
class ErrorCapture implements ErrorListener {
	private final Throwable[] errors;

	private final ErrorHost host;

	ErrorCapture(final ErrorHost host, final Throwable[] t) {
		this.host = host;
		errors = t;
	}

	public void capture(final Throwable t) {
		// Each call overwrites slot zero, so only the last reported error is kept.
		errors[0] = t;
	}
}
