package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Utility class to create ScheduledExecutorService instances which
 * remove cancelled tasks from their work queue.
 * <p>
 * The behaviour can be turned on or off via the
 * {@code rx3.purge-enabled} system property (default is true).
 * </p>
 */
public final class ScheduledExecutors {

	/**
	 * Indicates if cancelled tasks are removed from the work queue
	 */
	public static final boolean removeOnCancel = getBooleanProperty(true, "rx3.purge-enabled", true, true, new SystemPropertyFunction());

	/**
	 * When getProp is false there is no lookup and defaultIfPropEmpty is returned. A missing
	 * property, or a non-fatal error while reading it, gives defaultValue. Any value other than
	 * exactly "true" gives false, so "TRUE" or "1" both turn the flag off.
	 */
	public static boolean getBooleanProperty(final boolean getProp, final String key, final boolean defaultValue, final boolean defaultIfPropEmpty, final CheckedFunction<String, String> propertySupplier) {
		if (!getProp) {
			return defaultIfPropEmpty;
		} else {
			try {
				final String value = propertySupplier.apply(key);
				if (value == null) {
					return defaultValue;
				}
				return "true".equals(value);
			} catch (Throwable ex) {
				ErrorHandler2.throwIfFatal(ex);
			}
			return defaultValue;
		}
	}

	/**
	 * Create a ScheduledExecutorService with the given ThreadFactory.
	 *
	 * @param factory the thread factory
	 *
	 * @return the ScheduledExecutorService
	 */
	public static ScheduledExecutorService newScheduledExecutor(final ThreadFactory factory) {
		// One core thread. The remove-on-cancel policy takes cancelled tasks out of the queue at
		// cancel time, instead of keeping them until their delay ends.
		final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, factory);
		executor.setRemoveOnCancelPolicy(removeOnCancel);
		return executor;
	}

	/**
	 * Function to call System.getProperty().
	 */
	public static final class SystemPropertyFunction implements CheckedFunction<String, String> {
		@Override
		public String apply(String v) {
			return System.getProperty(v);
		}
	}
}
