/*
 * Configures logging, checks that the runtime can host the JavaFX application, then starts it.
 * main first calls setupLog4j, which also routes standard output and error into the logger. It
 * then checks the Java version, JavaFX presence and, on Java 8 only, the JavaFX version. On the
 * first failed check it shows a Swing error dialog and exits with status 0. A 32-bit JVM only
 * produces a warning. Control passes to MainApplication.applicationLaunch only after every check
 * has passed, and the dialogs rely on Swing, not JavaFX.
 */
package com.st.configurator;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class is the launcher wrapper, used to catch the Java version in order to check JavaFX availability
 *
 */
public class Main {

    private static final Logger LOG = Logger.getLogger(Main.class.getName());

    private static final String LOG4J_CONFIG = "log4j.configuration";

    public static void main(String[] args) {
        // setup log4j configuration
        setupLog4j();

        LOG.info("Starting Pack Creator");

        // showMessageDialog is modal, so System.exit runs only after the user dismisses the
        // dialog.
        if (!VersionUtil.checkJavaVersion()) {
            LOG.error("Java version is invalid");
            JOptionPane.showMessageDialog(null, "Please install Java JRE 1.8.0_45 64-Bit or a more recent version", "Invalid Java Version", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        if (!VersionUtil.checkJavaFxPresence()) {
            LOG.error("JavaFX not found.");
            JOptionPane.showMessageDialog(null, VersionUtil.INVALID_JAVA_FX_MSG, "Missing JavaFX Version", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // On other Java versions this check is left to MainApplication.start, which calls
        // checkJavaFxVersionForJava11 once JavaFX is running.
        if (VersionUtil.isJava8Version() && !VersionUtil.checkJavaFxVersionForJava8()) {
            LOG.error("JavaFX not found or invalid version.");
            JOptionPane.showMessageDialog(null, VersionUtil.INVALID_JAVA_FX_MSG, "Invalid JavaFX Version", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // A 32-bit runtime is only logged; startup continues.
        if (VersionUtil.isJava32Architecture()) {
            LOG.warn("Java 32-Bits Architecture detected");

        }
        LOG.debug("Starting..");
        MainApplication.applicationLaunch(args);
    }

    /**
     * Chooses one log4j configuration in priority order: an existing log4j.configuration system
     * property is left untouched, then a properties file under the user's home .configurator
     * directory, then a resource bundled on the classpath. Each successful step sets the property,
     * which is what makes the later null checks skip the remaining sources. It ends by wrapping
     * System.out and System.err.
     */
    private static void setupLog4j() {
        // this is to get some really basic log before lof4j has been configured.
        BasicConfigurator.configure();

        // configure using file in home
        if (System.getProperty(LOG4J_CONFIG) == null) {
            String configFile = System.getProperty("user.home") + "/.configurator/log4j.properties";
            if (new File(configFile).exists()) {
                LOG.debug("Configure log4j with user file: " + configFile);
                System.setProperty(LOG4J_CONFIG, "file:" + configFile);

                PropertyConfigurator.configure(configFile);
            } else {
                LOG.debug("log4j user configuration file not found: " + configFile);
            }
        } else {
            LOG.debug("Configure log4j with defined file: " + System.getProperty(LOG4J_CONFIG));
        }

        // configure using file in jar
        if (System.getProperty(LOG4J_CONFIG) == null) {
            // Reached only when neither the system property nor the home file supplied a
            // configuration.
            URL configFile = Main.class.getClassLoader().getResource("log4j/log4j.configurator.properties");
            if (configFile != null) {
                LOG.debug("Configure log4j with default settings from " + configFile);
                System.setProperty(LOG4J_CONFIG, configFile.toString());
                PropertyConfigurator.configure(configFile);
            } else {
                LOG.debug("log4j default configuration file not found");
            }
        }

        if (System.getProperty(LOG4J_CONFIG) == null) {
            LOG.debug("log4j is not configured!");
        }

        // From here on, console output is also written to the log; the version checks in main
        // print stack traces through these streams.
        System.setOut(new RedirectStdOutToLogger(System.out));
        System.setErr(new RedirectStdErrToLogger(System.err));
    }

    /**
     * Echoes everything to the wrapped stream and collects print(String) fragments so that the
     * next println logs them as one line at debug level. For example, print("a") then println("b")
     * logs "ab".
     */
    private static class RedirectStdOutToLogger extends PrintStream {
        private String lineBuffer = "";

        public RedirectStdOutToLogger(OutputStream out) {
            super(out, true);
        }

        @Override
        public void print(String s) {
            super.print(s);
            // A "MX> " fragment is still echoed to the console but is kept out of the logged line.
            if (!"MX> ".equals(s)) {
                lineBuffer += s;
            }
        }

        @Override
        public void println() {
            // Routed through println(String) so that a pending buffer is logged and cleared.
            println("");
        }

        @Override
        public void println(String s) {
            s = lineBuffer + s;
            super.println(s);
            // The buffer is cleared whether or not debug logging is enabled.
            if (LOG.isDebugEnabled())
                LOG.debug(s);
            lineBuffer = "";
        }
    }

    /**
     * Same line buffering as the stdout wrapper, but every completed line is logged at error level
     * and no fragment is filtered out.
     */
    private static class RedirectStdErrToLogger extends PrintStream {
        private String lineBuffer = "";

        public RedirectStdErrToLogger(OutputStream out) {
            super(out, true);
        }

        @Override
        public void print(String s) {
            super.print(s);
            lineBuffer += s;
        }

        @Override
        public void println() {
            println("");
        }

        @Override
        public void println(String s) {
            s = lineBuffer + s;
            super.println(s);
            LOG.error(s);
            lineBuffer = "";
        }
    }
}
