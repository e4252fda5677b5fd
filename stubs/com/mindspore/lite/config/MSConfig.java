/*
 * Stand-in for the MindSpore Lite runtime's MSConfig (the runtime is not served by any registry);
 * see com.mindspore.lite.Model for the tiny model format this stand-in runs.
 */
package com.mindspore.lite.config;

public class MSConfig {
    private boolean initialized;

    /** Only the CPU (device type 0) is there; at least one thread is needed. */
    public boolean init(int deviceType, int threadNum, int cpuBindMode) {
        initialized = deviceType == 0 && threadNum > 0;
        return initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void free() {
        initialized = false;
    }
}
