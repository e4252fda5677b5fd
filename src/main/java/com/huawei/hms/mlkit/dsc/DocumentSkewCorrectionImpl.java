/*
 * Serves document skew correction requests over binder by passing them to native code. initialize
 * unwraps the caller's Context, sets up event reporting when an options bundle is present, reads
 * the model asset and creates the native instance. detect then either finds the four document
 * corners in a bitmap or straightens the bitmap to given corners, and reports each call. destroy
 * stops reporting and releases the native instance. One shared instance holds the context and the
 * reporting objects, so initialize must run before detect, which reuses the stored context.
 */
package com.huawei.hms.mlkit.dsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.dsc.common.DscFrameParcel;
import com.huawei.hms.mlkit.dsc.common.DscOptionsParcel;
import com.huawei.hms.mlkit.dsc.common.DscParcel;
import com.huawei.hms.mlkit.dsc.common.RemoteDscDelegate;

import java.io.IOException;
import java.io.InputStream;

import utils.IoUtils;
import app.cylevio.SafeLog;
import reporting.EventReporter;
import reporting.ReportParams;

public class DocumentSkewCorrectionImpl extends RemoteDscDelegate.RemoteDscDelegateStub {
  /**
   * The single instance the creator hands out; every binder client that goes through the creator
   * shares its fields.
   */
  public static volatile DocumentSkewCorrectionImpl instance = new DocumentSkewCorrectionImpl();
  /**
   * Set by initialize and reused by detect when it rebuilds the reporting parameters.
   */
  public Context context = null;
  public EventReporter mlManager = null;
  public ReportParams mlSession = null;

  /**
   * Fetches the reporter and builds a parameter set tagged with the module name, the API name and
   * a fixed version string. Both results are kept in fields so detect can report with them later;
   * detect calls this again on every request.
   */
  public final void initMlKit(Context context, Bundle options) {
    mlManager = EventReporter.getInstance();

    mlSession = mlManager.createParams(context, options)
        .setModuleName("MLKitDsc")
        .setApiName("MLKitDsc")
        .setVersion("3.7.0.301");
  }

  /**
   * Loads a whole asset into memory, sizing the buffer from available(). It returns an empty array
   * when the asset can't be opened or nothing is read, so a normal return never gives null.
   */
  public byte[] readAssetBytes(Context context, String path) {
    InputStream is = null;
    try {
      is = context.getAssets().open(path);
      int length = is.available();
      byte[] buffer = new byte[length];
      int readLen = is.read(buffer);
      // Zero or -1 means nothing was read, for example from an empty asset where available() gave
      // 0, and that is handled like a failure.
      if (readLen > 0) {
        return buffer;
      } else {
        return new byte[0];
      }
    } catch (IOException e) {
      SafeLog.error("MLKitDsc", "Load model error with IOException.");
      return new byte[0];
    } finally {
      // Closes the stream on every path; is stays null when open itself threw.
      if (is != null) {
        IoUtils.closeQuietly(is);
      }
    }
  }

  @KeepOriginal
  @Override
  public int initialize(IObjectWrapper objectWrapper, DscOptionsParcel options) throws RemoteException {
    // Module reporting starts before the model is loaded, so it also starts when loading later
    // fails.
    EventReporter.getInstance().startModule("MLKitDsc");
    context = (Context) ObjectWrapper.unwrap(objectWrapper);
    Bundle bundle = options.bundle;
    // Without a bundle no reporting parameters are built here; detect builds them on each call
    // anyway.
    if(bundle != null){
      initMlKit(context, bundle);
    }
    // Stays -1 when reading the model or the native call throws, including when the native library
    // never loaded.
    int result = -1;
    try {
      byte[] modelData = readAssetBytes(context, "HW_Doc_256.ms");

      // The model bytes and their length go to native code; an empty array from readAssetBytes
      // passes a length of 0.
      result = DocumentSkewCorrectionJNI.createInstance(modelData, modelData.length, 2);
      SafeLog.info("MLKitDsc", "cputype: " + result);
    }
    catch (Exception | UnsatisfiedLinkError e) {
      SafeLog.info("MLKitDsc", "initialize exception" + e.getMessage());
    }
    SafeLog.info("DocumentSkewCorrectionImpl", "initialize|[huawei_module_mlkit_dsc]|[30700301]");
    // The native result: negative when the model could not be loaded.
    return result;
  }

