/*
 * Adds to the math parser a way to declare named variables that start at 0.0, logging creation
 * errors instead of throwing them.
 */
package com.st.configurator.util;

import com.bestcode.mathparser.MathParserImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PackCreatorMathParser extends MathParserImpl{
	
	public void addVar(String varName) {
		try {
			
			createVar(varName, 0.0);
		} catch (Exception ex) {
			Logger.getLogger(PackCreatorMathParser.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public void addValueAsVar() {
		this.addVar("Value");
	}
	
}
