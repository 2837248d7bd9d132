/*
 * Stand-in for the host's API: the exception of its database calls.
 */
package matrix.util;

public class MatrixException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatrixException(String message) {
		super(message);
	}
}
