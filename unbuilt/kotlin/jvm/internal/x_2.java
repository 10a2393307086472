/*
 * Wraps a Java class and a module name as an e_2.
 */
package kotlin.jvm.internal;

public final class x_2 implements e_2 {
    private final Class jClass;
    private final String moduleName;

    /**
     * p_2.g is called on both arguments, with their names, before they are stored.
     */
    public x_2(Class jClass, String moduleName) {
        p_2.g(jClass, "jClass");
        p_2.g(moduleName, "moduleName");
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public Class a() {
        return this.jClass;
    }

    /**
     * Equality and hashing use only the class, so two instances with different module names
     * compare equal.
     */
    public boolean equals(Object other) {
        return other instanceof x_2 && p_2.b(a(), ((x_2)other).a());
    }

    public int hashCode() {
        return a().hashCode();
    }

    public String toString() {
        return a().toString() + " (Kotlin reflection is not available)";
    }
}
