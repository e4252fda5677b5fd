/*
 * Scene detection result made of a count and an array of SceneInfo label/confidence pairs. The
 * constructor and setSceneInfo store a shallow clone of the given array and turn null into an
 * empty array; getSceneInfo returns another clone. The SceneInfo objects themselves are shared
 * between the clones and are mutable through public fields and setters. sceneCount is stored
 * separately and is never checked against the array length.
 */
package com.huawei.hms.mlkit.scd.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

@KeepOriginal
public class MLSceneDetection {

    /**
     * number of result
     */
    private int sceneCount;


    /**
     * Non-null after construction, because the constructor and the setter both replace null with
     * an empty array.
     */
    private SceneInfo[] sceneInfo;

    /**
     *  scene detection result
     */
    @KeepOriginal
    public static class SceneInfo {

        /**
         * Public and mutable, so any holder of a SceneInfo reference can change it, including
         * references obtained through a cloned array.
         */
        public String result;

        public float confidence;


        public SceneInfo(String result, float confidence) {
            this.result = result;
            this.confidence = confidence;
        }


        /**
         * getter
         */
        public float getConfidence() {
            return confidence;
        }


        /**
         * getter
         */
        public String getResult() {
            return result;
        }


        /**
         * set confidence
         * @param confidence  confidence
         */
        public void setConfidence(float confidence) {
            this.confidence = confidence;
        }


        /**
         * result
         */
        public void setResult(String result) {
            this.result = result;
        }
    }


    /**
     * result, scene detection result
     * @param sceneCount   number of result
     * @param sceneInfo    scene detection result
     */
    public MLSceneDetection(int sceneCount, SceneInfo[] sceneInfo) {

        this.sceneCount = sceneCount;

        if (sceneInfo == null) {

            this.sceneInfo = new SceneInfo[0];
        } else {
            // clone copies only the array, so later reassigning slots in the caller's array does
            // not affect this object, but both arrays point to the same SceneInfo instances.
            this.sceneInfo = sceneInfo.clone();
        }

    }

    /**
     * Returns a new array on each call; changes to the elements still show up here, because the
     * elements are shared.
     */
    public SceneInfo[] getSceneInfo() {
        if (this.sceneInfo != null) {
            return this.sceneInfo.clone();
        } else {
            return new SceneInfo[0];
        }

    }

    public void setSceneInfo(SceneInfo[] sceneInfo) {
        if (sceneInfo == null) {

            this.sceneInfo = new SceneInfo[0];
        } else {
            this.sceneInfo = sceneInfo.clone();
        }
    }

    public int getSceneCount() {
        return this.sceneCount;
    }

    /**
     * Not kept in step with sceneInfo: setting a count different from the array length is allowed.
     */
    public void setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
    }
}
