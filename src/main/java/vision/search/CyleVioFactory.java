/*
 * Creates analyzers for one MLApplication by passing it to each analyzer's own static factory,
 * with shared default options where no options are given. Object detectors, segmenters, image
 * labelers and landmark detectors come from their getInstance-style methods, so repeated calls can
 * return cached objects. Product vision search analyzers come from create. Construction also
 * registers the application's package in AnalyzerInstanceCache.
 */
package vision.search;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;

import app.landmark.CloudLandmarkDetector;

import ml.segmentation.SegmentationAnalyzer;
import ml.segmentation.SegmentationOptions;

import vision.label.CloudImageLabelOptions;
import vision.label.ImageLabelOptions;
import vision.label.ImageLabeler;

import detection.DetectorOptions;
import detection.ObjectDetectorAnalyzer;

/**
 * Class to create cloud and on-device instances
 *
 */
public class CyleVioFactory {

    /**
     * Every create method passes this application on, so the analyzers a factory returns all
     * belong to the same application.
     */
    private final MLApplication application;

    // Caching instances
    private final AnalyzerInstanceCache cache;

    //////////////////////////////// Default Configs ///////////////////////////////////

    private static app.landmark.DetectorOptions defaultCloudConfig =
            new app.landmark.DetectorOptions.Builder().
                    build();

    /**
     * Static defaults are built once per class load and are shared by every factory instance.
     */
    private static ImageLabelOptions defaultVisionOptions
            = new ImageLabelOptions.Builder().build();

    private static CloudImageLabelOptions defaultRemoteOptions
            = new CloudImageLabelOptions.Builder().build();

    /**
     * Built with the Builder defaults: mode 1 with classification and multiple objects off.
     * ObjectDetectorAnalyzer turns mode 1 into parcel mode 1.
     */
    private static DetectorOptions defaultDetectorOptions
            = new DetectorOptions.Builder().build();

    private static SegmentationOptions defaultSegmentOptions
            = new SegmentationOptions.Builder().build();

    private static MLRemoteProductVisionSearchAnalyzerSetting defaultSetting
            = new MLRemoteProductVisionSearchAnalyzerSetting.Factory().create();
    /**
     * Creates a factory for the default application.
     *
     * @return A {@code CyleVioFactory} instance
     */
    public static CyleVioFactory createDefault(){

        // Uses the application from MLApplication.getInstance().
        return CyleVioFactory.create(MLApplication.getInstance());
    }

    public static CyleVioFactory create(MLApplication application) {
        return new CyleVioFactory(application);
    }

    /**
     * Package-private, so code outside this package must use create or createDefault.
     */
    CyleVioFactory(MLApplication application) {
        this.application = application;
        // Factories whose applications share a package name share one AnalyzerInstanceCache.
        this.cache = AnalyzerInstanceCache.getInstance(application);
    }

    public SegmentationAnalyzer createSegmentationAnalyzer(SegmentationOptions options){
        return SegmentationAnalyzer.getInstance(application, options);
    }

    public ImageLabeler createDefaultSceneAnalyzer() {
        // Every factory passes the same static defaultVisionOptions object, so the options always
        // match.
        return ImageLabeler.getOnDeviceInstance(application, defaultVisionOptions);
    }

    public ImageLabeler createSceneAnalyzer(ImageLabelOptions options) {
        return ImageLabeler.getOnDeviceInstance(application, options);
    }


    public ObjectDetectorAnalyzer createDefaultObjectDetector() {
        // Options equal to the defaults give an equal cache key, so this returns the same analyzer
        // as createObjectDetector called with an unchanged new Builder().build() for this package.
        return ObjectDetectorAnalyzer.getInstance(application, defaultDetectorOptions);
    }

    public ObjectDetectorAnalyzer createObjectDetector(DetectorOptions options) {
        return ObjectDetectorAnalyzer.getInstance(application, options);
    }

    public ImageLabeler createRemoteAnalyzer(CloudImageLabelOptions options) {
        // Cloud labelers use getCloudInstance, while both scene methods above use
        // getOnDeviceInstance.
        return ImageLabeler.getCloudInstance(application, options);
    }

    public CloudLandmarkDetector createLandmarkDetector(app.landmark.DetectorOptions options) {
        return CloudLandmarkDetector.getInstance(application, options);
    }

    public MLRemoteProductVisionSearchAnalyzer createProductAnalyzer(
            MLRemoteProductVisionSearchAnalyzerSetting setting
    ) {
        // Unlike the other methods, this calls create instead of getInstance.
        return MLRemoteProductVisionSearchAnalyzer.create(application, setting);
    }

}
