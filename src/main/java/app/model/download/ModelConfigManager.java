/*
 * Keeps each remote model's download configuration in SharedPreferences and answers update
 * questions about it. Every operation first asks the StrategyFactory for the model's
 * ModelConfigManagerStrategy. That strategy supplies the file name, which is stored under a fixed
 * prefix, the keys to write, delete or look up, and the version and file comparisons; this class
 * only does the storage. The context is held weakly, and the methods that touch storage return
 * false or null once it has been collected. Writes use commit, so they are written synchronously
 * before addConfig or deleteConfig returns.
 */
package app.model.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;

import app.cylevio.SafeLog;
import strategy.StrategyFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelConfigManager {
    private WeakReference<Context> contextRef;
    private StrategyFactory strategyProvider;

    public ModelConfigManager(WeakReference<Context> context, StrategyFactory strategyProvider) {
        this.contextRef = context;
        this.strategyProvider = strategyProvider;
    }

    /**
     * 获取模型原始哈希值
     *
     * @param model    模型对象
     * @param response 包含哈希值的响应对象
     * @return 模型原始哈希值
     */
    public String getOriginHash(MLRemoteModel model, ModelResponse response) {
        // Delegates entirely to the model's config strategy; no stored values are read here.
        return strategyProvider.getConfigStrategy(model).getOriginHash(model, response);
    }

    /**
     * 删除指定模型的配置信息
     * @param model 远程模型对象
     * @return 操作是否成功（true：删除成功 / false：上下文无效）
     */
    public boolean deleteConfig(MLRemoteModel model) {
        //步骤1. 根据模型获取对应的配置策略
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        // The same prefix plus strategy file name is built in every storage method, so all of them
        // read and write one preferences file per model.
        String configFileName = strategy.getConfigFileName(model); // 获取配置文件名
        SafeLog.debug("MLSDK_MODEL_ModelConfigManager", "deleteConfig configFileName: "  + "com.huawei.hms.ml.model.download." + configFileName);
        //步骤2. 检查上下文是否有效（无效则无法操作SharedPreferences）
        Context context = this.contextRef.get();
        // A collected context is reported as a false result rather than thrown, so callers must
        // check the return value.
        if (context == null) {
            SafeLog.error("MLSDK_MODEL_ModelConfigManager", "deleteConfig context is invaild");
            return false;
        } else {
            //步骤3. 打开对应的SharedPreferences编辑器（用于修改配置文件）
            SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.hms.ml.model.download." + configFileName, 0).edit();
            //步骤4. 获取策略中定义的需要删除的配置项
            List<String> deleteConfigItem = strategy.getDeleteConfigItem(model);
            //步骤5. 遍历删除所有指定的配置项
            for (String configItem : deleteConfigItem) {
                // Removing a key that is not stored changes nothing, so deleting an already partly
                // cleared config still succeeds.
                editor.remove(configItem);
                SafeLog.debug("MLSDK_MODEL_ModelConfigManager", "delete: " + configItem);
            }
            //步骤6. 提交修改（将删除操作持久化到SharedPreferences）
            editor.commit();
            // True reports only that the context was available; commit's own result is not
            // consulted.
            return true;
        }
    }

    /**
     * 判断模型版本是否需要更新
     *
     *
     * @param model     模型对象
     * @param queryHash 查询返回的模型信息
     * @param localHash 本地配置项
     * @return true表示需要更新
     */
    public boolean needsVersionUpdate(MLRemoteModel model, ModelResponse queryHash, Map<String, String> localHash) {
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        // How the queried response is compared with the locally stored keys is left wholly to the
        // strategy.
        return strategy.isModelVersionNeedUpdated(model, queryHash, localHash);
    }

    /**
     * 添加模型配置信息到本地存储
     *
     *
     * @param model 远程模型对象
     * @param newHash  模型的hash值
     * @param queryHash 模型的元数据信息
     * @return 操作是否成功（true：添加成功 / false：上下文无效）
     */
    public boolean addConfig(MLRemoteModel model, String newHash, ModelResponse queryHash) {
        //步骤1. 根据模型获取对应的配置策略
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        // Must match the name used by getExistingConfig and deleteConfig, or the keys written here
        // would not be found later.
        String configFileName = strategy.getConfigFileName(model);
        SafeLog.debug("MLSDK_MODEL_ModelConfigManager", "addConfig configFileName: " + "com.huawei.hms.ml.model.download." + configFileName);

        //步骤2. 检查上下文是否有效（无效则无法操作SharedPreferences）
        Context context = this.contextRef.get();
        if (context == null) {
            SafeLog.error("MLSDK_MODEL_ModelConfigManager", "addConfig context is invaild");
            return false;
        } else {
            //步骤3. 打开对应的SharedPreferences编辑器（用于写入配置）
            SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.hms.ml.model.download." + configFileName, 0).edit();
            //步骤4. 获取策略生成的需要添加的配置项
            Map<String, String> configItem = strategy.getAddConfigItem(model, newHash, queryHash);
            // Each entry from the strategy is written as a string; existing keys are overwritten,
            // and keys not in the map keep their stored values.
            Iterator<Map.Entry<String, String>> iterator = configItem.entrySet().iterator();
            //步骤5. 遍历配置项集合，依次写入SharedPreferences
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                editor.putString(item.getKey(), item.getValue());
                SafeLog.debug("MLSDK_MODEL_ModelConfigManager", "key: " + item.getKey() + " value: " + item.getValue() + "");
            }
            //步骤6. 提交修改（将配置持久化到本地）
            editor.commit();
            return true;
        }
    }

    /**
     * 判断模型文件是否需要重新下载
     * @param model 模型对象
     * @param queryHash 用于比较的配置项
     * @return 文件更新判断结果（true：需要重新下载 / false：无需下载）
     */
    public boolean needsFileUpdate(MLRemoteModel model , Map<String,String> queryHash) {
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        // Only the strategy decides; nothing is read from storage here.
        return strategy.isModelFileNeedUpdate(model , queryHash);
    }

    /**
     * 获取指定模型的完整配置信息
     *
     * @param model 远程模型对象
     * @return 模型配置Map（Key:配置项名称, Value:配置项值）；上下文无效时返回null
     */
    public Map<String, String> getAllConfig(MLRemoteModel model) {
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        // Builds the same file name as the other methods, using a StringBuilder.
        StringBuilder configNameBuilder = new StringBuilder();
        String configFileName = strategy.getConfigFileName(model);
        configNameBuilder.append("com.huawei.hms.ml.model.download.").append(configFileName);
        String configName = configNameBuilder.toString();

        SafeLog.info("MLSDK_MODEL_ModelConfigManager", "getAllConfig: " + configName);

        Context context = this.contextRef.get();
        if (context == null) {
            SafeLog.error("MLSDK_MODEL_ModelConfigManager", "getAllConfig context is invaild");
            return null;
        } else {
            //根据配置文件名打开SharedPreferences，获取所有存储的配置项
            //SharedPreferences.getAll() 返回的是Map<String, ?>，值类型为Object
            Map<String, String> allConfig = (Map)context.getSharedPreferences(configName, 0).getAll();
            // getAll returns every stored entry. The raw cast exposes the entries as String
            // without conversion, and the read-only wrapper keeps callers from changing the map.
            return Collections.unmodifiableMap(allConfig);
        }
    }

    /**
     * 获取指定模型已存在的配置项（过滤空值或不存在的配置）
     *
     * @param model 远程模型对象
     * @return 已存在的配置项集合（Key: 配置名, Value: 配置值）；若上下文无效返回null
     */
    public Map<String, String> getExistingConfig(MLRemoteModel model) {
        //步骤1. 根据模型获取对应的配置策略实现
        ModelConfigManagerStrategy strategy = this.strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model); // 获取配置文件名
        // The delete list doubles as the list of keys to look for, so what counts as an existing
        // config is exactly what deleteConfig would remove.
        List<String> deleteConfigItem = strategy.getDeleteConfigItem(model); // 获取策略定义的配置项
        Map<String, String> map = new HashMap<>();
        Context context = this.contextRef.get();
        if (context == null) {
            SafeLog.error("MLSDK_MODEL_ModelConfigManager", "isModelExist context is invaild");
            // Null, not an empty map, when the context is gone, so callers can tell that case from
            // a model with no stored config.
            return null;
        } else {
            //根据配置文件名打开对应的SharedPreferences（用于读取配置）
            //SharedPreferences指定配置文件名，Context.getSharedPreferences(String fileName, int mode)
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.hms.ml.model.download." + configFileName, 0);

            for (String configItem : deleteConfigItem) {
                // A missing key returns the empty default, and the check below drops empty values,
                // so only keys holding a non-empty string are put in the map.
                String value = sharedPreferences.getString(configItem, "");//getString(String key, String defValue)：key不存在时返回defValue（空字符串）
                if (value != null && !value.isEmpty()) {
                    map.put(configItem, value);
                }
            }
            // An empty map means none of the strategy's keys has a non-empty stored value.
            return map;
        }
    }
}
