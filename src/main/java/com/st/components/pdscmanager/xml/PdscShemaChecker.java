/*
 * Validates a pdsc file against an XSD loaded from the classpath and collects the errors found
 * into a list reused across calls. Each check clears the list first. Errors are recorded with
 * their line number while validation goes on, and warnings go only to the log. A fatal error stops
 * validation and is recorded as one message. The result is true exactly when no message was
 * recorded.
 */
package com.st.components.pdscmanager.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks a pdsc file against the schema /schema/pdsc.xsd and keeps the messages of the last check.
 */
public class PdscShemaChecker {

	private static final Logger LOGGER = Logger.getLogger(PdscShemaChecker.class);

	private static final String SCHEMA = "/schema/pdsc.xsd";

	private List<String> messageList = new ArrayList<>();

	/** True when the file is valid; otherwise getMessageList() says why. */
	public boolean checkPdscShema(String pdscPath) {
		// Cleared at each call, so the list holds only the last check's messages; getMessageList
		// returns this same list.
		messageList.clear();
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Validator validator = factory.newSchema(PdscShemaChecker.class.getResource(SCHEMA)).newValidator();
			validator.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
					LOGGER.warn(message(e));
				}

				@Override
				public void error(SAXParseException e) {
					messageList.add(message(e));
				}

				@Override
				public void fatalError(SAXParseException e) throws SAXException {
					// Rethrowing ends validate; the exception is caught just below and recorded.
					throw e;
				}
			});
			validator.validate(new StreamSource(new File(pdscPath)));
		} catch (SAXParseException e) {
			messageList.add(message(e));
		} catch (SAXException | IOException e) {
			// Other failures, such as an unreadable file, are recorded prefixed with the path.
			messageList.add(pdscPath + ": " + e.getMessage());
		}
		return messageList.isEmpty();
	}

	private static String message(SAXParseException e) {
		return "line " + e.getLineNumber() + ": " + e.getMessage();
	}

	public List<String> getMessageList() {
		return messageList;
	}
}
