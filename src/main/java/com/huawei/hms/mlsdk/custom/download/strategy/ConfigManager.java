/*
 * Supplies the per-model configuration bookkeeping for custom-model downloads. Each method that
 * takes a ModelResponse parses its JSON body into ModelUrlQueryResponse and reads only the first
 * data entry. Two items are kept per model. The model name maps to the stored file name
 * modelName.fileType, and name-hash maps to a hash. Later calls compare that hash with the
 * currentHash item or the server's contentSha256 to decide whether to download again. Every
 * model's items go into the single configuration file named custModel.
 */
package com.huawei.hms.mlsdk.custom.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.custom.download.data.ModelDownloadResp;
import com.huawei.hms.mlsdk.custom.download.data.ModelUrlQueryResponse;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import json.JsonConverter;

import app.cylevio.SafeLog;

@KeepOriginal
public class ConfigManager extends ModelConfigManagerStrategy {
    private static final String TAG = "MLCustModel_SDK_ModelConfigManagerStrategy";
    private static final String FILE_SUFFIX = "custModel";

    /**
     * A response is usable only when it exists and has a non-empty body. Each method here that
     * parses JSON checks this first, so the converter is never handed null or empty text.
     */
    private boolean isRespValid(ModelResponse response) {
        if (response == null) {
            return false;
        }
        String responseBody = response.getResponseBody();
        return responseBody != null && !responseBody.isEmpty();
    }

    /**
     * Builds the configuration items to add for the model from the response body.
     */
    @Override
    public Map<String, String> getAddConfigItem(MLRemoteModel remoteModel, String curHash,
                                                ModelResponse modelResponse) {
        if (!isRespValid(modelResponse)) {
            return Collections.emptyMap();
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // A missing or empty data list yields no items, instead of failing on get(0).
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "getAddConfigItem ModelResponse invalid");
            return Collections.emptyMap();
        }
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);
        if (modelDownloadResp == null) {
            SafeLog.error(TAG, "getAddConfigItem download Resp is null");
            return Collections.emptyMap();
        }
        // Stores the caller's curHash, not the reply's contentSha256. Example: model "m" with
        // entry modelName "m1" and fileType "ms" gives m-hash -> curHash and m -> m1.ms.
        Map<String, String> map = new HashMap<>();
        map.put(remoteModel.getModelName() + "-hash", curHash);
        String modelFileName = modelDownloadResp.getModelName() + "." + modelDownloadResp.getFileType();
        map.put(remoteModel.getModelName(), modelFileName);
        return map;
    }

    /**
     * Returns the configuration item keys to delete for the model.
     */
    @Override
    public List<String> getDeleteConfigItem(MLRemoteModel remoteModel) {
        List<String> list = new ArrayList<>();
        list.add(remoteModel.getModelName());
        // The "name" and "name-hash" must be deleted from the configuration file.
        list.add(remoteModel.getModelName() + "-hash");
        return list;
    }

    /**
     * Returns the content hash from the response body.
     */
    @Override
    public String getOriginHash(MLRemoteModel remoteModel, ModelResponse modelResponse) {
        // Each failure path returns an empty string rather than null.
        if (!isRespValid(modelResponse)) {
            return "";
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "getOriginHash ModelResponse invalid");
            return "";
        }
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);
        if (modelDownloadResp == null) {
            SafeLog.error(TAG, "getOriginHash download Resp is null");
            return "";
        }
        // Reads the same first entry as modelDownloadResp and returns its contentSha256 as parsed.
        return urlQueryResp.getData().get(0).getContentSha256();
    }

    /**
     * Return true when the file hash changed or is missing
     */
    @Override
    public boolean isModelFileNeedUpdate(MLRemoteModel remoteModel, Map<String, String> configItem) {
        // Missing configuration counts as a needed update, so the file is fetched again.
        if (configItem == null || configItem.isEmpty()) {
            SafeLog.error(TAG, "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // currentHash comes from the passed config items and is compared with the stored
        // name-hash. A missing or empty value on either side counts as a change.
        String mCurrentHash = configItem.get("currentHash");
        if (mCurrentHash == null || mCurrentHash.isEmpty()) {
            SafeLog.error(TAG, "isModelFileNeedUpdate currentHash invalid");
            return true;
        }

        String mOriginHash = configItem.get(remoteModel.getModelName() + "-hash");
        if (mOriginHash == null || mOriginHash.isEmpty()) {
            SafeLog.error(TAG, "isModelFileNeedUpdate originHash invalid");
            return true;
        }

        // Example: currentHash "a1" and m-hash "a1" give false; "a1" against "b2" gives true.
        return !mCurrentHash.equals(mOriginHash);
    }

    /**
     * Return true when version changed from remoteModel res, need to download newly model.
     */
    @Override
    public boolean isModelVersionNeedUpdated(MLRemoteModel remoteModel, ModelResponse response,
                                             Map<String, String> configItem) {
        // A missing config or an unusable response both report an update, favouring a fresh
        // download over keeping a possibly stale model.
        if (configItem == null || configItem.isEmpty()) {
            SafeLog.error(TAG, "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        if (!isRespValid(response)) {
            return true;
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "isModelVersionNeedUpdated ModelResponse invalid");
            return true;
        }
        // Objects.equals treats two nulls as equal, so a missing stored hash and a missing server
        // hash report no update.
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);

        // The content hash is the only attribute used for version comparison; a missing one differs.
        return !Objects.equals(configItem.get(remoteModel.getModelName() + "-hash"), modelDownloadResp.getContentSha256());
    }

    @Override
    public String getConfigFileName(MLRemoteModel remoteModel) {
        // All models share this one file, and their items stay apart only because each key starts
        // with the model name.
        return FILE_SUFFIX;
    }
}
