package com.st.configurator.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.control.Control;
import javafx.scene.image.ImageView;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers shared by the views and the models.
 */
public final class Tools {

	private static final Logger LOGGER = Logger.getLogger(Tools.class);

	/**
	 * Paths of up to 60 characters are shown whole.
	 */
	private static final int SHORT_PATH_LENGTH = 60;

	private static final String PDSC_SCHEMA_VERSION = "1.7.7";
	/**
	 * Printable ASCII from space to tilde; the star lets an empty text match.
	 */
	private static final String PRINTABLE_CHARS = "[ -~]*";
	/**
	 * Letters, digits, underscore, dot, plus and minus, with at least one character.
	 */
	private static final String LANG_CHARS = "[0-9a-zA-Z_.+-]+";

	private Tools() {
	}

	/**
	 * Copies a folder with everything under it; files already at the destination are replaced.
	 */
	public static void copyFullRecursive(File src, File dst) throws IOException {
		// The destination folder is created when it does not exist yet.
		FileUtils.copyDirectory(src, dst);
	}

	/**
	 * The path as it is when short enough, otherwise its start and its end around "...".
	 */
	public static String shortenProjectPath(String path) {
		if (path.length() <= SHORT_PATH_LENGTH) {
			return path;
		}
		// The result is exactly SHORT_PATH_LENGTH long. A 100-character path keeps its first 27
		// and its last 30 characters around "...", which makes 60.
		int half = SHORT_PATH_LENGTH / 2;
		return path.substring(0, half - 3) + "..." + path.substring(path.length() - half);
	}

	public static String projectNameFromFullPath(String path) {
		return new File(path).getName();
	}

	public static String projectRootDirFromFullPath(String path) {
		// Null for a bare name that has no parent folder.
		return new File(path).getParent();
	}

	public static String getDisplayableVersion() {
		return ConfiguratorConstants.ABOUT_TEXT;
	}

	/**
	 * A release version has no suffix after its three numbers.
	 */
	public static boolean isReleaseVersion() {
		// matches() needs the whole text to fit, so "V1.2.3" is a release and "V1.2.3-rc1" is not.
		return getDisplayableVersion().matches("V[0-9]+\\.[0-9]+\\.[0-9]+");
	}

	public static String getLatestSupportedPdscSchemaVersion() {
		return PDSC_SCHEMA_VERSION;
	}

	/**
	 * Opens a file or folder with the system's default application.
	 */
	public static void openExternal(File file) {
		openOnDesktop(file.getPath(), () -> {
			Desktop.getDesktop().open(file);
			return null;
		});
	}

	/**
	 * Opens a web page in the system's browser.
	 */
	public static void openExternal(String url) {
		openOnDesktop(url, () -> {
			Desktop.getDesktop().browse(new URI(url));
			return null;
		});
	}

	/**
	 * Runs the desktop call away from the FX thread; a desktop without that service only logs.
	 */
	private static void openOnDesktop(String what, Callable<Void> call) {
		// Each call gets its own thread, so a desktop call that blocks never holds the caller.
		new Thread(() -> {
			try {
				call.call();
			} catch (Exception e) {
				// Every failure ends here and never reaches the caller. This includes a URL that
				// URI cannot parse.
				LOGGER.error("Cannot open " + what, e);
			}
		}).start();
	}

	/**
	 * An image view whose image comes from the stylesheet's style class.
	 */
	public static ImageView cssIcon(String styleClass) {
		ImageView imageView = new ImageView();
		imageView.getStyleClass().add(styleClass);
		return imageView;
	}

	/**
	 * Marks the control as wrong or clears the mark, and returns isError.
	 */
	public static boolean isErrorAndSetStyle(Control control, boolean isError) {
		control.setStyle(isError ? ConfiguratorConstants.CSS_BORDER_ERROR : "");
		return isError;
	}

	public static String removeLastCharIfSpace(String text) {
		// Only one space is removed: "a  " becomes "a ".
		return text.endsWith(" ") ? text.substring(0, text.length() - 1) : text;
	}

	public static String typeDisplayedToType(String typeDisplayed) {
		return mapType(typeDisplayed, ConfiguratorConstants.supportedTypesDisplayed, ConfiguratorConstants.supportedTypes);
	}

	public static String typeToTypeDisplayed(String type) {
		return mapType(type, ConfiguratorConstants.supportedTypes, ConfiguratorConstants.supportedTypesDisplayed);
	}

	/**
	 * The entry of "to" at the index of the value in "from"; an unknown value is returned as it is.
	 */
	private static String mapType(String value, List<String> from, List<String> to) {
		int index = from.indexOf(value);
		// Both lists must keep matching entries at the same index. indexOf takes the first match,
		// so a duplicate in "from" always maps to its first position.
		return index < 0 ? value : to.get(index);
	}

	public static boolean isValidAndNotEmptyParamName(String name) {
		// The explicit empty check rejects an empty name whatever the pattern allows.
		return !name.isEmpty() && name.matches(ConfiguratorConstants.PARAM_NAME_VALID_CHARS_REGEXP);
	}

	public static boolean isValidAndNotEmptyDisplayedName(String name) {
		// The constant goes inside a bracket class, so it must hold only what is valid there. The
		// plus needs at least one character.
		return name.matches("[" + ConfiguratorConstants.LIST_DISPNAME_VALID_CHARS + "]+");
	}

	public static boolean isValidAndNotEmptyInteger(String value) {
		return value.matches("[" + ConfiguratorConstants.INTEGER_VALUE_VALID_CHARS + "]+");
	}

	public static boolean isValidAndNotEmptyHexa(String value) {
		return value.matches("[" + ConfiguratorConstants.HEXA_VALUE_VALID_CHARS + "]+");
	}

	/**
	 * Printable characters only; empty is valid.
	 */
	public static boolean isValidExprOrDiag(String text) {
		return isValidBasic(text);
	}

	public static boolean isValidBasic(String text) {
		return text.matches(PRINTABLE_CHARS);
	}

	public static boolean isValidAndNotEmptyBasic(String text) {
		// Blank text made only of spaces passes isValidBasic but is rejected here.
		return !text.trim().isEmpty() && isValidBasic(text);
	}

	public static boolean isValidAndNotEmptyPackName(String name) {
		return name.matches(ConfiguratorConstants.RESTRICTEDSTRING_REGEXP);
	}

	public static boolean isValidAndNotEmptyVendorName(String name) {
		return name.matches(ConfiguratorConstants.RESTRICTEDSTRING_REGEXP);
	}

	/**
	 * A release version (MAJOR.MINOR.PATCH...); empty is valid.
	 */
	public static boolean isValidVersion(String version) {
		return version.isEmpty() || isValidAndNotEmptyVersion(version);
	}

	public static boolean isValidAndNotEmptyVersion(String version) {
		return version.matches(ConfiguratorConstants.RELEASE_VERSION_REGEXP);
	}

	public static boolean isValidAndNotEmptyLang(String text) {
		return text.matches(LANG_CHARS);
	}
}
