/*
 * Stand-in for the ads SDK's built request (its internal class iy; the ads SDK's request classes
 * are the host's and not rebuilt): the keywords and custom targeting an AdRequest carries.
 */
package com.google.android.gms.internal.ads;

import java.util.List;
import java.util.Map;

public class iy {
    private final List<String> keywords;

    private final Map<String, String> parameters;

    public iy(List<String> keywords, Map<String, String> parameters) {
        this.keywords = keywords;
        this.parameters = parameters;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
