package app.gartavik;

import android.os.IBinder;

import dynamicmodule.IModuleCreator;

/**
 * The image segmentation module's entry point: every delegate is the one shared
 * ImageSegmentationImpl.
 */
public class ImageSegmentationCreator extends IModuleCreator.Stub {
    @Override
    public IBinder newDelegate() {
        return ImageSegmentationImpl.getInstance();
    }
}
