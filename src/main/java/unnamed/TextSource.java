/*
 * Text holder that matches recognized strings and copies itself.
 */
package unnamed;

public interface TextSource {
  String getText();

  boolean matches(String recognized);

  TextSource copy();

  @Override
  String toString();
}
