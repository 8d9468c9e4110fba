/*
 * Static holder of the product id, null until setProductId is called; it is volatile, so every
 * thread reads the last value set.
 */
package unnamed;

/**
 * The product the app runs as (saved as "productId" in the multi-product store).
 */
public class ProductHelper {
    private static volatile String productId;

    public static void setProductId(String id) {
        productId = id;
    }

    public static String getProductId() {
        return productId;
    }
}
