/*
 * Marker type for location results that adds no members to ValueObserver.
 */
package unnamed;

public interface LocationCallback<T>  extends ValueObserver<T>{
}
