/*
 * Reads only the image size from the stream's header and keeps no pixels, unlike jPCT-AE's
 * Texture, which decodes the image; compress does nothing here.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for jPCT-AE's Texture: holds only its size. A stream is read completely; the size
 * comes from the PNG IHDR chunk or the JPEG SOFn marker, any other data gives 256x256.
 */
public class Texture {
    private int width = 256;
    private int height = 256;
    public boolean clamping;

    public Texture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Texture(InputStream is, boolean useAlpha) {
        byte[] d;
        try {
            d = is.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (d.length >= 24 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            width = int32(d, 16);
            height = int32(d, 20);
        } else if (d.length > 4 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) {
            int i = 2;
            while (i + 9 < d.length && (d[i] & 0xFF) == 0xFF) {
                int marker = d[i + 1] & 0xFF;
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    height = int16(d, i + 5);
                    width = int16(d, i + 7);
                    break;
                }
                i += 2 + int16(d, i + 2);
            }
        }
    }

    private static int int16(byte[] d, int i) {
        return (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
    }

    private static int int32(byte[] d, int i) {
        return int16(d, i) << 16 | int16(d, i + 2);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void compress() {
    }

    public void setClamping(boolean clamping) {
        this.clamping = clamping;
    }
}
