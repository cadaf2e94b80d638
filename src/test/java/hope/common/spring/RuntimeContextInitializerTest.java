/*
 * Starts a small non-web Spring application twice to check that RuntimeContextInitializer fills
 * RuntimeContext before it calls init(). Recorder overrides init() and records, on each call, the
 * application name, main class and main package, the bound model, and whether an ObjectMapper was
 * injected. The list it collects therefore shows what had been set by the time init ran.
 */
package hope.common.spring;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.runtime.RuntimeContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@ExtendWith(OutputCaptureExtension.class)
class RuntimeContextInitializerTest {

    static class Recorder extends RuntimeContextInitializer {
        final List<String> seen = new ArrayList<>();

        @Override
        protected void init() {
            RuntimeContext context = RuntimeContext.INSTANCE;
            // model and objectMapper are inherited from the initializer; the last token is true
            // only when the ObjectMapper bean from App was injected.
            seen.add(context.getApplication() + " " + context.getMainClass() + " " + context.getMainPackage()
                    + " " + model + " " + (objectMapper != null));
        }
    }

    @Configuration
    static class App {
        @Bean
        ObjectMapper objectMapper() {
            return new JsonMapper();
        }

        @Bean
        Recorder recorder() {
            return new Recorder();
        }
    }

    static List<String> start(String... args) {
        SpringApplication application = new SpringApplication(App.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        application.setBannerMode(Banner.Mode.OFF);
        // Setting the main class explicitly makes the recorded main class App and the recorded
        // package hope.common.spring.
        application.setMainApplicationClass(App.class);
        try (ConfigurableApplicationContext context = application.run(args)) {
            // The context closes when the try block ends, but the Recorder's list is still
            // readable after that.
            return context.getBean(Recorder.class).seen;
        }
    }

    @Test
    void fillsRuntimeContextWhenReady(CapturedOutput output) {
        assertThat(start("--spring.application.name=shop", "--hope.runtime.check.module=UNCHECK"))
                .containsExactly("shop " + App.class.getName() + " hope.common.spring UNCHECK true");
        // Output is captured across the whole test, so this check must run before the second
        // start, which is the one expected to log the warning.
        assertThat(output).doesNotContain("NO_APPLICATION_NAME_SPECIFIC");
        // Without spring.application.name the name is recorded as null, yet the model still reads
        // UNCHECK and the ObjectMapper is still injected.
        assertThat(start()).containsExactly("null " + App.class.getName() + " hope.common.spring UNCHECK true");
        assertThat(output).contains("NO_APPLICATION_NAME_SPECIFIC");
    }
}
