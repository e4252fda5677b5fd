/*
 * Abstract analytics event: subclasses supply its id, sub-id, name, model name and version, and
 * its parameters both as a Bundle and as an insertion-ordered map.
 */
package reporting;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * An analytics event with its own parameters.
 */
public abstract class AnalyticsEventBase {
    public abstract Bundle getBundle();

    public abstract LinkedHashMap<String, String> getParams();

    public abstract String getModelName();

    public abstract String getEventId();

    public abstract String getEventSubId();

    public abstract String getEventName();

    public abstract String getVersion();
}
