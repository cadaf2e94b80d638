package hope.common.meta.project;

/**
 * The project's authority definition: the fully qualified name of its authority enum.
 */
public class ProjectAuthority {
    private String enumClass;

    public String getEnumClass() {
        return enumClass;
    }

    public ProjectAuthority setEnumClass(String enumClass) {
        this.enumClass = enumClass;
        return this;
    }
}
