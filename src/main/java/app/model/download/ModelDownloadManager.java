/*
 * Talks to the model service in two steps. queryModelInfo picks the server URL list by region,
 * builds and validates the request headers, then posts the strategy's request body to each URL in
 * turn until one answers 200. downloadModel takes that response, resolves the file URL and file
 * name through the strategy, and starts a ModelDownloader that writes into the temp folder of the
 * app cache. Downloaders are kept in the tasks map by model name; that map is shared with each
 * download's DownloadListenerWrapper, and isModelDownloading looks tasks up there. Every per-model
 * decision comes from the StrategyFactory: request path, body, download URL and failure handling.
 */
package app.model.download;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLAppConfig;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;

import app.fileutil.DownloadListener;
import app.fileutil.DownloadListenerWrapper;
import app.fileutil.HttpRequestHelper;
import app.fileutil.ModelDownloader;
import app.fileutil.OkHttpClientFactory;
import common.CountryCodeResolver;
import app.cylevio.SafeLog;
import grs.ServerRegion;
import grs.UrlUtils;
import okhttp3.Response;
import strategy.StrategyFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ModelDownloadManager {
    private WeakReference<Context> contextRef;
    private StrategyFactory strategyProvider;
    /**
     * Holds one downloader per model name; the same map is handed to every
     * DownloadListenerWrapper, and a new download for a name replaces its earlier entry.
     */
    private Map<String , ModelDownloader> tasks = new HashMap<>();

    public ModelDownloadManager(WeakReference<Context> context, StrategyFactory strategyProvider) {
        this.contextRef = context;
        this.strategyProvider = strategyProvider;
    }

    //通过post请求，向服务器发送相关的参数来查询模型的信息
    public ModelResponse queryModelInfo(MLRemoteModel model , String region) throws MLException{
        // Read before the region argument is checked, but used only when that argument is null.
        String serverRegion = ServerRegion.getCountryCode();

        //步骤1. 确定服务器URL列表
        List<String> UrlList;
        // Region precedence: the explicit argument first, then ServerRegion.getCountryCode(), then the
        // default URL list.
        if (region != null) {
            // The regional lists pass through normalizeUrls before extraction, but the default
            // list does not; a null or empty result from any branch ends in the exception at the
            // bottom.
            UrlList = UrlUtils.extractUrls(UrlUtils.normalizeUrls(UrlUtils.getUrlsForCountry(MLApplication.getInstance().getContext(), region)));
        } else if (serverRegion != null) {
            UrlList = UrlUtils.extractUrls(UrlUtils.normalizeUrls(UrlUtils.getUrlsForCountry(MLApplication.getInstance().getContext(), serverRegion)));
        } else {
            UrlList = UrlUtils.extractUrls(UrlUtils.getDefaultUrls(MLApplication.getInstance().getContext(), false));
        }
        //URL列表有效性校验（空列表直接抛异常）
        if (UrlList != null && !UrlList.isEmpty()) {
            //步骤2. 初始化请求头相关参数
            WeakReference<Context> contextRef = this.contextRef;
            // A config already set on MLApplication wins; otherwise it is read through
            // fromMetaData from the weakly held context.
            MLAppConfig appInfo = MLApplication.getInstance().getConfig() != null ? MLApplication.getInstance().getConfig() : MLAppConfig.fromMetaData(contextRef.get()); // 优先使用已设置的应用信息
            HashMap headers = new HashMap();// 初始化请求头Map
            // A new random ID per call, shared by every URL tried in this call.
            UUID requestId = UUID.randomUUID(); // 生成唯一请求ID
            headers.put("Content-Type", "application/json");// JSON格式
            headers.put("X-Request-ID", String.valueOf(requestId));
            headers.put("X-User-Agent", "X-User-Agent"); // 用户代理标识
            headers.put("appId", appInfo.getAppId()); // 应用ID
            headers.put("HMS-APPLICATION-ID", appInfo.getAppId());
            headers.put("X-Package-Name", appInfo.getPackageName());   //应用包名
            CountryCodeResolver countryCodeResolver = new CountryCodeResolver(contextRef.get() , false);// 地区Code解析
            headers.put("X-Country-Code", countryCodeResolver.getCountryCode());
            headers.put("supplierId", "supplierId");
            headers.put("accept", "application/json");
            headers.put("certFingerprint", appInfo.getCertFingerprint());
            // An empty token yields exactly "Bearer ", which the check below rejects.
            headers.put("Authorization", "Bearer " + MLApplication.getInstance().getAccessToken());// 访问令牌（鉴权）
            headers.put("X-Mlkit-Version", appInfo.getSdkVersion());
            //步骤3. 校验请求头有效性（缺失appId、包名、令牌等核心参数直接抛异常）
            boolean flag = true;
            // flag starts true, meaning invalid, and is cleared only when appId, the Authorization
            // value and the package name all pass. The nested checks log the first value that
            // fails, and appId is reused to hold each value in turn.
            String appId = (String)headers.get("appId");
            if (appId != null && !appId.isEmpty()) {
                appId  = (String)headers.get("Authorization");
                if (appId != null && !appId.equals("Bearer ")) {
                    appId = (String)headers.get("X-Package-Name");
                    if (appId != null && !appId.isEmpty()) {
                        flag = false;
                    } else {
                        SafeLog.error("MLSDK_MODEL_HttpUtils", "header file package_name is empty");
                    }
                } else {
                   SafeLog.error("MLSDK_MODEL_HttpUtils", "Http request Authorization is empty");
                }
            }else {
                SafeLog.error("MLSDK_MODEL_HttpUtils", "Http request app_id is empty");
            }
            if (flag) {
                SafeLog.error("MLSDK_MODEL_ModelDownloadManager", "queryModelInfo headers is invalid!");
                // Bad headers end the call with code 3 before any request is sent.
                throw new MLException("Create Http request header failed", 3);
            } else {
                //步骤4. 批量遍历URL发起请求，直到成功响应或鉴权失败退出
                ModelResponse response = null;
                ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(model);
                Iterator iter = UrlList.iterator();
                while (iter.hasNext()) {
                    //步骤4.1 拼接完整请求URL（合并协议头之后的连续斜杠）
                    String s = (String) iter.next();
                    String tempUrl = s + strategy.getRequestUrl();
                    int slashIndex = tempUrl.indexOf("//");
                    String queryUrl = tempUrl.substring(0, slashIndex) + "//" + tempUrl.substring(slashIndex + 2).replaceAll("/+", "/");
                    SafeLog.debug("MLSDK_MODEL_ModelDownloadManager", "query address is " + queryUrl);
                    // The strategy and its request body do not depend on the URL, so every server
                    // receives the same path and body.
                    String reqBody = strategy.getRequestBody(model);
                    SafeLog.debug("MLSDK_MODEL_ModelDownloadManager", "post param is " + reqBody);
                    //步骤4.2 发起POST请求（获取模型元数据）
                    Response httpResponse;
                    try {
                        // Each URL gets a client from the factory; an IOException only skips this
                        // URL, and the loop continues with the next one.
                        httpResponse = HttpRequestHelper.executeRequest(OkHttpClientFactory.createClient(contextRef.get()), queryUrl, headers, reqBody);
                    }catch (IOException e){
                        SafeLog.error("MLSDK_MODEL_ModelDownloadManager", "post failed: " + e.getMessage());
                        continue;
                    }
                    int code;
                    code = httpResponse.code();
                    //步骤4.3 处理响应结果
                    SafeLog.info("MLSDK_MODEL_ModelDownloadManager", "queryModelInfo response code: " + code);
                    // 200 stops with a response. 401 is handed to the strategy, which throws 19 or
                    // 2; an unreadable 401 gives 2. Any other code, like a failed post, moves on to
                    // the next URL.
                    if (code == 200) {
                        response = new ModelResponse(httpResponse);
                        break;
                    } else if (code == 401) {
                        strategy.handleRequestFail(new ModelResponse(httpResponse));
                        throw new MLException("Download model failed", 2);
                    }
                }

                // No URL answered 200: the service could not be asked, which says nothing about
                // the model.
                if (response == null) {
                    throw new MLException("queryModelInfo failed", 3);
                }
                return response;
            }
        } else {
            SafeLog.error("MLSDK_MODEL_ModelDownloadManager", "queryModelInfo urlList is null!");
            // A null or empty URL list fails with the same code 3 as invalid headers and
            // unanswered queries.
            throw new MLException("Query Url List failed", 3);
        }

    }


    //queryRes 为服务端返回的模型元数据信息
    public String getHaFieldValue(MLRemoteModel model , ModelResponse queryRes) {
        ModelDownloadStrategy strategy = this.strategyProvider.getDownloadStrategy(model);
        // Which field of the response is returned is decided by the strategy.
        return strategy.getHaField(queryRes);
    }

    //queryRes 为服务端返回的模型元数据信息
    //从服务端返回的数据中获取到原始模型的URL
    //之后通过原始模型的URL下载模型的原始文件
    public void downloadModel(MLRemoteModel model , DownloadListener downloadListener , ModelResponse queryRes) throws MLException {
        ModelDownloadStrategy strategy = this.strategyProvider.getDownloadStrategy(model);
        //获取模型文件下载URL
        String downloadUrl = strategy.getDownloadUrl(queryRes);
        // A null or empty download URL in the query response is reported as a missing model, code
        // 7, before any folder is touched.
        if(downloadUrl == null || downloadUrl.isEmpty()){
            SafeLog.error("MLSDK_MODEL_ModelDownloadManager", "The model does not exist");
            throw new MLException("The model does not exist",7);
        }else{
            SafeLog.debug("MLSDK_MODEL_ModelDownloadManager","downloadModel downloadUrl: " + downloadUrl);
        }
        //获取/创建临时文件夹（存放下载中间文件）
        String tempFolder = null;
        Context context = this.contextRef.get();

        if (context == null) {
            SafeLog.info("MLSDK_MODEL_ModelDownloadManager", "getDownloadTempFolder context is invalid");
        } else {
            //拼接临时文件夹路径（应用缓存目录+/temp）
            tempFolder = context.getCacheDir() + File.separator + "temp";
            SafeLog.debug("MLSDK_MODEL_ModelDownloadManager","downloadModel tempFolder: " + tempFolder);

            File f = new File(tempFolder);
            // An existing folder is reused; otherwise mkdir creates just this one level, and if
            // that fails the path is dropped so the exception below fires.
            if (!f.exists() && !f.mkdir()) {
                tempFolder = null;
                SafeLog.error("MLSDK_MODEL_ModelDownloadManager", "mkdir temp folder failed");
            }
        }
        // A collected context also leaves tempFolder null, so that case fails here with code 2 as
        // well.
        if (tempFolder == null) {
            throw new MLException("downloadModel failed because mkdir temp folder failed", 2);
        }
        //拼接临时文件路径（临时文件夹+/文件名）
        String fileName = strategy.getModelFileName(queryRes);
        String tempFile = tempFolder + File.separator + fileName;
        SafeLog.debug("MLSDK_MODEL_ModelDownloadManager", "downloadModel tempFile: "  + tempFile);
        // The downloader is built with a wrapper around downloadListener and the shared tasks map,
        // stored under the model's name, and then started with a client from the factory.
        File file = new File(tempFile);

        //创建下载任务
        ModelDownloader downloader = new ModelDownloader(model.getModelName(), downloadUrl, file, new DownloadListenerWrapper(tasks,downloadListener));
        //将下载任务按模型名存入集合中
        tasks.put(model.getModelName(), downloader);
        //调用startDownload开始下载
        downloader.startDownload(OkHttpClientFactory.createClient(contextRef.get()), 2);
    }

    /**
     * 判断下载任务是否处于下载中的状态
     *
     * @param model 远程模型对象（标识目标模型）
     * @return 下载状态：true（正在下载）/false（未找到任务或未在下载）
     */
    public boolean isModelDownloading(MLRemoteModel model){
        ModelDownloader downloader = null;
        String modelName = model.getModelName();
        Iterator atModel = this.tasks.entrySet().iterator();
        while(atModel.hasNext()) {
            Map.Entry<String, ModelDownloader> entry = (Map.Entry)atModel.next();
            String key = entry.getKey();
            // Names are matched ignoring case, although tasks are stored by their exact name; the
            // first matching entry is used.
            boolean isMatch = key != null && key.equalsIgnoreCase(modelName);
            if (isMatch) {
                downloader = entry.getValue();
                break;
            }
        }
        // No matching task gives false; otherwise the answer is the downloader's isRunning.
        return downloader != null ? downloader.isRunning() : false;
    }

    public void handleRequestFail(MLRemoteModel model, ModelResponse response) throws MLException {
        // Lets callers run the strategy's failure handling on a response they already hold, as
        // queryModelInfo does for a 401.
        this.strategyProvider.getDownloadStrategy(model).handleRequestFail(response);
    }

}
