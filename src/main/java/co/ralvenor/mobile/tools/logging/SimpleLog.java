/*
 * Logs through Timber under a fixed tag, one instance per name it is given. Every method sets the
 * one-time Timber tag, then makes the Timber call at the same level, passing the message, args and
 * any Throwable straight through.
 */
package co.ralvenor.mobile.tools.logging;

import timber.log.Timber;

/** A simple log using {@link Timber} to handle logging. */
public class SimpleLog implements Log {

  /**
   * LogFactory.create supplies the class name here.
   */
  private final String tag;

  public SimpleLog(final String tag) {
    this.tag = tag;
  }

  @Override
  public void i(String message, Object... args) {
    // Timber.tag applies only to the next log call on the current thread, so it must be set right
    // before each call; without it the message gets the planted tree's default tag.
    Timber.tag(tag);
    Timber.i(message, args);
  }

  @Override
  public void i(Throwable t, String message, Object... args) {
    Timber.tag(tag);
    // Timber appends the Throwable's stack trace to the logged message.
    Timber.i(t, message, args);
  }

  @Override
  public void d(String message, Object... args) {
    Timber.tag(tag);
    Timber.d(message, args);
  }

  @Override
  public void d(Throwable t, String message, Object... args) {
    Timber.tag(tag);
    Timber.d(t, message, args);
  }

  @Override
  public void v(String message, Object... args) {
    Timber.tag(tag);
    Timber.v(message, args);
  }

  @Override
  public void v(Throwable t, String message, Object... args) {
    Timber.tag(tag);
    Timber.v(t, message, args);
  }

  @Override
  public void e(String message, Object... args) {
    Timber.tag(tag);
    Timber.e(message, args);
  }

  @Override
  public void e(Throwable t, String message, Object... args) {
    Timber.tag(tag);
    Timber.e(t, message, args);
  }

  @Override
  public void w(String message, Object... args) {
    Timber.tag(tag);
    Timber.w(message, args);
  }

  @Override
  public void w(Throwable t, String message, Object... args) {
    Timber.tag(tag);
    Timber.w(t, message, args);
  }
}
