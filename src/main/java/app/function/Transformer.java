/*
 * Single-method function type that maps one object to another through apply.
 */
package app.function;

public interface Transformer {
    Object apply(Object obj);
}
