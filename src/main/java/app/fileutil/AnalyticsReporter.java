/*
 * Times one model download and reports it through EventReporter as a DownloadEvent. The
 * constructor stamps the start time. Either report method stamps the end time and sets result "0"
 * with an empty detail or "1" with the given detail, then sends the same reused event.
 */
package app.fileutil;

import com.huawei.hms.mlsdk.common.MLApplication;

import reporting.EventReporter;

public class AnalyticsReporter {
    private DownloadEvent event = new DownloadEvent();

    public AnalyticsReporter() {
        event.setStartTime(System.currentTimeMillis());
    }

    public void reportEvent(String modelName) {
        event.setEndTime(System.currentTimeMillis());
        // The int cast holds spans up to about 24.8 days (2^31 - 1 ms).
        event.setCostTime((int) (System.currentTimeMillis() - event.getStartTime()));
        event.setResult("0");
        event.setResultDetail("");
        event.setModelName(modelName);
        EventReporter.getInstance().report(MLApplication.getInstance().getContext(), 1, event);
    }

    public void reportEventWithDetail(String modelName, String resultDetail) {
        event.setEndTime(System.currentTimeMillis());
        event.setCostTime((int) (System.currentTimeMillis() - event.getStartTime()));
        event.setResult("1");
        event.setResultDetail(resultDetail);
        event.setModelName(modelName);
        EventReporter.getInstance().report(MLApplication.getInstance().getContext(), 1, event);
    }
}
