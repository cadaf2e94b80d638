/*
 * A security context with no module that only logs an error when afterPropertiesSet runs, marking
 * the application as unprotected.
 */
package hope.common.spring.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmptySecurityContext extends SecurityContext {

    static final Logger logger = LoggerFactory.getLogger(EmptySecurityContext.class);

    @Override
    protected hope.common.service.Module module() {
        return null;
    }

    @Override
    public void afterPropertiesSet() {
        logger.error("EMPTY_SECURITY_CONTEXT, " +
                " this application is not security protected!");
    }
}
