/*
 * Every dialog is built by newAlert, which sets the program title, the header and, when the main
 * window is showing, that window as owner. Each one then blocks in showAndWait until the user
 * answers. The confirmations return true only for OK, and alertPackGenerated returns true only for
 * its own open button.
 */
package com.st.configurator.util;

import com.st.configurator.controller.AppController;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;

/**
 * The program's dialogs: messages, confirmations and HTML help pages. All of them wait for the
 * user and must be shown from the FX thread.
 */
public class ConfiguratorAlert {

	/**
	 * show logs each message at debug level before displaying it.
	 */
	static final Logger LOG = Logger.getLogger(ConfiguratorAlert.class.getName());

	private static final String TITLE = "Pack Configurator";

	public void alertError(String msg) {
		show(AlertType.ERROR, "Error", msg);
	}

	public void alertInfo(String msg) {
		show(AlertType.INFORMATION, "Information", msg);
	}

	public void alertInfo(String header, String msg) {
		show(AlertType.INFORMATION, header, msg);
	}

	public static void alertWarning(String msg) {
		show(AlertType.WARNING, "Warning", msg);
	}

	/**
	 * Returns true when the user asks for the project folder to be opened.
	 */
	public boolean alertPackGenerated() {
		// ButtonData.YES lets the platform place this button where an affirmative answer normally
		// sits.
		ButtonType open = new ButtonType("Open project folder", ButtonData.YES);
		Alert alert = newAlert(AlertType.INFORMATION, "Pack generated", "The pack has been generated successfully.");
		alert.getButtonTypes().setAll(open, ButtonType.CLOSE);
		// Closing the window without a button gives an empty answer, which counts as CLOSE and so
		// yields false.
		return alert.showAndWait().orElse(ButtonType.CLOSE) == open;
	}

	public void alertHtml(String resourcePath) {
		alertHtml(resourcePath, null, null);
	}

	/**
	 * Shows a help page of the class path, with a link to an external page when one is given.
	 */
	public void alertHtml(String resourcePath, String link, String linkText) {
		WebView webView = new WebView();
		webView.setPrefSize(640, 480);
		// resourcePath must name an existing class-path resource, resolved as Class.getResource
		// does relative to this class's package unless it starts with '/'; otherwise getResource
		// gives null and the call fails.
		webView.getEngine().load(ConfiguratorAlert.class.getResource(resourcePath).toExternalForm());
		VBox content = new VBox(5, webView);
		if (link != null) {
			Hyperlink hyperlink = new Hyperlink(linkText);
			hyperlink.setOnAction(event -> Tools.openExternal(link));
			content.getChildren().add(hyperlink);
		}
		// No content text is given, since the dialog pane's content is replaced by the page and
		// link just below.
		Alert alert = newAlert(AlertType.INFORMATION, "Help", null);
		alert.getDialogPane().setContent(content);
		alert.setResizable(true);
		alert.showAndWait();
	}

	/**
	 * Asks only when the open project has unsaved changes.
	 */
	public static boolean okToLeave() {
		// The || short-circuits, so the question is shown only when there are unsaved changes;
		// otherwise the result is true at once.
		return !AppController.isProjectNotSaved()
				|| confirm("The project has unsaved changes.\nLeave it without saving?");
	}

	public static boolean okToDelete() {
		return confirm("Delete this item?");
	}

	public static boolean okToDeleteParam() {
		return confirm("Delete this parameter?");
	}

	public static boolean okToDeleteDefine() {
		return confirm("Delete this define?");
	}

	public static boolean okToDeleteCondition() {
		return confirm("Delete this condition?");
	}

	public static boolean okToNotApply() {
		return confirm("Your modifications are not applied.\nDiscard them?");
	}

	private static boolean confirm(String msg) {
		Optional<ButtonType> answer = newAlert(AlertType.CONFIRMATION, "Confirmation", msg).showAndWait();
		// Cancel or closing the window gives false.
		return answer.isPresent() && answer.get() == ButtonType.OK;
	}

	private static void show(AlertType type, String header, String msg) {
		LOG.debug(header + ": " + msg);
		newAlert(type, header, msg).showAndWait();
	}

	private static Alert newAlert(AlertType type, String header, String msg) {
		Alert alert = new Alert(type, msg);
		alert.setTitle(TITLE);
		alert.setHeaderText(header);
		// The owner must be set before the dialog is shown; without a visible main window the
		// alert is left unowned rather than attached to a hidden one.
		if (AppController.getRootWindow() != null && AppController.getRootWindow().isShowing()) {
			alert.initOwner(AppController.getRootWindow());
		}
		return alert;
	}
}
