package hope.common.service.api;

/**
 * A method in the context of the class that serves it; two made from the same class name and
 * method are equal.
 */
public record ServiceMethodContext(String clzName, ServiceMethod method) {

    public String path() {
        return method.getPath();
    }

    @Override
    public String toString() {
        return clzName + " " + path();
    }
}
