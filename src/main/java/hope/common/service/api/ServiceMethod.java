/*
 * Describes one method of a service as a mutable bean with chained setters: its path, name,
 * Operation schema and internal flag. Nothing fills defaults, so schema stays null until it is
 * set.
 */
package hope.common.service.api;

import hope.common.proto.swagger.Operation;

/**
 * A method of a service: its route, name, operation schema (may be null) and whether it is
 * internal.
 */
public class ServiceMethod {
    private String path;
    private String name;
    private Operation schema;
    /**
     * False for a new instance unless it is set.
     */
    private boolean internal;

    public String getPath() {
        return path;
    }

    public ServiceMethod setPath(String path) {
        this.path = path;
        return this;
    }

    public String getName() {
        return name;
    }

    public ServiceMethod setName(String name) {
        this.name = name;
        return this;
    }

    public Operation getSchema() {
        return schema;
    }

    public ServiceMethod setSchema(Operation schema) {
        this.schema = schema;
        return this;
    }

    public boolean isInternal() {
        return internal;
    }

    public ServiceMethod setInternal(boolean internal) {
        this.internal = internal;
        return this;
    }
}
