package br.com.renvovan.util;

/**
 * Copies matrices whose first index is the column.
 */
public class SegmentationUtil {		
	/**
	 * Copies a source array of int values to a destiny, both of values must
	 * have the same size.
	 * 
	 * @param source int matrix value to be copied
	 * @param destination the destiny matrix, must have the same size of the source
	 * @param width number of columns (same size of source)
	 * @param height number of rows (same size of source)
	 */
	public static void copyIntArray(int[][] source, int[][] destination, int width, int height) {
		// Only the first height entries of each of the first width columns are copied; destination
		// columns must already exist and hold at least height entries, otherwise arraycopy throws.
		// Extra entries stay unchanged.
		for (int i = 0; i < width; i++) {
			System.arraycopy(source[i], 0, destination[i], 0, height);
		}
	}
	
	/**
	 * Copies a source array of double values to a destiny, both of values must
	 * have the same size.
	 * 
	 * @param source double matrix value to be copied
	 * @param destination the destiny matrix, must have the same size of the source
	 * @param width number of columns (same size of source)
	 * @param height number of rows (same size of source)
	 */
	public static void copyDoubleArray(double[][] source, double[][] destination, int width, int height) {
		// Same column layout and bounds as copyIntArray.
		for (int i = 0; i < width; i++) {
			System.arraycopy(source[i], 0, destination[i], 0, height);
		}
	}
	
	/**
	 * Copies a source array of float values to a destiny, both of values must
	 * have the same size.
	 * 
	 * @param source float matrix value to be copied
	 * @param destination the destiny matrix, must have the same size of the source
	 * @param width number of columns (same size of source)
	 * @param height number of rows (same size of source)
	 */
	public static void copyFloatArray(float[][] source, float[][] destination, int width, int height) {
		// Same column layout and bounds as copyIntArray.
		for (int i = 0; i < width; i++) {
			System.arraycopy(source[i], 0, destination[i], 0, height);
		}
	}
}
