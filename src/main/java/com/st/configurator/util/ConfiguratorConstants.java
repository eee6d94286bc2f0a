/*
 * Holds the shared strings, regular expressions, boxed numbers and read-only lists for the
 * configurator, and has no behavior beyond building them when the class loads. Several values are
 * composed from fields declared above them, such as PARAM_NAME_VALID_CHARS_REGEXP and
 * RESTRICTEDSTRING_VALID_CHARS_COMBO, because Java rejects a simple-name forward reference in a
 * static initializer. Each list wraps Arrays.asList in Collections.unmodifiableList, so add,
 * remove or set on it throws UnsupportedOperationException. Some "VALID_CHARS" values are bare
 * character-class bodies without brackets, while the "REGEXP" ones are complete patterns.
 */
package com.st.configurator.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Constants class used for Configurator application.
 * 
 *  */
public final class ConfiguratorConstants {
	
	/**
	 * Constructor.
	 */
	private ConfiguratorConstants() {
		 // Throwing instead of leaving the body empty means even a reflective call that makes this
		 // private constructor accessible fails with IllegalStateException.
		 throw new IllegalStateException("Utility class");
	}

	/**
	 * A plain label: because RELEASE_VERSION_REGEXP starts with [0-9]+, "V3.0.0" does not match
	 * that pattern, while "3.0.0" would.
	 */
	public static final String ABOUT_TEXT = "V3.0.0";
	
