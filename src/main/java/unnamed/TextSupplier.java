/*
 * Supplies a single text value on request through getText.
 */
package unnamed;

public interface TextSupplier {
    String getText();
}
