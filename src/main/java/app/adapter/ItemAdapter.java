/*
 * Concrete AdapterBase with nothing added, built through the static create factory.
 */
package app.adapter;

public final class ItemAdapter extends AdapterBase {
    public static ItemAdapter create() {
        return new ItemAdapter();
    }
}
