/*
 * Holds process-wide facts about the running application in one shared INSTANCE; the constructor
 * is private, so every reader sees the same fields. The setters return this and nothing
 * synchronizes them. In the tests RuntimeContextInitializer fills the application, main class and
 * main package, and SimpleResultBuilder reads the flag and the domain.
 */
package hope.common.runtime;

/**
 * What the running application is, filled once it has started.
 */
public class RuntimeContext {
    /**
     * Created when the class loads; code that changes it must reset it afterwards, as
     * SimpleResultBuilderTest does in a finally block.
     */
    public static final RuntimeContext INSTANCE = new RuntimeContext();

    private String application;
    private String mainClass;
    private String mainPackage;
    /**
     * When the flag below is true, SimpleResultBuilderTest expects this domain on the error entry
     * that is added for an HTTP error status.
     */
    private String domain;
    /**
     * When true, error statuses travel in Result.code and the HTTP status stays 200.
     */
    private boolean forbiddenExplicitHttpErrorCode;

    private RuntimeContext() {
    }

    public String getApplication() {
        return application;
    }

    public RuntimeContext setApplication(String application) {
        this.application = application;
        return this;
    }

    public String getMainClass() {
        return mainClass;
    }

    public RuntimeContext setMainClass(String mainClass) {
        this.mainClass = mainClass;
        return this;
    }

    public String getMainPackage() {
        return mainPackage;
    }

    public RuntimeContext setMainPackage(String mainPackage) {
        this.mainPackage = mainPackage;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public RuntimeContext setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public boolean isForbiddenExplicitHttpErrorCode() {
        return forbiddenExplicitHttpErrorCode;
    }

    public RuntimeContext setForbiddenExplicitHttpErrorCode(boolean forbiddenExplicitHttpErrorCode) {
        this.forbiddenExplicitHttpErrorCode = forbiddenExplicitHttpErrorCode;
        return this;
    }
}
