/*
 * Sends Timber log calls to a file through SLF4J and logback. The constructor makes a log folder
 * under the app's external files directory. If that works, it rebuilds the logback context so the
 * root logger writes to a rolling file that rolls by day and at 1MB, keeping five days of
 * archives. log() then maps Android priorities onto the static SLF4J logger, which reaches that
 * file through the root logger. The nested policy class supplies a remover that deletes every
 * numbered chunk of an expired day.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.rolling.helper.ArchiveRemover;
import ch.qos.logback.core.rolling.helper.FileFilterUtil;
import ch.qos.logback.core.rolling.helper.FileNamePattern;
import ch.qos.logback.core.rolling.helper.SizeAndTimeBasedArchiveRemover;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree {

    private static final String LOG_PREFIX = "mimosa-log";

    private static Logger mLogger = LoggerFactory.getLogger(FileLoggingTree.class);


    public FileLoggingTree(Context context) {
        File logsDir = new File(context.getExternalFilesDir(null) + "/MimosaLogs/");
        // If the folder neither exists nor can be created, the constructor returns before any file
        // appender is attached.
        if (!(logsDir.exists() || logsDir.mkdirs())) {
            return;
        }

        configureLogger(logsDir.getPath());
    }

    private void configureLogger(String logsDir) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset clears any appenders and settings already on the shared logback context, so
        // building this tree again replaces the file appender instead of adding a second one.
        context.reset();


        RollingFileAppender rollingFileAppender = new RollingFileAppender();
        rollingFileAppender.setContext(context);
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setFile(logsDir + "/" + LOG_PREFIX + "-latest.txt");

        SizeAndTimeBasedFNATP<ILoggingEvent> eventSizeAndTimeBasedFNATP = new SizeAndTimeBasedFNATP();

        eventSizeAndTimeBasedFNATP.setContext(context);
        eventSizeAndTimeBasedFNATP.setMaxFileSize("1MB");

        TimeBasedRollingPolicy logFilePolicy = new TimeBasedRollingPolicy();
        logFilePolicy.setContext(context);
        // %d{yyyy-MM-dd} names the day and %i the 1MB chunk within it, counted from 0, so one
        // day's archives end in .0.log, .1.log and so on.
        String logsFileNamePattern = logsDir + "/" + LOG_PREFIX + ".%d{yyyy-MM-dd}.%i.log";
        logFilePolicy.setFileNamePattern(logsFileNamePattern);
        logFilePolicy.setMaxHistory(5);
        logFilePolicy.setCleanHistoryOnStart(true);
        // The pattern string is passed in as well because this policy's archive remover builds its
        // own FileNamePattern from it.
        ILoggingEventSizeAndTimeBasedFNATP triggeringPolicy = new ILoggingEventSizeAndTimeBasedFNATP(logsFileNamePattern);
        triggeringPolicy.setMaxFileSize("1MB");
        logFilePolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);

        logFilePolicy.setParent(rollingFileAppender);
        logFilePolicy.start();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setCharset(Charset.forName("UTF-8"));
        encoder.setPattern("%date %level [%thread] %msg%n");
        encoder.start();

        // The appender is started last, after its rolling policy and encoder have been started,
        // since it uses both.
        rollingFileAppender.setRollingPolicy(logFilePolicy);
        rollingFileAppender.setEncoder(encoder);
        rollingFileAppender.start();

        ch.qos.logback.classic.Logger rootLogger
                = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // DEBUG lets through every level that log() forwards.
        rootLogger.setLevel(Level.DEBUG);

        rootLogger.addAppender(rollingFileAppender);

        StatusPrinter.print(context);
    }


    /**
     * Drops VERBOSE and prefixes the tag, so tag "Net" and message "up" become "Net: up". DEBUG
     * through ERROR are forwarded at the matching SLF4J level, and any other priority writes
     * nothing.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE) {
            return;
        }
        message = tag + ": " + message;
        switch (priority) {
            case Log.DEBUG:
                mLogger.debug(message);
                break;
            case Log.INFO:
                mLogger.info(message);
                break;
            case Log.WARN:
                mLogger.warn(message);
                break;
            case Log.ERROR:
                mLogger.error(message);
        }
    }

    private static class ILoggingEventSizeAndTimeBasedFNATP extends SizeAndTimeBasedFNATP<ILoggingEvent> {
        private final String fileNamePatternStr;

        public ILoggingEventSizeAndTimeBasedFNATP(String fileNamePatternStr) {
            this.fileNamePatternStr = fileNamePatternStr;
        }

        @Override
        protected ArchiveRemover createArchiveRemover() {
            FileNamePattern fileNamePattern = new FileNamePattern(fileNamePatternStr, context);
            return new SizeAndTimeBasedArchiveRemover(fileNamePattern, rc) {
                @Override
                public void cleanByPeriodOffset(Date now, int periodOffset) {
                    // Finds the date of the period periodOffset steps from now and builds a regex
                    // that matches that day's file names for any %i index.
                    Date dateOfPeriodToClean = ILoggingEventSizeAndTimeBasedFNATP.this.rc.getRelativeDate(now, periodOffset);
                    String regex = FileFilterUtil.afterLastSlash(fileNamePattern.toRegexForFixedDate(dateOfPeriodToClean));
                    // The index-0 file name only serves to locate the folder whose matching
                    // entries are listed and deleted.
                    File file = new File(fileNamePattern.convertMultipleArguments(dateOfPeriodToClean, 0));
                    File parentDir = file.getAbsoluteFile().getAbsoluteFile().getParentFile();
                    File[] matchingFileArray = FileFilterUtil.filesInFolderMatchingStemRegex(parentDir, regex);

                    // A null listing means nothing is deleted.
                    if (matchingFileArray == null)
                        return;
                    for (File f : matchingFileArray) {
                        f.delete();
                    }
                }
            };
        }
    }
}
