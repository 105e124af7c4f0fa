/*
 * Turns a bitmap into a gray image with an equalized histogram. Pixels are read as ARGB ints and
 * reduced to a gray level from 0 to 255. The levels are remapped through the cumulative histogram
 * so they spread over the full range. The result is written back as opaque gray into a new RGB_565
 * bitmap.
 */
package szu.fr.android;

import android.graphics.Bitmap;
import android.util.Log;

public final class ImageEqualizer {

    /**
     * Convert image to gray image with equalized histogram.
     * @param rawImage raw image
     * @return processed gray Bitmap instance.
     */
    public static Bitmap equalizeHist(Bitmap rawImage) {
        Log.d("ImgProc","convertToEqualizeHistImg()");
        final int width = rawImage.getWidth();
        final int height = rawImage.getHeight();

        int[] pixels = new int[width * height];

        // rawImage to gray values
        Log.d("ImgProc","bitmapDecodeToGrayImgIntArray()");
        {
	        int w = rawImage.getWidth();
	        int h = rawImage.getHeight();
	        int[] tpix = new int[w * h];
	        rawImage.getPixels(tpix, 0, w, 0, 0, w, h);
	        Log.d("ImgProc", "#bitmapDecodeToGrayImgIntArray#pix.length" + Integer.toString(tpix.length));
            Log.d("ImgProc", "#bitmapDecodeToGrayImgIntArray#pixpix[0]" + Integer.toHexString(tpix[0]));
	        for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int R = ((0xff0000 & tpix[y * w + x]) >> 16);
                    int G = ((0xff00 & tpix[y * w + x]) >> 8);
                    int B = ((0xff & tpix[y * w + x]));
                    // Weighted luminance is truncated to an int, e.g. R=200, G=100, B=50 give 60 +
                    // 59 + 5.5 = 124.5, stored as 124; the weights sum to 1, so values stay in
                    // 0..255 and can index the 256-entry tables.
                    tpix[y * w + x] = (int) ((float) G * 0.59 + (float) R * 0.3 + (float) B * 0.11);
                }
            }

	        Log.d("ImgProc","tBytePix.length" + Integer.toString(tpix.length));
	        /**
	         * Image equalize histogram
	         */
	        imageByteEqualize(tpix, width, height);
	        Log.d("ImgProc","#imageByteEqualize#tBytePix.length" + Integer.toString(tpix.length));
	        
	        // Gray value back to opaque gray pixels
	        for (int i = 0; i < tpix.length; i++) {
	            // Copies the gray level into all three channels with full alpha; RGB_565 then
	            // keeps only 5 or 6 bits per channel.
	            int tMask = 0xff000000 | (tpix[i] << 16) | (tpix[i] << 8);
	            pixels[i] = tMask | tpix[i];
	        }
	    }

        Bitmap.Config conf = Bitmap.Config.RGB_565;
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, conf);
        grayBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return grayBitmap;
    }

    /**
     * Works in place on gray levels 0..255; tEqualizeTemp is the histogram and tHist the lookup
     * table.
     */
    private static void imageByteEqualize(int[] lpDIBs, int width, int height) {
        int tCount;
        int[] tHist = new int[256];
        int[] tEqualizeTemp = new int[256];
        for (int i = 0; i < 256; i++) {
            tEqualizeTemp[i] = 0;
        }
        for (int i = 0; i < width * height; i++) {
            tEqualizeTemp[lpDIBs[i]]++;
        }
        for (int i = 0; i < 256; i++) {
            tCount = 0;
            for (int j = 0; j <= i; j++) {
                tCount += tEqualizeTemp[j];
            }
            // Each level maps to its cumulative count times 255, divided by height and then by
            // width in integer steps; for a 2x2 image {0,0,128,255}, level 0 gives 510/2/2 = 127,
            // level 128 gives 765/2/2 = 191 and level 255 gives 255.
            tHist[i] = tCount * 255 / height / width;
        }
        for (int i = 0; i < width * height; i++) {
            lpDIBs[i] = tHist[lpDIBs[i]];
        }
        Log.d("ImgProc","lpDIBs.length" + Integer.toString(lpDIBs.length));
    }
}