	/*+*****************************************************************
	 *   Windows names
	 ******************************************************************/
	public static final String OPEN_PROJECT_WINDOWS_NAME = "Select the project folder (Project Directory Name)";
	public static final String SELECT_TEMPLATE_WINDOWS_NAME = "Select a template file.";
	public static final String ALWAYS_CONDITION_NAME = "Always";
	public static final String NEVER_CONDITION_NAME = "Never";
	public static final String PLATFORMSETTINGS_TAB_NAME = "Platform Settings";
	public static final String PLATFORMSETTINGS_GROUP_NAME = "BSP";
	public static final String DEFAULT_TAB_NAME = "Parameter Settings";
	public static final String DEFAULT_GROUP_NAME = "Basic Parameters";
	public static final String DEFAULT_TEMPLATE_NAME = "default_conf.ftl";
	/*+*****************************************************************
	 *   Chars and REG EXP 
	 ******************************************************************/
	public static final String PROJECT_NAME_VALID_CHARS = " .0-9a-zA-Z_-";
	/**
	 * The no-leading-or-trailing-space rule in this help text is not expressed by
	 * PROJECT_NAME_VALID_CHARS or PROJECT_NAME_REGEXP; only NON_LEADING_TRAILING_SPACES_PATTERN
	 * expresses it.
	 */
	public static final String PROJECT_NAME_VALID_CHARS_HELP = "Alphanum, blank and '.-_' chars. No leading or trailing space.";
	/**
	 * The '*' quantifier lets matches() accept the empty string. The '/' and ':' in the class let
	 * a path such as C:/work/my-pack match, but a backslash fails. The final '-' is literal
	 * because it comes last in the class.
	 */
	public static final String FOLDERREGEXP = "[/: .0-9a-zA-Z_-]*";
	/**
	 * PROJECT_NAME_VALID_CHARS wrapped in brackets with '*', so an empty name matches, and so do
	 * names with leading or trailing blanks such as " pack ".
	 */
	public static final String PROJECT_NAME_REGEXP = "[ .0-9a-zA-Z_-]*";
	public static final String UNIX_SEPARATOR="/";
	/**
	 * \s also admits tab, newline, vertical tab, form feed and carriage return, not only the
	 * single literal space that PROJECT_NAME_REGEXP allows.
	 */
	public static final String PLATFORM_SETTING_NAME_VALID_CHARS = "[\\s0-9a-zA-Z_-]*";
	/**
	 * Unlike PARAM_NAME_VALID_CHARS, no '.' is allowed, so "my_template" matches and "my.template"
	 * does not.
	 */
	public static final String CUSTOM_TEMPLATE_VALID_CHARS = "[0-9a-zA-Z_-]*";
	/**
	 * A bare class body: the trailing '-' is literal only while it stays last once the body is
	 * wrapped in brackets, as PARAM_NAME_VALID_CHARS_REGEXP does.
	 */
	public static final String PARAM_NAME_VALID_CHARS = "0-9a-zA-Z_.-";
	/**
	 * Concatenation keeps the set and the pattern in step. It yields [0-9a-zA-Z_.-]*, which
	 * matches "gain.max-1" but not "gain max" or "gain#1".
	 */
	public static final String PARAM_NAME_VALID_CHARS_REGEXP = "[" + PARAM_NAME_VALID_CHARS + "]*";
	public static final String PARAM_NAME_VALID_CHARS_HELP = "Alphanumeric and . - _ chars";
	/**
	 * [ -~] is the ASCII range from space (0x20) to tilde (0x7E), so it covers every printable
	 * ASCII character. An accented letter or a tab fails.
	 */
	public static final String TAB_GROUP_VALID_CHARS = "[ -~]*";
	public static final String TAB_GROUP_VALID_CHARS_HELP = "Printable w/o accent characters.";
	/**
	 * A bare class body with no '-' or '.', so "A_1" fits the set and "A-1" does not.
	 */
	public static final String COND_NAME_VALID_CHARS = "0-9a-zA-Z_";
	public static final String COND_NAME_VALID_CHARS_HELP = "Alphanum and '_' chars";
	public static final String NOT_ONLY_BLANK_ERROR = "No name with only blank characters.";
	/**
	 * Anchored and needs at least one character, and it rejects any backslash, ':', '*', '?', '"',
	 * '<', '>' or '|'. "docs/readme.txt" matches, "C:/docs" fails on the colon, and "" fails on
	 * the '+'.
	 */
	public static final String PATH_REGEXP = "^[^\\\\:*?\"<>|]+$";//$NON-NLS-1$
	/**
	 * '+' needs at least one character, unlike the '*' patterns above: "my-bundle_2" matches and
	 * the empty string does not.
	 */
	public static final String RESTRICTEDSTRING_REGEXP = "[\\-_A-Za-z0-9]+";
	public static final String RESTRICTEDSTRING_VALID_CHARS = "Alphanumeric, - and _ chars";
	/**
	 * Concatenation gives "Pick one or enter a new one (Alphanumeric, - and _ chars)", so editing
	 * RESTRICTEDSTRING_VALID_CHARS changes this prompt too.
	 */
	public static final String RESTRICTEDSTRING_VALID_CHARS_COMBO = "Pick one or enter a new one (" +
			RESTRICTEDSTRING_VALID_CHARS + ")";
	public static final String RELEASE_VERSION_REGEXP =
			"[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())" +
					"((\\+[\\-\\._A-Za-z0-9]+)|())";
	/**
	 * YYYY-MM-DD with a year from 1000 to 2999, a month from 01 to 12 and a day from 01 to 31.
	 * Month lengths are not checked, so day 31 still matches with month 02. There are no anchors,
	 * so only matches() forces the whole string to fit.
	 */
	public static final String RELEASE_DATE_REGEXP = "([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))";
	public static final String VERSION_PROMPT_TEXT = "MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]";
	/**
	 * Compiled once at class load. With matches(), \S(.*\S)? needs the text to start and end with
	 * a non-blank: "a" and "my pack" match, while " my pack", "pack " and "" fail. Because '.'
	 * excludes line terminators by default, an inner newline also fails.
	 */
	public static final Pattern NON_LEADING_TRAILING_SPACES_PATTERN = Pattern.compile("\\S(.*\\S)?");
	/**
	 * A bare class body for display names. The escaped \[, \] and \\ become a literal '[', ']' and
	 * backslash once the body is wrapped in brackets, and '^' is literal because it is not first.
	 * A double quote, '&', an apostrophe, a comma, '<' and '>' are not in the set.
	 */
	public static final String LIST_DISPNAME_VALID_CHARS = " !#$%()*+./:;=?@^\\[\\]\\\\_{|}~0-9`a-zA-Z_-";
	/**
	 * Same pattern text as PLATFORM_SETTING_NAME_VALID_CHARS, so it also accepts tabs and newlines
	 * through \s.
	 */
	public static final String LIST_VALUE_VALID_CHARS = "[\\s0-9a-zA-Z_-]*";
	/**
	 * One or more name characters, then one or more '_', then a single c or h ({1}+ is a
	 * possessive exactly-once quantifier), then a literal ".ftl". Through backtracking
	 * "my_conf_c.ftl" matches with "my_conf" as the name part, while "my_conf.ftl" fails for lack
	 * of _c or _h.
	 */
	public static final String REGEX_VALID_TEMPLATE = "[a-zA-Z\\d-_]+_+([c]|[h]){1}+\\.ftl";
	public static final String CHECK_HELP_MESSAGE = "See (?) for help";
	public static final String NO_LEADING_TRAILING_SPACES = "Leading or trailing spaces forbidden";
	public static final String INTEGER_VALUE_VALID_CHARS = "0-9";
	/**
	 * Bare class bodies: "1aF" fits the hex set, but "0x1F" does not as a whole, because 'x' is
	 * absent. Only the "1F" after TYPE_HEX_PREFIX fits.
	 */
	public static final String HEXA_VALUE_VALID_CHARS = "0-9a-fA-F";
	
