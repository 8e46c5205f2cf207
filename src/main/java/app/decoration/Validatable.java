/*
 * A one-method contract for objects that report whether their state is usable.
 */
package app.decoration;

public interface Validatable {
    public abstract boolean isValid();
}
