/*
 * Gives one process-wide manager for deleting, downloading, listing and locating MLRemoteModel
 * files, passing every call to a ModelManagerDelegate built from the application context. Each
 * instance method checks its argument on the caller's thread and throws IllegalArgumentException
 * for null. Every method except getSyncRecentModelFile then runs the delegate call inside
 * Tasks.callInBackground and returns that Task. The downloadModel overloads chain into the
 * three-argument form, filling in the default strategy and a null listener.
 */
package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

import app.model.download.ModelManagerDelegate;

import tasks.Task;
import tasks.Tasks;

import app.cylevio.SafeLog;

public class MLLocalModelManager {

	/**
	 * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
	 * sees the fully built manager.
	 */
	private static volatile MLLocalModelManager instance;

	/**
	 * Built from a fresh Factory, so it needs no charging, Wi-Fi or idle state and keeps region
	 * code 1001, which has no regionMap entry, so its getRegion returns null.
	 */
	private static final MLModelDownloadStrategy defaultStrategy = new MLModelDownloadStrategy.Factory().create();

	private ModelManagerDelegate modelManager;

	private MLLocalModelManager(MLApplication mlContext) {
		modelManager = new ModelManagerDelegate(mlContext.getContext());
	}

	@KeepOriginal
	public static MLLocalModelManager getInstance() {
		return getInstance(MLApplication.getInstance());
	}

	/**
	 * Double-checked locking: the first call builds the manager, and later calls return that same
	 * instance even if they pass a different mlContext. A null mlContext throws before any
	 * locking.
	 */
	@KeepOriginal
	public static MLLocalModelManager getInstance(MLApplication mlContext) {
		if (mlContext == null) {
			throw new IllegalArgumentException("MLLocalModelManager::getInstance param is null");
		}
		if (instance == null) {
			synchronized (MLLocalModelManager.class) {
				// The second check inside the lock stops two threads that both passed the outer
				// check from each building a manager.
				if (instance == null) {
					instance = new MLLocalModelManager(mlContext);
				}
			}
		}
		return instance;
	}

	@KeepOriginal
	public Task<Void> deleteModel(final MLRemoteModel remoteModel) {
		if (remoteModel == null) {
			throw new IllegalArgumentException("MLLocalModelManager::deleteModel param is null");
		}
		return Tasks.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				SafeLog.info("MLSDK_MODEL_MLLocalModelManager", "MLLocalModelManager::deleteModel delete: " + remoteModel.getModelName());
				modelManager.deleteModel(remoteModel);
				return null;
			}
		});
	}

	/**
	 * Same result as the three-argument form with a null strategy and a null listener, because
	 * that form also maps a null strategy to defaultStrategy.
	 */
	@KeepOriginal
	public Task<Void> downloadModel(final MLRemoteModel remoteModel) {
		if (remoteModel == null) {
			throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
		}
		return downloadModel(remoteModel, defaultStrategy);
	}

	@KeepOriginal
	public Task<Void> downloadModel(final MLRemoteModel model, final MLModelDownloadStrategy downloadStrategy) {
		if (model == null) {
			throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
		}
		return downloadModel(model, downloadStrategy, null);
	}

	/**
	 * The null strategy fallback is applied when the background call runs, while a null listener
	 * goes to the delegate unchanged.
	 */
	@KeepOriginal
	public Task<Void> downloadModel(final MLRemoteModel model, final MLModelDownloadStrategy downloadStrategy,
			final MLModelDownloadListener modelDownloadListener) {
		if (model == null) {
			throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
		}
		return Tasks.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				return modelManager.downloadModel(model,
						downloadStrategy == null ? defaultStrategy : downloadStrategy, modelDownloadListener);
			}
		});
	}

	@KeepOriginal
	public <T extends MLRemoteModel> Task<Set<T>> getModels(final Class<T> cls) {
		if (cls == null) {
			throw new IllegalArgumentException("MLLocalModelManager::getModels param is null");
		}
		return Tasks.callInBackground(new Callable<Set<T>>() {
			@Override
			public Set<T> call() throws Exception {
				return modelManager.getModels(cls);
			}
		});
	}

	@KeepOriginal
	public Task<File> getRecentModelFile(final MLRemoteModel model) {
		if (model == null) {
			throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
		}
		return Tasks.callInBackground(new Callable<File>() {
			@Override
			public File call() throws Exception {
				return modelManager.getRecentModelFile(model);
			}
		});
	}

	/**
	 * Does the same lookup as getRecentModelFile but on the calling thread, so it waits for the
	 * delegate and throws its MLException directly instead of through a Task.
	 */
	@KeepOriginal
	public File getSyncRecentModelFile(final MLRemoteModel model) throws MLException {
		if (model == null) {
			throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
		}
		return modelManager.getRecentModelFile(model);
	}

	@KeepOriginal
	public Task<Boolean> isModelExist(final MLRemoteModel model) {
		if (model == null) {
			throw new IllegalArgumentException("MLLocalModelManager::isModelExist param is null");
		}
		return Tasks.callInBackground(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return modelManager.isModelDownloaded(model);
			}
		});
	}

}