  @KeepOriginal
  @Override
  public int destroy() throws RemoteException {
    // Stops module reporting, then releases the native instance. The native return value is only
    // logged, and 0 is returned either way.
    EventReporter.getInstance().stopModule("MLKitDsc");

    int result = DocumentSkewCorrectionJNI.destroyInstance();
    SafeLog.info("MLKitDsc", "destroy code:" + result);
    return 0;
  }

  @KeepOriginal
  @Override
  public DscParcel detect(Bundle remoteParam, DscFrameParcel frame, DscOptionsParcel dscOptionsParcel) throws RemoteException {
    // Both the bundle and the frame are required; a missing one reaches the caller as a
    // RemoteException.
    if (remoteParam == null) {
      SafeLog.error("DocumentSkewCorrectionImpl", "Argument:bundle is null");
      throw new RemoteException("Argument: bundle must be mandatory");
    }
    if (frame == null) {
      SafeLog.error("DocumentSkewCorrectionImpl", "Argument:frame is null");
      throw new RemoteException("Argument: frame must be mandatory");
    }
    // Rebuilds the reporting parameters from the options bundle on each call, using the context
    // that initialize saved.
    initMlKit(context, dscOptionsParcel.bundle);
    SafeLog.info("DocumentSkewCorrectionImpl", "startTime = " + System.currentTimeMillis());
    // The frame's flag picks the mode: true finds the corners in the bitmap, false straightens the
    // bitmap using corners the caller supplies.
    if (frame.isFindBorders()) {
      SafeLog.info("DocumentSkewCorrectionImpl", "find borders");
      DscParcel dscParcel = new DscParcel();
      // Native code fills this array; it is read only when findBorders returns true.
      int[] borders = new int[8];
      int width = frame.getWidth();
      int height = frame.getHeight();
      if (DocumentSkewCorrectionJNI.findBorders(frame.getBitmap(), width, height, borders)) {
        SafeLog.info("DocumentSkewCorrectionImpl", "find borders succeed!");

        // borders holds x/y pairs: top left, top right, bottom right, bottom left
        dscParcel.setTopLeft(new Point( borders[0], borders[1]));
        dscParcel.setTopRight(new Point(borders[2], borders[3]));
        dscParcel.setBottomRight(new Point(borders[4], borders[5]));
        dscParcel.setBottomLeft(new Point(borders[6], borders[7]));
        // Status 0 marks success, and the -1 in the other branches marks failure.
        dscParcel.setStatus(0);
      } else {
        SafeLog.error("DocumentSkewCorrectionImpl", "find borders failed!");
        dscParcel.setStatus(-1);
      }
      // Reported whether detection succeeded or not.
      mlManager.report(mlSession);
      SafeLog.info("DocumentSkewCorrectionImpl", "find borders endTime = " + System.currentTimeMillis());
      return dscParcel;
    } else {
      SafeLog.info("DocumentSkewCorrectionImpl", "refine image");
      // Flattened in the same corner order findBorders produces, so corners from a find pass can
      // be sent back unchanged. For example, corners (10,20), (300,15), (310,400) and (5,390)
      // become {10,20,300,15,310,400,5,390}.
      int[] borders = {frame.getTopLeft().x, frame.getTopLeft().y, frame.getTopRight().x,
          frame.getTopRight().y, frame.getBottomRight().x, frame.getBottomRight().y,
          frame.getBottomLeft().x, frame.getBottomLeft().y};
      int width = frame.getWidth();
      int height = frame.getHeight();
      // Native code returns the corrected bitmap, or null when refinement fails.
      Bitmap bitmap = DocumentSkewCorrectionJNI.refineImage(borders, frame.getBitmap(), width, height);
      DscParcel dscParcel = new DscParcel();
      // On failure only the status is set, and the result's bitmap stays null.
      if (bitmap == null) {
        SafeLog.error("DocumentSkewCorrectionImpl", "refine image failed! ");
        dscParcel.setStatus(-1);
      } else {
        SafeLog.info("DocumentSkewCorrectionImpl", "refine image succeed! ");
        dscParcel.setStatus(0);
        dscParcel.setBitmap(bitmap);
      }
      mlManager.report(mlSession);
      SafeLog.info("DocumentSkewCorrectionImpl", "refine image endTime = " + System.currentTimeMillis());
      return dscParcel;
    }
  }
}