	/*+*****************************************************************
	 *   Prefixes display
	 ******************************************************************/
	public static final String PREFIX_MODE = "[Mode] ";
	/**
	 * Like PREFIX_MODE, each prefix ends in a space, so joining it directly to a name gives text
	 * such as "[Param] gain".
	 */
	public static final String PREFIX_PARAM = "[Param] ";
	public static final String PREFIX_PLATFORM = "[Platform] ";
	public static final String PREFIX_TEMPLATE = "[Template] ";
	
	/*+*****************************************************************
	 *   Types
	 ******************************************************************/
	public static final String TYPE_LIST = "list";
	public static final String TYPE_BOOLEAN = "boolean";
	public static final String TYPE_INTEGER = "integer";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_STRINGRW = "stringRW";
	public static final String TYPE_EXPRESSION = "expression";
	public static final String TYPE_HEXADECIMAL = "hex";

	public static final String CLONE_ITEM = "clone";
	public static final String EDIT_ITEM = "edit";
	public static final String NEW_ITEM = "new";
	public static final String COMPONENT = "component";
	public static final String BUNDLE = "bundle";
	public static final String API = "api";
	public static final String EXAMPLE = "example";
	public static final String PACKAGE = "Package";
	public static final String LANGUAGE = "Language";
	public static final String COMPILER = "Compiler";
	public static final String NO_BUNDLE = "- No Bundle -";
	public static final String DUMMY_CLASS = "ClassToBeDefined";
	public static final String DUMMY_GROUP = "GroupToBeDefined";
	public static final String DUMMY_BUNDLE = "BundleToBeDefined";
	public static final String DUMMY_VERSION = "0.0.0-VersionToBeDefined";

	/**
	 * The seven type keys line up by index with supportedTypesDisplayed, so position 2 pairs
	 * "string" with "String(Read-Only)" and position 0 pairs "stringRW" with "String". A type
	 * added to one list has to go to the same index in the other to keep that pairing.
	 */
	public static final List<String> supportedTypes = Collections
			.unmodifiableList(Arrays.asList(TYPE_STRINGRW, TYPE_EXPRESSION, TYPE_STRING,
					TYPE_INTEGER,TYPE_HEXADECIMAL, TYPE_LIST, TYPE_BOOLEAN));

	public static final String TYPE_LIST_DISPLAYED = "List";
	public static final String TYPE_INTEGER_DISPLAYED = "Integer";
	/**
	 * The read/write naming is swapped between key and label: the stored key "string" is shown as
	 * read-only, and "stringRW" is shown as plain "String".
	 */
	public static final String TYPE_STRING_DISPLAYED = "String(Read-Only)";
	public static final String TYPE_BOOLEAN_DISPLAYED = "Boolean";
	public static final String TYPE_STRINGRW_DISPLAYED = "String";
	public static final String TYPE_EXPRESSION_DISPLAYED = "Expression";
	public static final String TYPE_HEXADECIMAL_DISPLAYED = "Hexadecimal";
	public static final String TYPE_HEX_PREFIX = "0x";

	public static final List<String> supportedTypesDisplayed = Collections
			.unmodifiableList(Arrays.asList(TYPE_STRINGRW_DISPLAYED, TYPE_EXPRESSION_DISPLAYED, 
					TYPE_STRING_DISPLAYED, TYPE_INTEGER_DISPLAYED, TYPE_HEXADECIMAL_DISPLAYED, TYPE_LIST_DISPLAYED,
					TYPE_BOOLEAN_DISPLAYED));

	/*+*****************************************************************
	 *   Tree Column info
	 ******************************************************************/
	public static final double MIN_COL_WIDTH = 245.0;
	
	/* API */
	public static final String API_BSP_BUS_DRIVER = "BSP_BUS_DRIVER";
	public static final String API_BSP_COMMON_DRIVER = "BSP_COMMON_DRIVER";
	public static final String API_UNKNOWN = "Unknown";
	public static final String API_HAL_EXTI_DRIVER = "HAL_EXTI_DRIVER";
	/**
	 * Four names with API_UNKNOWN last; the list is fixed, so an added API constant is absent from
	 * APIs until it is written in here.
	 */
	public static final List<String> APIs = Collections
			.unmodifiableList(Arrays.asList(API_BSP_BUS_DRIVER,API_BSP_COMMON_DRIVER,API_HAL_EXTI_DRIVER,API_UNKNOWN));


