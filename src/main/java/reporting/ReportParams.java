/*
 * Mutable description of one event whose setters return this, so calls chain; toString joins
 * package, module, API and version with slashes, and EventReporter uses that string as its
 * counting key.
 */
package reporting;

/**
 * What one analytics event is about: the calling app, the module, the API and its version.
 */
public class ReportParams {
    private final String packageName;

    private String moduleName;

    private String apiName;

    private String version;

    ReportParams(String packageName) {
        this.packageName = packageName;
    }

    public ReportParams setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public ReportParams setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public ReportParams setVersion(String version) {
        this.version = version;
        return this;
    }

    String getModuleName() {
        return moduleName;
    }

    @Override
    public String toString() {
        // Unset parts print as null, e.g. "app/label/null/null" when only the module is set.
        return packageName + "/" + moduleName + "/" + apiName + "/" + version;
    }
}
