/*
 * Holds download conditions (charging, Wi-Fi, device idle) and a region code, built through the
 * nested Factory builder; the constructor is package-private. Factory starts with every condition
 * off and region 1001, each needX method turns on one condition, and setRegion accepts only codes
 * found in regionMap. getRegion turns the stored code into its two-letter string through the same
 * map.
 */
package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

public class MLModelDownloadStrategy {

    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;

    @Deprecated
    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;

    @Deprecated
    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;

    @KeepOriginal
    public static final int REGION_DR_GERMAN = 1006;

    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

    @KeepOriginal
    public static final int REGION_DR_SINGAPORE = 1007;

    private boolean chargingNeed;

    private boolean deviceIdleNeed;

    private int regionCode;

    private boolean wifiNeed;

    MLModelDownloadStrategy(boolean chargingNeed, boolean wifiNeed, boolean deviceIdleNeed, int regionCode) {
        this.chargingNeed = chargingNeed;
        this.wifiNeed = wifiNeed;
        this.deviceIdleNeed = deviceIdleNeed;
        this.regionCode = regionCode;
    }

    /**
     * Returns null for any code missing from regionMap, which includes the Factory default 1001.
     */
    @KeepOriginal
    public String getRegion() {
        if (Factory.regionMap.containsKey(Integer.valueOf(this.regionCode))) {
            return Factory.regionMap.get(Integer.valueOf(this.regionCode));
        }
        return null;
    }

    @KeepOriginal
    public boolean isChargingNeed() {
        return this.chargingNeed;
    }

    @KeepOriginal
    public boolean isDeviceIdleNeed() {
        return this.deviceIdleNeed;
    }

    @KeepOriginal
    public boolean isWifiNeed() {
        return this.wifiNeed;
    }

    public static class Factory {
        private static final Map<Integer, String> regionMap = new HashMap<>();

        private boolean chargingNeed;

        private boolean deviceIdleNeed;

        private int regionCode;

        private boolean wifiNeed;

        static {
            // Deprecated codes still resolve: 1003 shares "SG" with 1007, and 1004 shares "DE"
            // with 1006, so each gives the same getRegion result as its replacement.
            regionMap.put(Integer.valueOf(REGION_DR_CHINA), "CN");
            regionMap.put(Integer.valueOf(REGION_DR_AFILA), "SG");
            regionMap.put(Integer.valueOf(REGION_DR_SINGAPORE), "SG");
            regionMap.put(Integer.valueOf(REGION_DR_EUROPE), "DE");
            regionMap.put(Integer.valueOf(REGION_DR_GERMAN), "DE");
            regionMap.put(Integer.valueOf(REGION_DR_RUSSIA), "RU");
        }

        public Factory() {
            this.chargingNeed = false;
            this.wifiNeed = false;
            this.deviceIdleNeed = false;
            this.regionCode = 1001;
        }

        /**
         * Copies the current flags and code, so later builder calls do not change strategies that
         * were already created.
         */
        @KeepOriginal
        public MLModelDownloadStrategy create() {
            return new MLModelDownloadStrategy(this.chargingNeed, this.wifiNeed, this.deviceIdleNeed, this.regionCode);
        }

        @KeepOriginal
        public Factory needCharging() {
            this.chargingNeed = true;
            return this;
        }

        @KeepOriginal
        public Factory needDeviceIdle() {
            this.deviceIdleNeed = true;
            return this;
        }

        @KeepOriginal
        public Factory needWifi() {
            this.wifiNeed = true;
            return this;
        }

        /**
         * Rejects codes missing from regionMap with IllegalArgumentException and leaves the
         * builder unchanged; for example, setRegion(1001) throws even though 1001 is the default.
         */
        @KeepOriginal
        public Factory setRegion(int region) {
            if (regionMap.containsKey(Integer.valueOf(region))) {
                this.regionCode = region;
                return this;
            }
            throw new IllegalArgumentException("region is not available");
        }
    }
}
