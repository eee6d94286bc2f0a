/*
 * Tests the syntax check of PackCreatorMathParser: parserWith registers the value name and a
 * variable "a" before setting the expression, and parse throws ParserException for an error.
 */
package com.st.configurator.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.bestcode.mathparser.ParserException;

/** The syntax check of the parameter editor: expressions over the registered names. */
class PackCreatorMathParserTest {

	private PackCreatorMathParser parserWith(String expression) {
		PackCreatorMathParser parser = new PackCreatorMathParser();
		parser.addValueAsVar();
		parser.addVar("a");
		parser.setExpression(expression);
		return parser;
	}

	@Test
	void expressionOverRegisteredNamesParses() {
		// Value, a function call, &, |, ! and <> all parse once the names are registered.
		assertDoesNotThrow(() -> parserWith("Value>0 & max(a,2)<10 | !(a <> 1)").parse());
	}

	@Test
	void unknownNameIsTheInvalidPortion() {
		ParserException ex = assertThrows(ParserException.class, () -> parserWith("Value>0 & b=1").parse());
		// The exception names the unregistered token b as the invalid portion.
		assertEquals("b", ex.getInvalidPortionOfExpression());
	}

	@Test
	void danglingOperatorIsTheInvalidPortion() {
		ParserException ex = assertThrows(ParserException.class, () -> parserWith("Value>0 &").parse());
		// A trailing operator is reported as the invalid portion.
		assertEquals("&", ex.getInvalidPortionOfExpression());
	}
}
