/*
 * Keeps static, process-wide lists of listener, service and handler classes; registerClasses
 * appends one class to each, so calling it twice adds each class twice.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ClassRegistry {
	public static List<Class<? extends Object>> listenerClasses = new ArrayList<>();
	public static List<Class<? extends Object>> serviceClasses = new ArrayList<>();
	public static List<Class<? extends Object>> handlerClasses = new ArrayList<>();

	public static void registerClasses() {
		listenerClasses.add(RegisteredListener.class);
		serviceClasses.add(RegisteredService.class);
		handlerClasses.add(RegisteredHandler.class);
	}
}
