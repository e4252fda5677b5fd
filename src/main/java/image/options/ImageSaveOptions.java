/*
 * Holds the settings for saving an image: target width and height, compression format and quality,
 * input and output paths and a Version, all fixed at construction. The source and destination Uris
 * are the only mutable fields; they start null and are set later through their setters, so readers
 * get null until then.
 */
package image.options;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 *
 * Image Save Options
 *
 */

public class ImageSaveOptions {
    private int width;
    private int height;
    private Bitmap.CompressFormat compressFormat;
    private int quality;
    private String outputPath;
    private String inputPath;
    private Version version;
    private Uri sourceUri;
    private Uri destUri;

    /**
     * No value is checked here; quality and sizes are stored as given.
     */
    public ImageSaveOptions(int width, int height, Bitmap.CompressFormat compressFormat, int quality,
                            String outputPath, String inputPath, Version version) {
        this.width = width;
        this.height = height;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.version = version;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getDestUri()
    {
        return destUri;
    }

    public Version getVersion()
    {
        return version;
    }

    public String getOutputPath()
    {
        return outputPath;
    }

    public String getInputPath()
    {
        return inputPath;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setDestUri(Uri destUri) {
        this.destUri = destUri;
    }
}
