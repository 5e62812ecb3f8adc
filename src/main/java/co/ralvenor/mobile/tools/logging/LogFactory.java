package co.ralvenor.mobile.tools.logging;

import timber.log.Timber;

/**
 * A log factory. It creates loggers bounded to specific names
 */
public final class LogFactory {

  /**
   * Plants the default tree. Only getInstance constructs this, so the first configuration plants
   * the tree once.
   */
  public LogFactory(Timber.Tree default_tree) {
    Timber.plant(default_tree);
  }

  private static final Object lock = new Object();

  private static LogFactory instance;

  /**
   * Configures the {@link LogFactory} by passing a logging tree. Additional trees are optional.
   *
   * @param default_tree The default tree
   * @param other_trees Optional trees.
   */
  public static void configure(Timber.Tree default_tree, Timber.Tree... other_trees) {

    synchronized (lock) {

      // Later calls add the new tree alongside the ones already planted instead of replacing them.
      if (LogFactory.instance != null) {
        // If loggers has already been configured
        // just plant a new logger
        Timber.plant(default_tree);
      } else {
        // Init default logger
        LogFactory.getInstance(default_tree);
      }
    }

    // Plant other logging trees
    if (other_trees != null) {
      Timber.plant(other_trees);
    }
  }

  /** Automatically configures a default {@link ConsoleTree} */
  public static void autoConfigure() {

    synchronized (lock) {
      // Only one automatic configuration is allowed. It fails if any configure call ran before it.
      if (LogFactory.instance != null) throw new IllegalStateException(
          "LogFactory is already configured!");
    }

    LogFactory.configure(new ConsoleTree());
  }

  /**
   * Instantiates a named logger.
   *
   * @param clazz The class to instantiate the logger for
   */
  public static Log create(Class<?> clazz) {
    // No prior configuration is needed, and the full class name becomes the tag. Until a tree is
    // planted, Timber has nowhere to send the messages.
    return new SimpleLog(clazz.getName());
  }

  private static LogFactory getInstance(Timber.Tree default_tree) {
    // Fast path without the lock. The second check under the lock keeps a single instance when
    // callers race.
    if (LogFactory.instance != null) {
      return LogFactory.instance;
    }

    synchronized (lock) {
      if (LogFactory.instance == null) {
        LogFactory.instance = new LogFactory(default_tree);
      }
    }
    return LogFactory.instance;
  }
}
