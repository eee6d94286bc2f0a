package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiCondition;
import com.st.configurator.util.ConfiguratorConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The CubeMX conditions of the project, by name. "Always" (expression "all") and "Never" always
 * exist; a parameter, platform setting or template is left out of a mode whose condition is
 * "Never".
 */
public class MxConditions {
	static final Logger LOG = Logger.getLogger(MxConditions.class.getName());

	static final String ALWAYS_EXPRESSION = "all";
	private static final String EMPTY_NAME_ERR = "- Empty name field.";
	private static final String EXISTING_NAME_ERR = "- Already existing name.";
	private static final String GENERATED_NAME_PREFIX = "Condition_";
	/** A removed component is never present, so its semaphore is replaced by false. */
	private static final String REMOVED_SEMAPHORE_VALUE = "0";

	private final List<MxCondition> mxConditionsList = new ArrayList<>();

	/**
	 * Starts with only Always and Never, as closeProject leaves it.
	 */
	public MxConditions() {
		closeProject();
	}

	public MxCondition getMxCondition(String name) {
		for (MxCondition mxCondition : mxConditionsList) {
			if (mxCondition.getName().equals(name)) {
				return mxCondition;
			}
		}
		return null;
	}

	/**
	 * Finds the condition with the given expression, and the given name too when the text is
	 * "Name::Expression". Returns null when none matches.
	 */
	public MxCondition findCondition(String text, boolean textHasNamePart) {
		String name = null;
		String expression = text;
		if (textHasNamePart) {
			// The split limit of 2 keeps "::" inside the expression. Text without "::" gives the
			// whole text as name and "" as expression, the expression of Never.
			String[] parts = text.split("::", 2);
			name = parts[0];
			expression = parts.length > 1 ? parts[1] : "";
		}
		for (MxCondition mxCondition : mxConditionsList) {
			// The first match in list order wins. Always and Never are listed first.
			if (mxCondition.getExpression().equals(expression) && (name == null || mxCondition.getName().equals(name))) {
				return mxCondition;
			}
		}
		return null;
	}

	/**
	 * Returns the condition of that name, creating it when unknown. An empty name takes the
	 * condition with the same expression, or a new one under a generated name.
	 */
	public MxCondition addCondition(String name, String expression) {
		String conditionName = name;
		// The name must not be null.
		if (conditionName.isEmpty()) {
			// This is matched by expression alone, so any existing condition with that expression
			// is reused, whatever its name.
			MxCondition sameExpression = findCondition(expression, false);
			if (sameExpression != null) {
				return sameExpression;
			}
			// This takes the lowest free number. With Condition_1 and Condition_3 taken, it gives
			// Condition_2.
			int number = 1;
			while (getMxCondition(GENERATED_NAME_PREFIX + number) != null) {
				number++;
			}
			conditionName = GENERATED_NAME_PREFIX + number;
		}
		MxCondition mxCondition = getMxCondition(conditionName);
		if (mxCondition == null) {
			mxCondition = new MxCondition(conditionName, expression);
			mxConditionsList.add(mxCondition);
		} else if (!mxCondition.getExpression().equals(expression)) {
			LOG.warn("Condition " + conditionName + " kept with expression " + mxCondition.getExpression()
					+ ", not " + expression);
		}
		return mxCondition;
	}

	/**
	 * The condition written in the XML files as "all", "Name::Expression" or a bare expression;
	 * no text at all means "Always".
	 */
	MxCondition getFromXmlText(String text) {
		// Null, "" and "all" all resolve to the listed Always condition.
		if (text == null || text.isEmpty() || text.equals(ALWAYS_EXPRESSION)) {
			return getMxCondition(ConfiguratorConstants.ALWAYS_CONDITION_NAME);
		}
		if (text.contains("::")) {
			// "A::x::y" gives name "A" and expression "x::y".
			String[] parts = text.split("::", 2);
			return addCondition(parts[0], parts[1]);
		}
		return addCondition("", text);
	}

	public UiCondition getUiCondition(String name) {
		MxCondition mxCondition = getMxCondition(name);
		return mxCondition == null ? null : mxCondition.getUiCondition();
	}

	public List<UiCondition> getUiConditionsList() {
		List<UiCondition> uiConditionsList = new ArrayList<>();
		for (MxCondition mxCondition : mxConditionsList) {
			uiConditionsList.add(mxCondition.getUiCondition());
		}
		return uiConditionsList;
	}

	/**
	 * Returns "" when the name can be given to a condition, otherwise the reason why not.
	 */
	public String checkNewName(String newName) {
		// The name must not be null.
		if (newName.isEmpty()) {
			return EMPTY_NAME_ERR;
		}
		return getMxCondition(newName) == null ? "" : EXISTING_NAME_ERR;
	}

	/**
	 * Sets the expression of the condition; everything that uses it follows.
	 */
	public void updateCondition(String name, String expression) {
		// This throws NullPointerException when no condition has that name.
		getMxCondition(name).setExpression(expression);
	}

	/**
	 * Renames the condition; everything that uses it follows.
	 */
	public void renameCondition(String oldName, String newName) {
		// This throws NullPointerException for an unknown old name. Nothing here checks the new
		// name; checkNewName reports empty or taken names.
		getMxCondition(oldName).setName(newName);
	}

	/**
	 * Deletes a condition; "Always" and "Never" stay.
	 */
	public void deleteCondition(String name) {
		if (!name.equals(ConfiguratorConstants.ALWAYS_CONDITION_NAME)
				&& !name.equals(ConfiguratorConstants.NEVER_CONDITION_NAME)) {
			// Holders of the removed object keep it with its name and expression, but it is no
			// longer listed or found by name.
			mxConditionsList.removeIf(mxCondition -> mxCondition.getName().equals(name));
		}
	}

	/**
	 * Renames a semaphore in every expression, as a whole word only.
	 */
	public void updateSemaphore(String oldName, String newName) {
		replaceSemaphore(oldName, newName);
	}

	public void removeSemaphore(String name) {
		replaceSemaphore(name, REMOVED_SEMAPHORE_VALUE);
	}

	private void replaceSemaphore(String semaphoreName, String replacement) {
		// The name must not touch word characters on either side. Renaming SEM changes "SEM" and
		// "!SEM" but not "SEM2" or "MY_SEM". Pattern.quote makes the name literal.
		Pattern pattern = Pattern.compile("(?<!\\w)" + Pattern.quote(semaphoreName) + "(?!\\w)");
		for (MxCondition mxCondition : mxConditionsList) {
			// quoteReplacement keeps "$" and "\" in the replacement literal.
			mxCondition.setExpression(pattern.matcher(mxCondition.getExpression()).replaceAll(Matcher.quoteReplacement(replacement)));
		}
	}

	/**
	 * Keeps only "Always" and "Never".
	 */
	public void closeProject() {
		// This makes new Always and Never objects. Objects handed out before are no longer listed.
		mxConditionsList.clear();
		mxConditionsList.add(new MxCondition(ConfiguratorConstants.ALWAYS_CONDITION_NAME, ALWAYS_EXPRESSION));
		mxConditionsList.add(new MxCondition(ConfiguratorConstants.NEVER_CONDITION_NAME, ""));
	}
}
