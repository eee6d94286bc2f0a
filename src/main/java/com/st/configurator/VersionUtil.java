/*
 * Checks run by Main and MainApplication at startup, read from the java.version, javafx.version
 * and sun.arch.data.model system properties and from class-loader probing. The version checks
 * catch their own exceptions and return false, so callers only need to show a dialog and exit.
 * isJava8Version chooses which JavaFX check applies. On Java 8 the JavaFX version comes from an
 * internal VersionInfo class called by reflection; on other versions it comes from the
 * javafx.version property.
 */
package com.st.configurator;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Some utilities used at launch time to detect the real Java version and check
 * JavaFX availability.
 *
 */
public final class VersionUtil {

    private static final Logger LOG = Logger.getLogger(VersionUtil.class.getName());
    static final String INVALID_JAVA_FX_MSG = "JavaFX is missing from your Java run time environment.\n"
            + "Please install JavaFX 8 or a more recent version.";

    /**
     * The throwing constructor blocks instantiation, even through reflection.
     */
    private VersionUtil() {
        throw new AssertionError();
    }

    /**
     * Check JavaFx presence
     * @return true if JavaFx available
     */
    public static boolean checkJavaFxPresence() {
        boolean isJavaFxAvailable = false;

        try {

            // Succeeds only when JavaFX classes are visible to the class loader that loaded Main.
            Main.class.getClassLoader().loadClass("com.sun.javafx.runtime.VersionInfo");
            isJavaFxAvailable = true;
        } catch (final ClassNotFoundException cnf) {
            LOG.error("Error while searching JavaFx: " + cnf.getMessage());
        } catch (final Exception ex) {
            LOG.error("Unexpected error while searching JavaFx: " + ex.getMessage());
        }

        return isJavaFxAvailable;
    }

    /**
     * Check if java 32-bits
     * @return true if java 32 bits
     */
    public static final boolean isJava32Architecture() {
        boolean isArch32 = false;

        // The property may be absent on some JVMs, so null is handled; any value other than "32"
        // yields false.
        final String archValue = System.getProperty("sun.arch.data.model");
		if (archValue != null) {
			switch (archValue) {
			case "32":
				LOG.debug("Detected Java 32 bits architecture");
				isArch32 = true;
				break;
			case "64":
				LOG.debug("Detected Java 64 bits architecture");
				break;
			default:
				LOG.debug("unknown Java bits architecture");
				break;
			}
		} else {
			LOG.debug("Cannot detect java architecture");
		}
		
		return isArch32;
	}

    /**
	 * Check Java Version
	 * @return true if java valid 
	 */
    public static final boolean checkJavaVersion() {
        // The version string is split on '.', '_' and '-'. For "1.8.0_45" the fields are [1, 8, 0,
        // 45], which gives major 1, minor 8 and update 45, so the result is true; "1.8.0_40" gives
        // false. "11.0.2" and "17-ea" return true as soon as the first field exceeds 1. "1.7.0_80"
        // is false. "1.8" is true because it has only two fields. "1.8.0" has three fields, so
        // reading index 3 throws, and the catch returns false.
        logJvmPath();
        final String javaVersion = System.getProperty("java.version");
        LOG.info("Detected Java Version = " + javaVersion);
        try {

            final String[] version = javaVersion.split("[._-]");
            int v = Integer.parseInt(version[0]);

            if (v < 1) {
                return false;
            } else if (v > 1) {
                return true;
            }
            v = Integer.parseInt(version[1]);
            if (v < 8) {
                return false;
            } else if (v != 8) {
                return true;
            } else if (version.length <= 2) {
                return true;
            }
            // Index 3 holds the update number; index 2 is skipped.
            v = Integer.parseInt(version[3]);
            if (v >= 45) {
                return true;
            }
            return false;
        } catch (final Exception e) {
            // Printed to System.err, which Main has by now redirected to the error log.
            e.printStackTrace();
            return false;
        }
    }

    /**
	 * Check Java Version
	 * @return true if java 8
	 */
    public static final boolean isJava8Version() {
        boolean isJava8 = false;

        try {
            final String javaVersion = System.getProperty("java.version");
            final String[] version = javaVersion.split("[._-]");
            int v = Integer.parseInt(version[0]);

            // Only the "1.x" numbering is recognised: "1.8.0_45" gives true, while "11.0.2" gives
            // false because its first field is 11.
            if (v == 1) {
                v = Integer.parseInt(version[1]);
                if (v == 8) {
                    
                    isJava8 = true;
                    
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return isJava8;
    }

    /**
     *
     * check Java FX version : Java 8 specific
     * @return true if JavaFx available
     */
    public static final boolean checkJavaFxVersionForJava8() {
        boolean isJavaFxAvailable = false;

		/*
         * this is a way to find what version of the JavaFX runtime is present
         * Usually the version of the binary module in jfxrt.jar is the close
         * enough.
         */
        String jfxVersion = "";

        try {
            // jfxrt.jar
            final Class<?> jfxRuntime = Main.class.getClassLoader().loadClass("com.sun.javafx.runtime.VersionInfo");
            // Because the method is looked up by reflection, this class has no compile-time
            // dependency on the internal JavaFX class.
            final Method getRuntimeVersionMethod = jfxRuntime.getMethod("getRuntimeVersion");
            // The method is static, so it is invoked with a null receiver.
            final Object resObj = getRuntimeVersionMethod.invoke(null);
            if (resObj != null && (resObj instanceof String)) {
                jfxVersion = (String) resObj;
                LOG.info("Detected JavaFx Version = "+jfxVersion);
                final String[] version = jfxVersion.split("[._-]");
                try {
                    // Only the first field counts: a version such as "8.0.45-b11" passes because 8
                    // is at least 8. A non-numeric first field is logged and yields false.
                    final int v = Integer.parseInt(version[0]);

                    if (v >= 8) {
                        isJavaFxAvailable = true;
                    }
                } catch (final Exception ex) {
                    LOG.error("Error while checking JavaFx Version: " + ex.getMessage());
                }
            }

        } catch (final Exception e) {
            LOG.error("Error while searching JavaFx: " + e.getMessage());
        }

        return isJavaFxAvailable;
    }

    /**
     *
     * check Java FX version : Java 11 specific
     * @return true if JavaFx available
     */
    public static final boolean checkJavaFxVersionForJava11() {
        boolean isJavaFxAvailable = false;
        try {
            // If the property is unset, getProperty returns null and split throws. That exception
            // is caught, so the result is false. With "11.0.2" the first field is 11, which gives
            // true.
            final String javaFxVersion = System.getProperty("javafx.version");
            LOG.info("Detected JavaFx Version = "+javaFxVersion);
            final String[] version = javaFxVersion.split("[._-]");
            final int v = Integer.parseInt(version[0]);
            if (v >= 8) {
                    isJavaFxAvailable = true;
            }
        } catch (final Exception ex) {
            LOG.error("Error while checking JavaFx Version: " + ex.getMessage());
        }
        return isJavaFxAvailable;
    }

    /**
     * Only logs java.home with the bin directory appended; the path is not returned or checked.
     */
    private static final void logJvmPath ()
    {
    	String jvmPath="";
    	jvmPath = System.getProperty("java.home");
    	jvmPath += File.separator + "bin"+ File.separator ;
    	LOG.info("Detected JVM Path = "+jvmPath);
    }
}
