/*
 * Holds the authorization declared for a method as three independent settings, each null until
 * set: a LowLimitRiskyMode, an expression string and an RBAC rule. The setters return this for
 * chaining, and nothing here checks or combines the three.
 */
package hope.common.proto.swagger;

/**
 * The authorization that a method's proto declares.
 */
public class Authorization {
    private LowLimitRiskyMode lowLimitRiskyMode;
    private String expression;
    private RBAC rbac;

    public LowLimitRiskyMode getLowLimitRiskyMode() {
        return lowLimitRiskyMode;
    }

    public Authorization setLowLimitRiskyMode(LowLimitRiskyMode lowLimitRiskyMode) {
        this.lowLimitRiskyMode = lowLimitRiskyMode;
        return this;
    }

    public String getExpression() {
        return expression;
    }

    public Authorization setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    public RBAC getRbac() {
        return rbac;
    }

    public Authorization setRbac(RBAC rbac) {
        this.rbac = rbac;
        return this;
    }

    public enum LowLimitRiskyMode {
        ANONYMOUS,
        LOGIN,
        ACTIVE
    }
}
