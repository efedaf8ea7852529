package br.com.renvovan.util;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Edge filters. Two-dimensional results are indexed [x][y], matching raster coordinates.
 */
public class ImageFilters {
	
	public static BufferedImage filterGradientX(BufferedImage image) {
		Kernel kernel = new Kernel(3, 3, new float[] {
				-1, 0, 1,
				-2, 0, 2,
				-1, 0, 1});
		
		// The default edge condition zero-fills a one-pixel border, so the outermost rows and
		// columns carry no gradient.
		ConvolveOp operator = new ConvolveOp(kernel);
		return operator.filter(image, null);
	}
	
	public static BufferedImage filterGradientY(BufferedImage image) {
		Kernel kernel = new Kernel(3, 3, new float[] {
				1, 2, 1,
				0, 0, 0,
				-1, -2, -1});
		
		ConvolveOp operator = new ConvolveOp(kernel);
		return operator.filter(image, null);
	}
	
	public static BufferedImage filterGradient(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();		
		BufferedImage gradientX = filterGradientX(image);
		BufferedImage gradientY = filterGradientY(image);
		BufferedImage edgesImage = new BufferedImage(width, height,
				BufferedImage.TYPE_BYTE_GRAY);
		ColorModel cmGx = gradientX.getColorModel();
		ColorModel cmGy = gradientY.getColorModel();
		Raster rasterGx = gradientX.getRaster();
		Raster rasterGy = gradientY.getRaster();
		WritableRaster rasterResult = edgesImage.getRaster();
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Object gx = rasterGx.getDataElements(i, j, null);
				Object gy = rasterGy.getDataElements(i, j, null);
				// Only the red component of each response is used; responses of 30 and 40 give a
				// magnitude of 50. Magnitudes above 255 are stored as 255.
				int result = Math.min(255, (int)Math.sqrt(Math.pow(cmGx.getRed(gx), 2) + Math.pow(cmGy.getRed(gy), 2)));
				rasterResult.setPixel(i, j, new int[] {result});
			}
		}
		
		return edgesImage;
	}
	
	public static BufferedImage filterLaplacian(BufferedImage image) {
		// The weights sum to zero, so regions of constant intensity give a zero response.
		Kernel kernel = new Kernel(5, 5, new float[] {
				0, 0, 1, 0, 0,
				0, 1, 2, 1, 0,
				1, 2, -16, 2, 1,
				0, 1, 2, 1, 0,
				0, 0, 1, 0, 0});
		
		int[] pixel = new int[4];
		byte[] elements = new byte[1];
		Raster rasterInput = image.getRaster();
		int width = image.getWidth();
		int height = image.getHeight();
		// Band 0 is copied into a single-band gray image first, so the convolution always runs on
		// one gray channel whatever the input type.
		image = new BufferedImage(image.getWidth(),
				image.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster rasterOutput = image.getRaster();
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				rasterInput.getPixel(i, j, pixel);
				elements[0] = (byte)pixel[0];
				//TODO: Test without set
				rasterOutput.setDataElements(i, j, elements);
			}
		}
		
		// Zero fill leaves a two-pixel border at zero.
		ConvolveOp operator = new ConvolveOp(kernel);
		// Uses the gray copy's type, so the result is single-band gray.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		operator.filter(image, result);
		
		//TODO: Test and return really "result" variable
		return result;
	}
	
	public static BufferedImage filterLaplacianZeroCrossing(BufferedImage image) {
		int[] edge = new int[] {1};
		// With threshold 0, any positive and negative pair qualifies, since their difference is at
		// least 2.
		int threshold = 0;
		int width = image.getWidth();
		int height = image.getHeight();
		// Edge pixels are written as index 1; all others stay 0.
		BufferedImage edges = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		BufferedImage laplacian = filterLaplacian(image);
		// The gray Laplacian clamps negative responses to 0. Its kernel sums to zero, so the
		// inverted image gives the negated response, which holds them.
		BufferedImage inverted = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		Raster rasterSource = image.getRaster();
		WritableRaster rasterInverted = inverted.getRaster();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				rasterInverted.setSample(i, j, 0, 255 - (rasterSource.getSample(i, j, 0) & 0xFF));
			}
		}
		Raster rasterNegative = filterLaplacian(inverted).getRaster();
		
		int[] neighborsX = new int[8];
		int[] neighborsY = new int[8];
		
		Raster rasterInput = laplacian.getRaster();
		WritableRaster rasterEdges = edges.getRaster();
		int[] data = new int[1];
		int[] dataNeighbor = new int[1];
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// The signed response: the positive part less the negative part.
				data[0] = rasterInput.getSample(i, j, 0) - rasterNegative.getSample(i, j, 0);
				// Zero-valued pixels cannot start a crossing.
				if (data[0] != 0) {
					if (data[0] > 0) {
						// Positive Pixels
						int neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
						// Only the first qualifying neighbor is used; the break means each pixel
						// marks at most one edge pixel.
						for (int k = 0; k < neighbors; k++) {
							// For each neighbor with negative value, generate a border pixel
							dataNeighbor[0] = rasterInput.getSample(neighborsX[k], neighborsY[k], 0) - rasterNegative.getSample(neighborsX[k], neighborsY[k], 0);
							if ((dataNeighbor[0] < 0) && (data[0] - dataNeighbor[0]) > threshold) {
								// Marks whichever side of the crossing is closer to zero; when
								// both magnitudes match, the neighbor is marked.
								if (data[0] < -dataNeighbor[0]) {
									//TODO: This have to set pixel in the image or tagged?
									rasterEdges.setPixel(i, j, edge);
								} else {
									rasterEdges.setPixel(neighborsX[k], neighborsY[k], edge);
								}
								break;
							}
						}
					} else if (data[0] < 0) {
						// Negative Pixels
						int neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
						
						for (int k = 0; k < neighbors; k++) {
							// For each neighbor with positive value, generate a border pixel
							dataNeighbor[0] = rasterInput.getSample(neighborsX[k], neighborsY[k], 0) - rasterNegative.getSample(neighborsX[k], neighborsY[k], 0);
							if (dataNeighbor[0] > 0) {
								if ((-data[0] < dataNeighbor[0]) && (dataNeighbor[0] - data[0]) > threshold) {
									//TODO: This have to set pixel in the image or tagged?
									rasterEdges.setPixel(i, j, edge);
								} else {
									rasterEdges.setPixel(neighborsX[k], neighborsY[k], edge);
								}
								break;
							}
						}
					}
				}
			}
		}
		
		return edges;
	}
	
	/**
	 * Applies a 9x9 Laplacian-like kernel to the first band of the image.
	 * Pixels closer to the border than half the kernel size are left at zero.
	 * 
	 * @param image image to be processed
	 * @return filter response, scaled down by the number of kernel elements
	 */
	public static int[][] filterLaplacian2(BufferedImage image) {
		int[] pixel = new int[4];
		Raster rasterInput = image.getRaster();
		int width = image.getWidth();
		int height = image.getHeight();
		
		int[][] imageArray = new int[width][height];
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				rasterInput.getPixel(i, j, pixel);
				imageArray[i][j] = pixel[0];
			}
		}
		
		int[][] result = new int[width][height];
		int kernelSize = 9;
		int[][] kernel = new int[kernelSize][kernelSize];
		
		kernel[0] = new int[] {0, 0, 3, 2, 2, 2, 3, 0, 0};
		kernel[1] = new int[] {0, 2, 3, 5, 5, 5, 3, 2, 0};
		kernel[2] = new int[] {3, 3, 5, 3, 0, 3, 5, 3, 3};
		kernel[3] = new int[] {2, 5, 3, -12, -23, -12, 3, 5, 2};
		kernel[4] = new int[] {2, 5, 0, -23, -40, -23, 0, 5, 2};
		kernel[5] = new int[] {2, 5, 3, -12, -23, -12, 3, 5, 2};
		kernel[6] = new int[] {3, 3, 5, 3, 0, 3, 5, 3, 3};
		kernel[7] = new int[] {0, 2, 3, 5, 5, 5, 3, 2, 0};
		kernel[8] = new int[] {0, 0, 3, 2, 2, 2, 3, 0, 0};
		
		int offsetx = (kernelSize - 1) / 2;
		int offsety = (kernelSize - 1) / 2;
		
		// Only pixels at least four away from every border are computed; an image under 9 pixels
		// in either dimension yields an all-zero result.
		for (int i = offsetx; i < width - offsetx; i++) {		
			for (int j = offsety; j < height - offsety; j++) {
				for (int k = -offsetx; k <= offsetx; k++)
					for (int l = -offsety; l <= offsety; l++)
						result[i][j] += imageArray[i+k][j+l]*kernel[k + offsetx][l + offsety];
				// Integer division truncates toward zero: a sum of 80 becomes 0 and -100 becomes
				// -1.
				result[i][j] /= kernelSize * kernelSize;
			}
		}
				
		return result;
	}
	
	public static BufferedImage filterLaplacianZeroCrossing2(BufferedImage image) {
		int[] edge = new int[] {1};
		// A crossing needs the two values to differ by more than 5: 3 against -2 is ignored, 3
		// against -3 is kept.
		int threshold = 5;
		int width = image.getWidth();
		int height = image.getHeight();
		BufferedImage edges = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		int[][] laplacian = filterLaplacian2(image);
		
		int[] neighborsX = new int[8];
		int[] neighborsY = new int[8];
		
		WritableRaster rasterEdges = edges.getRaster();
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Border pixels left at zero by the filter never start a crossing but can still be
				// marked as neighbors.
				int data = laplacian[i][j];
				if (data != 0) {
					if (data > 0) {
						// Positive Pixels
						int neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
						for (int k = 0; k < neighbors; k++) {
							// For each neighbor with negative value, generate a border pixel
							
							int dataNeighbor = laplacian[neighborsX[k]][neighborsY[k]];
							if ((dataNeighbor < 0) && (data - dataNeighbor) > threshold) {
								// The pixel closer to zero is marked; on equal magnitudes, the
								// neighbor.
								if (data < -dataNeighbor) {
									//TODO: This have to set pixel in the image or tagged?
									rasterEdges.setPixel(i, j, edge);
								} else {
									rasterEdges.setPixel(neighborsX[k], neighborsY[k], edge);
								}
								break;
							}
						}
					} else if (data < 0) {
						// Negative Pixels
						int neighbors = ImageUtil.get8Neighbors(i, j, width, height, neighborsX, neighborsY);
						
						for (int k = 0; k < neighbors; k++) {
							// For each neighbor with positive value, generate a border pixel
							int dataNeighbor = laplacian[neighborsX[k]][neighborsY[k]];
							if ((dataNeighbor > 0) && (dataNeighbor - data) > threshold) {
								// Same rule mirrored for a negative pixel.
								if (-data < dataNeighbor) {
									//TODO: This have to set pixel in the image or tagged?
									rasterEdges.setPixel(i, j, edge);
								} else {
									rasterEdges.setPixel(neighborsX[k], neighborsY[k], edge);
								}
								break;
							}
						}
					}
				}
			}
		}
		
		ImageManager.saveImage(edges, "D:\\Documents and Settings\\user\\My Documents\\Faculdade\\TCC\\images\\zerocrossingimage.png");
		
		return edges;
	}
}
