package br.com.renvovan.algorithms.sis;

/**
 * This exception is thrown when
 * the input image is not in grayscale
 * but the algorithm requires it.
 */
public class NotGrayscaleException extends Exception {
	
	public NotGrayscaleException() {
		// Thrown by the scissors constructor when ImageUtil.isGrayScale rejects the source; this
		// is a checked exception.
		super("A grayscale image was expected.");
	}

}
