/*
 * Plain stand-in for the macOS-only Java extension that sets the dock icon; see README.md, "stubs/".
 * There is no dock outside macOS, so the icon is only kept.
 */
package com.apple.eawt;

import java.awt.Image;

public class Application {

	private static final Application APPLICATION = new Application();

	private Image dockIconImage;

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setDockIconImage(Image image) {
		dockIconImage = image;
	}
}
