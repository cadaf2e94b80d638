package hope.common.proto.swagger;

/**
 * The operation schema of a method.
 */
public class Operation {
    /**
     * An operation without authorization.
     */
    public static final Operation EMPTY = new Operation();

    private Authorization authorization;

    public Authorization getAuthorization() {
        return authorization;
    }

    public Operation setAuthorization(Authorization authorization) {
        this.authorization = authorization;
        return this;
    }
}
