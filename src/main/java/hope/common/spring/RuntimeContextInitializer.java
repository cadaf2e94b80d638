/*
 * Base class that fills the shared RuntimeContext once Spring reports the application ready. It
 * records the application name from spring.application.name, plus the main class and its package
 * when Spring knows them. It then reads the implementation version of the concrete subclass's
 * package and finally calls the init() hook. Spring supplies the ResourceLoader through
 * ResourceLoaderAware and injects the ObjectMapper.
 */
package hope.common.spring;

import hope.common.runtime.Model;
import hope.common.runtime.RuntimeContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StringUtils;

import tools.jackson.databind.ObjectMapper;

/**
 * 运行时上下文初始化帮助类
 */
public abstract class RuntimeContextInitializer implements ApplicationListener<ApplicationReadyEvent>, ResourceLoaderAware {
    //log
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Taken from hope.runtime.check.module and falls back to UNCHECK when the property is absent.
     */
    @Value("${hope.runtime.check.module:UNCHECK}")
    protected Model model = Model.UNCHECK;

    protected String runTimeApplicationName;
    protected String applicationVersion;

    protected ResourceLoader loader;

    @Autowired
    protected ObjectMapper objectMapper;

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        loader = resourceLoader;
    }

    /**
     * 上下文初始化后的自定义初始化入口，此时可以获取所有Spring容器中的Bean
     */
    protected void init() {

    }

    @Override
    public void onApplicationEvent(final ApplicationReadyEvent event) {
        if (logger.isDebugEnabled()) {
            logger.debug("APPLICATION_READY_EVENT");
        }
        //实例名
        runTimeApplicationName = event.getApplicationContext().getEnvironment().getProperty("spring.application.name");
        // A missing or blank name is only logged: startup goes on and that value is still stored
        // in RuntimeContext.
        if (!StringUtils.hasText(runTimeApplicationName)) {
            logger.error("NO_APPLICATION_NAME_SPECIFIC");
        }
        RuntimeContext runtimeContext = RuntimeContext.INSTANCE;
        runtimeContext.setApplication(runTimeApplicationName);
        //启动类信息
        Class mainClz = event.getSpringApplication().getMainApplicationClass();
        // Spring leaves this null when it could not deduce a main class; the main class and
        // package are then not set.
        if (mainClz != null) {
            runtimeContext.setMainClass(mainClz.getName());
            runtimeContext.setMainPackage(mainClz.getPackageName());
        }
        //当前应用版本信息
        applicationVersion = this.getClass().getPackage().getImplementationVersion();
        // Runs last, so subclasses see the RuntimeContext and the fields above already filled.
        init();
    }


}
