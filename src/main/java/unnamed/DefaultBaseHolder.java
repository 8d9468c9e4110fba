/*
 * An empty subclass of PlayRequest that adds no fields or methods.
 */
package unnamed;

public class DefaultBaseHolder extends PlayRequest
{


}
