/*
 * Holds one detection result returned by detect: a scene count, an array of named scenes with
 * float scores, and a scene type, each parceled under its own field id. SceneInfo is parcelable
 * too, so the array is written as a typed array and rebuilt with SceneInfo.CREATOR. The value
 * constructor copies the array and getScenes returns a copy, so callers cannot swap entries in the
 * stored array through either.
 */
package com.huawei.hms.mlkit.scd.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * ScdDetectResult
 */
public class ScdParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ScdParcel> CREATOR = new Parcelable.Creator<ScdParcel>() {
        @Override // android.os.Parcelable.Creator
        public ScdParcel createFromParcel(Parcel parcel) {
            return new ScdParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ScdParcel[] newArray(int size) {
            return new ScdParcel[size];
        }
    };
    /**
     * Stored as given, not derived from scenes.length, so the two values can differ.
     */
    private int sceneCount;

    // scene info
    private SceneInfo[] scenes;

    private int sceneType;

    /**
     * One scene name and its score, written under ids 2 and 3 and read back with null and 0.0f as
     * defaults.
     */
    public static class SceneInfo extends AbstractSafeParcelable {
        public static final Parcelable.Creator<SceneInfo> CREATOR = new Parcelable.Creator<SceneInfo>() {
            @Override // android.os.Parcelable.Creator
            public SceneInfo createFromParcel(Parcel parcel) {
                return new SceneInfo(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public SceneInfo[] newArray(int size) {
                return new SceneInfo[size];
            }
        };

        public String name;
        public float score;

        public SceneInfo(String name, float score) {
            this.name = name;
            this.score = score;
        }

        @Override // com.huawei.hms.base.common.AbstractSafeParcelable
        public void writeToParcel(Parcel parcel, int flags) {
            ParcelWriter dest = new ParcelWriter(parcel);
            int start = dest.beginObjectHeader();
            dest.writeString(2, this.name, false);
            dest.writeFloat(3, this.score);
            dest.finishObjectHeader(start);
        }

        public SceneInfo(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            this.name = reader.createString(2, null);
            this.score = reader.readFloat(3, 0.0f);
            reader.finish();
        }

        public float getScore() {
            return this.score;
        }

        public String getName() {
            return this.name;
        }
    }

    public ScdParcel(int sceneCount, SceneInfo[] scenes, int sceneType) {
        this.sceneCount = sceneCount;
        // clone is shallow: later changes to the caller's array do not reach this result, but the
        // SceneInfo objects inside are shared.
        this.scenes = scenes == null ? null : scenes.clone();
        this.sceneType = sceneType;
    }

    public SceneInfo[] getScenes() {
        SceneInfo[] scenes = this.scenes;
        // Never returns null. A missing array, for example from a parcel that lacks id 3, gives an
        // empty array; a present array is copied.
        return scenes != null ? scenes.clone() : new SceneInfo[0];
    }

    public int getSceneType() {
        return this.sceneType;
    }

    public int getSceneCount() {
        return this.sceneCount;
    }

    @Override // com.huawei.hms.base.common.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter dest = new ParcelWriter(parcel);
        int start = dest.beginObjectHeader();
        dest.writeInt(2, this.sceneCount);
        // A typed array lets the reader rebuild each element with SceneInfo.CREATOR; ids 2, 3 and
        // 4 must match the Parcel constructor.
        dest.writeTypedArray(3, this.scenes, flags, false);
        dest.writeInt(4, this.sceneType);
        dest.finishObjectHeader(start);

    }

    public ScdParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.sceneCount = reader.readInt(2, 0);
        // Unlike the value constructor, this uses the array as read without making a copy.
        this.scenes = reader.createTypedArray(3, SceneInfo.CREATOR, null);
        this.sceneType = reader.readInt(4, 0);
        reader.finish();
    }
}
