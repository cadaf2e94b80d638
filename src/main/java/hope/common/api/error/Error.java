/*
 * Describes one error entry of a response body as a mutable bean whose setters return this, so an
 * entry is built in one chained expression. NOT_IMPLEMENT is one shared instance, while unknown()
 * builds a new entry, code 500, on each call.
 */
package hope.common.api.error;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One error entry of a result: its code, descriptions, severity, phase, domain and properties.
 */
public class Error {
    /**
     * The entry added for HTTP 501.
     */
    public static final Error NOT_IMPLEMENT = new Error().setCode(501).setDescription("NOT_IMPLEMENTED")
            .setSeverity(Severity.ERROR).setPhase(Phase.CONTROLLER);

    private int code;
    private String description;
    private String description2;
    private Severity severity;
    private Phase phase;
    private String domain;
    /**
     * A LinkedHashMap keeps properties in the order they were first put, so their string form
     * lists them in that order; HopeErrorDetailException puts that string in its message.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * A new error for a failure of unknown cause.
     */
    public static Error unknown() {
        return new Error().setCode(500).setDescription("UNKNOWN_ERROR").setSeverity(Severity.ERROR);
    }

    public int getCode() {
        return code;
    }

    public Error setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Error setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription2() {
        return description2;
    }

    public Error setDescription2(String description2) {
        this.description2 = description2;
        return this;
    }

    public Severity getSeverity() {
        return severity;
    }

    public Error setSeverity(Severity severity) {
        this.severity = severity;
        return this;
    }

    public Phase getPhase() {
        return phase;
    }

    public Error setPhase(Phase phase) {
        this.phase = phase;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public Error setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Putting a name that is already present replaces its value but keeps its original position.
     */
    public Error setProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}