	/*+*****************************************************************
	 *   Global
	 ******************************************************************/
	public static final String EXCEPTION_CAUGHT = "Exception caught";
	public static final String STOP_BUTTON_CLASS = "stop-button";

	public static final String POSSIBLE_VALUES_SEPARATOR = " = ";
	public static final String DELIMITER = " ";
	/**
	 * The same symbols appear as entries of LOGIC_OPERATORS ('&', '|', '!') and MATHS_OPERATORS
	 * ('(' and ')').
	 */
	public static final String AND_OPERATOR = "&";
	public static final String OR_OPERATOR = "|";
	public static final String NOT_OPERATOR = "!";
	public static final String LEFT_PARENTHESIS = "(";
	public static final String RIGHT_PARENTHESIS = ")";

	/*  MARKERS  */
	public static final String FILE_MODIFIED_MARKER = " *";
	/**
	 * Same text as FILE_MODIFIED_MARKER, so a trailing " *" on a label doesn't by itself tell
	 * which of the two markers was added.
	 */
	public static final String MANDATORY_MARKER = " *";

	/*  DESCRIPTION VISIBILITY  */
	public static final Integer DESCRIPTION_AFTER_PARAMETER = 0;
	public static final Integer NEW_DESCRIPTION = 1;
	public static final Integer MANAGE_DESCRIPTION = 2;

	/*+*****************************************************************
	 *    Registry info
	 ******************************************************************/
	public static final String EMPTY_STRING = "";
	public static final String REG_NODE_KEYNAME = "stm_packconfig";
	/**
	 * Each REG_LAST_* value is a distinct key string, so giving two constants the same text would
	 * make two remembered paths share one slot.
	 */
	public static final String REG_LAST_PDSC_PATH = "last_pdsc_path";
	public static final String REG_LAST_BDOC_PATH = "last_bundle_doc_path";
	public static final String REG_LAST_LICENSE_PATH = "last_license_path";
	public static final String REG_LAST_COMPONENT_PATH = "last_component_path";
	public static final String REG_LAST_UNTRACKED_FILE_PATH = "last_untracked_file_path";
	public static final String REG_LAST_UNTRACKED_PATH = "last_untracked_path";
	public static final String REG_LAST_FOLDER_COMPONENT_PATH = "last_folder_component_path";
	public static final String REG_LAST_FOLDER_EXAMPLE_PATH = "last_folder_example_path";
	public static final String REG_LAST_FOLDER_INCLUDE_COMPONENT_PATH = "last_folder_include_component_path";
	public static final String REG_LAST_OPEN_PATH = "last_open_path";
	public static final String REG_LAST_PROJECT_PATH = "last_project_path";
	public static final String REG_LAST_APPLICATION_TEMPLATE_PATH = "last_application_template_path";
	public static final String REG_LAST_PLATFORM_SETTING_PATH = "last_platform_setting_path";
	public static final String CUBEMX_KEYWORD = "IMPLEMENTED_WITH_STM32CUBEMX";
	public static final String CUBERULES_KEYWORD = "CUBE_RULES_COMPLIANT";

	/*+*****************************************************************
	 *   CSS styles
	 ******************************************************************/
	public static final String CSS_BORDER_DARKBLUE = "-fx-border-color: -pscol-darkblue;";
	/**
	 * Names such as -pscol-darkblue are JavaFX looked-up colors. They resolve only if a stylesheet
	 * applied to the node or one of its ancestors defines them.
	 */
	public static final String CSS_BACKGROUND_VERYLIGHTGRAY90PERCENT = "-fx-background-color: -pscol-verylightgray90percent;";
	public static final String CSS_BACKGROUND_WHITE = "-fx-background-color: -pscol-white;";
	/**
	 * The four colors and widths follow top, right, bottom, left order, so only the bottom edge is
	 * 2 pixels wide and fuchsia, while the other three are 1-pixel very light gray.
	 */
	public static final String CSS_BORDER_ERROR = "-fx-border-color: -pscol-verylightgray -pscol-verylightgray -pscol-fuchsia -pscol-verylightgray; -fx-border-width: 1 1 2 1;";
	public static final String CSS_ALIGNMENT_CENTER = "-fx-alignment: CENTER;";
	public static final String CSS_FUCHSIA_TEXT = "-fx-text-fill: -pscol-fuchsia ;";
	public static final String CSS_GREEN_TEXT = "-fx-text-fill: -pscol-darkgreen ;";
	public static final String NO_SYNTAX_ERROR_DETECTED = "No syntax error detected.";
	public static final String IMG_VIEW_ICON_ALERT = "img-view-icon-alert";

