package hope.common.spring.aspect;

import hope.common.api.Result;
import hope.common.service.api.ServiceMethodContext;

import java.util.Map;

import org.springframework.http.ResponseEntity;

/**
 * Hooks run around a service method. The constants are keys that interceptors share in the ctx
 * map. All hooks default to no-ops, so an implementation overrides only the phases it needs.
 */
public interface Aspect {
    String START_TIME = "__start_time";
    String CHANNEL    = "__channel";
    String UPLOADER   = "__uploader";
    String DOWNLOADER = "__downloader";

    /**
     * 拦截类型
     */
    public AspectType type();

    /**
     * 拦截器优先级
     *
     * @return 默认为0
     */
    default public int priority() {
        // Every aspect that does not override this shares priority 0.
        return 0;
    }

    /**
     * 拦截器名称
     *
     * @return 默认为 {@link Aspect} 实现类的全限定名
     */
    default public String name() {
        // Two instances of the same class share this default name.
        return this.getClass().getName();
    }


    /**
     * 拦截器前置方法，Aspect实现该方法即可在{@link AopHelper}调用@{code method}前执行操作
     * <br/>
     * 类似 AOP 中 @Before
     *
     * @param method 方法相关上下文
     * @param ctx    I/O 载体
     */
    public default void before(final ServiceMethodContext method, final Map<String, Object> ctx) {

    }

    /**
     * 拦截器后置方法，Aspect实现该方法即可在{@link AopHelper}调用@{code method}后执行操作
     * <br/>
     * 类似 AOP 中 @After
     *
     * @param method 方法相关上下文
     * @param ctx    I/O 载体
     * @param result 方法返回结果
     * @param <T>    方法的返回类型
     */
    public default <T> void after(final ServiceMethodContext method, final Map<String, Object> ctx, final ResponseEntity<Result<T>> result) {

    }

    /**
     * 拦截器异常方法，Aspect实现该方法即可在{@link AopHelper}调用@{code method}，产生异常时执行操作
     * <br/>
     * 类似 AOP 中 @AfterThrowing
     *
     * @param method 方法相关上下文
     * @param ctx    I/O 载体
     */
    public default void exception(final ServiceMethodContext method, final Map<String, Object> ctx, final Throwable throwable) {

    }
}
