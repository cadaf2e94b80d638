package hope.common.service;

import hope.common.meta.project.ProjectAuthority;
import hope.common.service.api.Service;

import java.util.Map;

/**
 * A module of the proto: its services and its project's metadata.
 */
public class Module {
    private final Services service;
    private final Project project;

    /**
     * @param services  the services keyed by name
     * @param authority the project's authority, or null when it has none
     */
    public Module(final Map<String, Service> services, final ProjectAuthority authority) {
        this.service = new Services(services);
        this.project = new Project(authority);
    }

    public Services service() {
        return service;
    }

    public Project project() {
        return project;
    }

    public record Services(Map<String, Service> services) {
    }

    public record Project(ProjectAuthority authority) {
        public ProjectAuthority getAuthority() {
            return authority;
        }
    }
}