	/*  UI separators  */
	public static final String UI_MODE_PACK_SEPARATOR_CTE = " ";
	public static final String UI_MODE_BUNDLE_SEPARATOR_CTE = " ";
	/**
	 * The SEMA separators use '_' where the MODE separators use a space, so the same pack and
	 * bundle names joined each way differ only in that character.
	 */
	public static final String UI_SEMA_PACK_SEPARATOR_CTE = "_";
	public static final String UI_SEMA_BUNDLE_SEPARATOR_CTE = "_";

	/*  Popup kinds  */
	public static final String PROGRESS_POPUP = "PROGRESS_POPUP";
	public static final String ERROR_POPUP = "ERROR_POPUP";
	public static final String WAITING_POPUP = "WAITING_POPUP";
	public static final String WARNING_POPUP = "WARNING_POPUP";
	public static final String INFO_POPUP = "INFO_POPUP";

	/*+*****************************************************************
	 *   Others
	 ******************************************************************/
	public static final String PDSC_EXT = ".pdsc";
	public static final String DOT_PROJECT_DIR = ".project";
	public static final String ORIGINAL_PACK_DIR = "OriginalPack";
	public static final String CUBEMX_DIR = "STM32CubeMX";
	public static final String FILE_DIR="Files";
	public static final String PROJECT_FILE="projectFile.xml";
	public static final String UNTRACKEDFILESLIST_FILE="untrackedFilesList.txt";
	/**
	 * Both names begin with '_' and have no base, so a base "Pack1" joined directly in front gives
	 * "Pack1_Modes.xml" and "Pack1_Configs.xml".
	 */
	public static final String MODE_FILE = "_Modes.xml";
	public static final String CONFIG_FILE = "_Configs.xml";
	public static final String TEMPLATES_DIR = "templates";
	public static final String TEMPORARY_TARGET_DIR = "tmpPackConfigurator";
	public static final String FILE_NAME_SEPARATOR ="::";
	/**
	 * Same "::" text as FILE_NAME_SEPARATOR, so splitting on "::" cannot tell which of the two
	 * joined the parts.
	 */
	public static final String GENERIC_SEPARATOR ="::";

	public static final String FSCRATCH_GENERATED = "FROM_SCRATCH_GENERATED";
	public static final String FSCRATCH_NOTGENERATED ="FROM_SCRATCH_NOT_GENERATED";
	public static final String FPACK_GENERATED = "FROM_PACK_GENERATED";
	public static final String FPACK_NOTGENERATED ="FROM_PACK_NOT_GENERATED";
	public static final String NO_STATUS ="NO_STATUS";
	public static final String CUBERULES_COMPLIANT ="CUBE_RULES";
	public static final String NOT_CUBERULES_COMPLIANT ="NO_CUBE_RULES";

	/**
	 * A raw List, so elements come back as Object and need a cast to String. The suppression hides
	 * the raw-type warning. It holds fifteen category names in camelCase.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List CATEGORY = Collections
			.unmodifiableList(Arrays.asList("doc", "header", "include", "library", "object", "source", "sourceC",
					"sourceCpp", "sourceAsm", "linkerScript", "utility", "image", "preIncludeGlobal", "preIncludeLocal",
					"other"));

	public static final String FILE_TEMPL="template";
	public static final String ATTR_CONFIG="config";
	/**
	 * Built from ATTR_CONFIG and FILE_TEMPL, in that order: "config" first, then "template".
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List FILE_ATTRIBUTE = Collections
			.unmodifiableList(Arrays.asList(ATTR_CONFIG, FILE_TEMPL));

	/*+*****************************************************************
	 *   PDSC constants
	 ******************************************************************/
	public static final String CLASS_AUDIO="Audio";
	public static final String CLASS_BOARD_SUPPORT="Board Support";
	public static final String CLASS_BOARD_PART="Board Part";
	public static final String CLASS_CMSIS="CMSIS";
	public static final String CLASS_CMSIS_DRIVER="CMSIS Driver";
	/**
	 * Same text as COMPILER, so comparing against either constant gives the same result.
	 */
	public static final String CLASS_COMPILER="Compiler";
	public static final String CLASS_DATA_EXCHANGE="Data Exchange";
	public static final String CLASS_DEVICE="Device";
	public static final String CLASS_EXTENSION_BOARD="Extension Board";
	public static final String CLASS_FILE_SYSTEM="File System";
	public static final String CLASS_GRAPHICS="Graphics";
	public static final String CLASS_IOT_CLIENT="IoT Client";
	public static final String CLASS_IOT_UTILITY="IoT Utility";
	public static final String CLASS_NETWORK="Network";
	public static final String CLASS_RTOS="RTOS";
	public static final String CLASS_SECURITY="Security";
	public static final String CLASS_USB="USB";
	public static final String CLASS_UTILITY="Utility";
	public static final String GROUP_APPLICATION="Application";

