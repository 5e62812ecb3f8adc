/*
 * Declares logging at five levels, e, w, i, d and v, each taking either a plain message with
 * format args or a Throwable followed by the message.
 */
package co.ralvenor.mobile.tools.logging;

/** An interface providing logging functionality. */
public interface Log {

  void e(String message, Object... args);

  /**
   * The Throwable overloads let an implementation record the error along with the message.
   */
  void e(Throwable t, String message, Object... args);

  void w(String message, Object... args);

  void w(Throwable t, String message, Object... args);

  void i(String message, Object... args);

  void i(Throwable t, String message, Object... args);

  void d(String message, Object... args);

  void d(Throwable t, String message, Object... args);

  void v(String message, Object... args);

  void v(Throwable t, String message, Object... args);

}
