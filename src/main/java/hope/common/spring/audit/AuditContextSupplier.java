package hope.common.spring.audit;

/**
 * 审计上下文提供者
 * <p/>
 * 类似 {@link org.springframework.data.domain.AuditorAware<T>} , {@link AuditContextSupplier} 的存在
 * 用于审计上下文(AOP 切面)传递依赖的一些上下文信息
 * <p/>
 * 请参考类 {@link AuditContext}
 *
 */
@FunctionalInterface
public interface AuditContextSupplier {

    /**
     * Returns the shared AuditContext.EMPTY (identifier and tenant -1) for whatever type
     * parameters the caller asks for, unchecked.
     */
    AuditContextSupplier EMPTY = new AuditContextSupplier() {
        @Override
        public <Identify, Tenant> AuditContext<Identify, Tenant> get() {
            return AuditContext.EMPTY;
        }
    };

    /**
     * 返回 AuditContext
     */
    public <Identify, Tenant> AuditContext<Identify, Tenant> get();
}
