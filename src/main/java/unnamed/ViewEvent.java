package unnamed;

/**
 * The data of a view, timer or named event handed to a ViewEventListener.
 */
public class ViewEvent {
}
