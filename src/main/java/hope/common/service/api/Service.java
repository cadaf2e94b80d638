package hope.common.service.api;

import java.util.List;

/**
 * A service of the proto: the class that serves it and its methods.
 */
public class Service {
    private String clzName;
    private List<ServiceMethod> items;

    public String getClzName() {
        return clzName;
    }

    public Service setClzName(String clzName) {
        this.clzName = clzName;
        return this;
    }

    public List<ServiceMethod> getItems() {
        return items;
    }

    public Service setItems(List<ServiceMethod> items) {
        this.items = items;
        return this;
    }
}
