/*
 * Carries the timing, result and model name of one model download in the form the
 * AnalyticsEventBase reporting code reads. getBundle supplies the service options, getParams the
 * ordered fields, and the other getters fixed event identifiers. AnalyticsReporter fills the
 * setters before each report and reads getStartTime to compute the cost.
 */
package app.fileutil;

import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.LinkedHashMap;

import com.huawei.hms.mlsdk.common.MLApplication;
import app.cylevio.SafeLog;
import reporting.AnalyticsEventBase;

public class DownloadEvent extends AnalyticsEventBase {
    private long startTime;
    private long endTime;
    private int costTime;
    private String result;
    private String resultDetail;
    private String modelName;

    @Override
    public Bundle getBundle() {
        // The service name comes from the app's meta-data. "defaultValue" is used when the app
        // has no meta-data, the key is absent or the package lookup fails.
        String serviceName;
        try {
            Bundle bundle =
                MLApplication.getInstance()
                    .getContext()
                    .getPackageManager()
                    .getApplicationInfo(
                        MLApplication.getInstance().getContext().getPackageName(),
                        PackageManager.GET_META_DATA)
                    .metaData;
            serviceName = bundle == null ? "defaultValue" :
                bundle.getString(
                    "com.huawei.hms.client.service.name:ml-computer-model-download", "defaultValue");
        } catch (PackageManager.NameNotFoundException e) {
            serviceName = "defaultValue";
            SafeLog.error("AnalyticsEvent", "getMetadata PackageManager.NameNotFoundExp");
        }
        // The service name is read under the model-download key and stored under the
        // computer-vision key of the MLApplication options bundle, and that bundle is returned.
        Bundle reportBundle = MLApplication.getInstance().getOptions();
        reportBundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", serviceName);
        return reportBundle;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // LinkedHashMap keeps insertion order: start, end, cost, result, detail. The model name
        // travels separately through getModelName.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Zero counts as unset and becomes an empty string; for example, a download that finishes
        // within the same millisecond sends costTime as "".
        params.put("startTime", startTime == 0 ? "" : String.valueOf(startTime));
        params.put("endTime", endTime == 0 ? "" : String.valueOf(endTime));
        params.put("costTime", costTime == 0 ? "" : String.valueOf(costTime));
        // result and resultDetail are put as they are, so they stay null until a setter has run.
        params.put("result", result);
        params.put("resultDetail", resultDetail);
        return params;
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public String getEventId() {
        return "107003";
    }

    @Override
    public String getEventSubId() {
        return "";
    }

    @Override
    public String getEventName() {
        return "MLKitDownload";
    }

    @Override
    public String getVersion() {
        return "3.7.0.302";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }
}
