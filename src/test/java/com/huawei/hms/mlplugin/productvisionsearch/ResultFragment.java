/*
 * Records what the plug-in hands the host's result fragment so tests can check it. process turns
 * each searched product into its title, and onResult stores every title list in results.
 * handleError stores each exception in errors and answers with handlesErrors, which is false
 * unless a test sets it.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the host's result fragment, keeping what the plug-in hands it. */
public class ResultFragment extends MLProductCyleVioCapture.AbstractProductFragment<String> {
    public final List<List<String>> results = new ArrayList<>();
    public final List<Exception> errors = new ArrayList<>();
    public boolean handlesErrors;

    @Override
    public List<String> process(List<MLProductVisionSearch> products) {
        List<String> titles = new ArrayList<>();
        for (MLProductVisionSearch product : products) {
            titles.add(product.getTitle());
        }
        return titles;
    }

    @Override
    public boolean handleError(Exception error) {
        errors.add(error);
        return handlesErrors;
    }

    @Override
    public void onResult(List<String> titles) {
        results.add(titles);
    }
}
