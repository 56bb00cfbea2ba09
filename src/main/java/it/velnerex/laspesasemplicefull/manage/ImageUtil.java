/*
 * Turns camera frames or bitmaps into byte arrays: JPEG frames are copied as they are, YUV_420_888
 * frames are repacked into NV21 and then compressed to JPEG, and bitmaps are dumped as raw pixels.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ImageUtil {
    /**
     * Returns uncompressed pixels in the bitmap's own config, sized rowBytes times height, so any
     * row padding is included.
     */
    public static byte[] bitmapToByteArray(Bitmap image) {
        ByteBuffer buffer = ByteBuffer.allocate(image.getRowBytes() * image.getHeight());
        image.copyPixelsToBuffer(buffer);

        return buffer.array();
    }

    public static byte[] imageToByteArray(Image image) {
        byte[] data = null;
        // Any format other than JPEG or YUV_420_888 returns null.
        if (image.getFormat() == ImageFormat.JPEG) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            // The whole capacity of the first plane is taken as the JPEG data.
            data = new byte[buffer.capacity()];
            buffer.get(data);
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            data = NV21toJPEG(YUV_420_888toNV21(image), image.getWidth(), image.getHeight());
        }

        return data;
    }

    private static byte[] YUV_420_888toNV21(Image image) {
        byte[] nv21;

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        int width = image.getWidth();
        int height = image.getHeight();
        int yRowStride = image.getPlanes()[0].getRowStride();
        // U and V share their row and pixel strides.
        int uvRowStride = image.getPlanes()[1].getRowStride();
        int uvPixelStride = image.getPlanes()[1].getPixelStride();

        // Y takes width*height bytes and the interleaved chroma half that again; for 640x480 that
        // is 307200 + 153600 = 460800 bytes.
        nv21 = new byte[width * height * 3 / 2];

        // Each plane is read at its own strides: the Y rows without their padding, then V and U
        // interleaved, V first, one pair for every 2x2 pixels.
        int pos = 0;
        for (int row = 0; row < height; row++) {
            yBuffer.position(row * yRowStride);
            yBuffer.get(nv21, pos, width);
            pos += width;
        }
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // Absolute index reads leave the U and V buffer positions untouched; with a pixel
                // stride of 2 and a row stride of 640, row 1 col 3 reads index 646.
                int i = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = vBuffer.get(i);
                nv21[pos++] = uBuffer.get(i);
            }
        }

        return nv21;
    }

    private static byte[] NV21toJPEG(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        // Compresses the full frame at quality 100, the highest JPEG setting.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);

        byte[] imageBytes = out.toByteArray();
        return imageBytes;
    }

}