	/*+*****************************************************************
	 *   MX Rules CONDITIONS constants
	 ******************************************************************/
	@SuppressWarnings({ "unchecked" })
	public static final List<String> LOGIC_OPERATORS = Collections
			.unmodifiableList(Arrays.asList("=", "&", "|", "!", "<>", "<=", ">=", ","));

	/**
	 * The two-character entries "<>", "<=" and ">=" live only in LOGIC_OPERATORS, and the
	 * parentheses only here. A lone '<' or '>' is in neither list, and '-' is only here.
	 */
	@SuppressWarnings({ "unchecked" })
	public static final List<String> MATHS_OPERATORS = Collections
			.unmodifiableList(Arrays.asList("+", "-", "*", "/", "^", "%", "(", ")"));

	/**
	 * Ten single-digit strings, so a multi-digit number such as "42" is not itself an entry; only
	 * its digits "4" and "2" are.
	 */
	@SuppressWarnings({ "unchecked" })
	public static final List<String> NUMBERS = Collections
			.unmodifiableList(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));

	/**
	 * Twenty-six names, all uppercase, so a case-sensitive contains check finds "MAX" but not
	 * "max".
	 */
	@SuppressWarnings({ "unchecked" })
	public static final List<String> MATHS_FUNC = Collections
			.unmodifiableList(Arrays.asList("MOD", "IF", "MIN", "MAX", "ABS", "CEIL", "FLOOR", 
					"SQR", "SIN", "COS", "ATAN", "SINH", "COSH", "COTAN", "TAN", "EXP", "LN", 
					"LOG", "SQRT", "SIGN", "TRUNC", "RND", "RANDOM", "INTPOW", "POW", "LOGN"));

	/**
	 * Holds all eighteen CLASS_* constants, but not GROUP_APPLICATION.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_CCLASS = Collections
			.unmodifiableList(Arrays.asList(CLASS_AUDIO, CLASS_BOARD_SUPPORT, CLASS_BOARD_PART, 
					CLASS_CMSIS, CLASS_CMSIS_DRIVER, CLASS_COMPILER, CLASS_DATA_EXCHANGE, 
					CLASS_DEVICE, CLASS_EXTENSION_BOARD, CLASS_FILE_SYSTEM, CLASS_GRAPHICS, 
					CLASS_IOT_CLIENT, CLASS_IOT_UTILITY, CLASS_NETWORK, CLASS_RTOS, 
					CLASS_SECURITY, CLASS_USB, CLASS_UTILITY));
	
	/**
	 * This list (seven entries) and PDSC_CCLASS_CUBERULES_BUNDLE (eleven) are disjoint and
	 * together give exactly the eighteen entries of PDSC_CCLASS. Keeping that split means a new
	 * class constant goes into exactly one of them.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_CCLASS_CUBERULES_NO_BUNDLE = Collections
			.unmodifiableList(Arrays.asList(CLASS_BOARD_SUPPORT, CLASS_BOARD_PART, 
					CLASS_CMSIS, CLASS_CMSIS_DRIVER, 
					CLASS_DEVICE, CLASS_EXTENSION_BOARD,CLASS_UTILITY));
	
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_CCLASS_CUBERULES_BUNDLE = Collections
			.unmodifiableList(Arrays.asList(CLASS_AUDIO,
					CLASS_COMPILER, CLASS_DATA_EXCHANGE, CLASS_FILE_SYSTEM, CLASS_GRAPHICS, 
					CLASS_IOT_CLIENT, CLASS_IOT_UTILITY, CLASS_NETWORK, CLASS_RTOS, 
					CLASS_SECURITY, CLASS_USB ));
	

	@SuppressWarnings({ "rawtypes" })
	public static final List CONDITION_DCORE = Collections
			.unmodifiableList(Arrays.asList("Cortex-M0", "Cortex-M0+", "Cortex-M1", "Cortex-M3", "Cortex-M4", 
					"Cortex-M7", "Cortex-M23", "Cortex-M33", "Cortex-M55"));

	/**
	 * A six-entry subset of CONDITION_DCORE's nine, so three core names are found only in the
	 * condition list.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DCORE = Collections
			.unmodifiableList(Arrays.asList("Cortex-M0", "Cortex-M0+", "Cortex-M3",
					"Cortex-M4", "Cortex-M7", "Cortex-M33"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_TCOMPILER = Collections
			.unmodifiableList(Arrays.asList("GCC", "G++", "ARMCC", "IAR", "Tasking", "GHS"));

	/**
	 * All six PDSC_TCOMPILER names plus two more, one being the "*" wildcard. The order differs
	 * ("G++" sits near the end here), so the two lists do not line up by index.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_REQCOMPILER = Collections
			.unmodifiableList(Arrays.asList("GCC", "ARMCC", "IAR", "Tasking", "GHS", "Cosmic", "G++", "*"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_TOPTIONS = Collections
			.unmodifiableList(Arrays.asList("AC5", "AC6", "AC6LTO"));

	@SuppressWarnings({ "rawtypes" })
	public static final List MX_TYPE = Collections
			.unmodifiableList(Arrays.asList("", "Cdefine", "Adefine", "Ldefine"));
	
	public static final String STMICRO="STMicroelectronics";
	public static final String STMICRO_DVENDOR="STMicroelectronics:13";
	/**
	 * The second entry is the STMICRO constant, so changing STMICRO's text also changes this list.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_KEYWORD = Collections
			.unmodifiableList(Arrays.asList("Cortex-M", STMICRO, "CUBEMX_MIGRATION_CAPABILITY", "STM32F0", "STM32F1", "STM32F2", 
					"STM32F3", "STM32F4", "STM32F7", "STM32G0", "STM32G4", "STM32H7", 
					"STM32L0", "STM32L1", "STM32L4", "STM32L4+", "STM32L5", "STM32LWB", "STM32L+"));

	/**
	 * Nineteen names: eight starting with 'D', eight with 'C', two with 'T', and "condition" last.
	 * Several share a name stem with a value list below, for example "Dfpu" with PDSC_DFPU and
	 * "Tcompiler" with PDSC_TCOMPILER.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_CONDITIONS_ATTRIBUTES = Collections
			.unmodifiableList(Arrays.asList("Dname", "Dcore", "Dfpu", "Dmpu", "Dtz", "Dsecure", 
					"Ddsp", "Dendian", "Cvendor", "Cbundle", "Cclass", "Cgroup", "Csub", "Cvariant", "Cversion", 
					"Capiversion", "Tcompiler", "Toptions", "condition"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DFPU = Collections
			.unmodifiableList(Arrays.asList("NO_FPU", "FPU", "SP_FPU", "DP_FPU"));

	/**
	 * The positive value comes first here and in PDSC_DTZ and PDSC_DDSP, but PDSC_DFPU and
	 * PDSC_DMVE put their NO_ value first, so the negative value has no common index across these
	 * lists.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DMPU = Collections
			.unmodifiableList(Arrays.asList("MPU", "NO_MPU"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DTZ = Collections
			.unmodifiableList(Arrays.asList("TZ", "NO_TZ"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DDSP = Collections
			.unmodifiableList(Arrays.asList("DSP", "NO_DSP"));

	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DSECURE = Collections
			.unmodifiableList(Arrays.asList("Secure", "Non-secure", "TZ-disabled"));

	
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DMVE = Collections
			.unmodifiableList(Arrays.asList("NO_MVE", "MVE", "FP_MVE"));
	
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_DENDIAN = Collections
			.unmodifiableList(Arrays.asList("Little-endian", "Big-endian", "Configurable"));

	/* Condition  balise Types */
	public static final String DENY = "deny";
	public static final String ACCEPT = "accept";
	public static final String REQUIRE = "require";

	/**
	 * Built from DENY, ACCEPT and REQUIRE in that order, so changing one of those lowercase values
	 * changes this list too.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static final List PDSC_CONDITIONS_TYPES = Collections
			.unmodifiableList(Arrays.asList(DENY, ACCEPT, REQUIRE));

	/*+*****************************************************************
	 *   Messages validation
	 ******************************************************************/
	public static final String HELP_WILDCARD="Wild-cards supported. See (?) for help";

	/**
	 * The "- ..." messages start with a dash and a space, and the "... missing." ones below start
	 * with a space, so each reads on as text following a name. For instance "Component X" plus
	 * VERSION_MISSING_ERR gives "Component X version missing.".
	 */
	public static final String BUNDLE_NOT_FOUND_ERR="- bundle not found.";
	public static final String BUNDLE_ALREADY_EXISTS_ERR="- bundle already exists.";
	public static final String COMPONENT_NOT_FOUND_ERR="- component not found.";
	public static final String COMPONENT_ALREADY_EXISTS_ERR="- component already exists.";

	public static final String REORDERING_DIFFERENT_LISTS_ERR="- reordering: different lists.";
	/**
	 * Each REORDERING_*_NOT_FOUND message ends in ": ", so appending a name gives, for example, "-
	 * reordering: parameter not found: gain".
	 */
	public static final String REORDERING_COMPONENT_NOT_FOUND_ERR="- reordering: component not found: ";
	public static final String REORDERING_BUNDLE_NOT_FOUND_ERR="- reordering: bundle not found: ";
	public static final String REORDERING_MODE_NOT_FOUND_ERR="- reordering: mode not found: ";
	public static final String REORDERING_MODE_BAD_SIZE_ERR="- reordering: modes number not equal to components+bunbles number.";
	public static final String REORDERING_PARAMETER_NOT_FOUND_ERR="- reordering: parameter not found: ";
	public static final String REORDERING_PLATFORM_NOT_FOUND_ERR="- reordering: platform setting not found: ";
	public static final String CLASS_MISSING_ERR=" class missing.";
	public static final String CLASS_BUNDLE_MISSING_ERR=" class or bundle missing.";
	public static final String VENDOR_MISSING_ERR=" vendor missing.";
	public static final String GROUP_MISSING_ERR=" group missing.";
	public static final String FILE_MISSING_ERR=" file missing.";
	public static final String VERSION_MISSING_ERR=" version missing.";
	public static final String NAME_MISSING_ERR=" name missing.";
	public static final String DESCRIPTION_MISSING_ERR=" description missing.";
	public static final String DOC_MISSING_ERR=" doc missing.";
	public static final String COMPONENT_CREATION_ERR="To be created, component need to have at least bundle + group , or class + group.";
	public static final String BUNDLE_CREATION_ERR="To be created, bundle need to have at least bundle name + class.";
	public static final String COMPONENT_USED_IN_CONDITIONS_ERR ="Component(s) used in MX conditions building.\n"
			+"These conditions have to be updated before to delete component(s):";
	/**
	 * COMPONENT_STRING ends in ": " and CONDITION_STRING starts with four spaces, so condition
	 * lines printed after a component line sit indented beneath it.
	 */
	public static final String COMPONENT_STRING= "Component: ";
	public static final String CONDITION_STRING = "    Condition: ";
	public static final String UPDATE_COMPONENT_FILE_ERROR = "- can not modify component due to cubeRules file paths";
	public final static String COMPONENT_STAGE_TITLE = "Component editor";
	public final static String BUNDLE_STAGE_TITLE = "Bundle editor";

	/**
	 * PARAM_NAME_VALID_CHARS_REGEXP excludes '#', so a parameter name that passed that pattern
	 * cannot contain this separator. Splitting an id on '#' therefore cannot cut through such a
	 * name.
	 */
	public static final String PARAMETER_ID_SEPARATOR= "#";
	public static final String PLATFORM_ID_SEPARATOR= " : ";
	public static final String KEY_SEPARATOR = "@@";
	public final static String API_STAGE_TITLE = "Api editor";
	public static final String EXISTING_RELEASE_ERR = "- Already existing release version.";
	public static final String UNKNOWN_RELEASE_ERR = "- Release version unknwon.";
	public static final String RELEASE_MISSING_ERR="- Release missing.";

	public static final String  DESCRIPTION_NOT_FOUND_ERR="- description not found.";
	public static final String  DESCRIPTION_ALREADY_EXISTS_ERR="- description already exists.";
	public static final String  FILE_ALREADY_ADDED_ERR="- File already added.";
	/**
	 * Ends with "for ", so the name of the item already using the destination is appended directly
	 * after it.
	 */
	public static final String  DESTINATION_ERR = "- Destination error. Already used for ";
	public static final String  UNKNOWN_FILE = "- Unknown file";
	public static final String EXAMPLE_NOT_FOUND_ERR="- example not found.";
	public static final String EXAMPLE_ALREADY_EXISTS_ERR="- example already exists.";

}
