package app.gartavik;

import app.remote.IImageSegmentation;
import app.remote.IImageSegmentationCreator;

/**
 * The image segmentation module's entry point: every delegate is the one shared
 * ImageSegmentationImpl.
 */
public class ImageSegmentationCreator extends IImageSegmentationCreator.Stub {
    @Override
    public IImageSegmentation newImageSegmentation() {
        return ImageSegmentationImpl.getInstance();
    }
}
