package com.prilaren.android.voicego;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app under Robolectric, its host here, performs the
 * inputs given in the property "inputs" (separated by '|') and prints what the screen shows after
 * the start and after each input; at the end it writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	@Test
	public void run() throws Exception {
		AppDriver app = AppDriver.start();
		System.out.println("== start\n" + app.describe());
		for (String input : System.getProperty("inputs", "").split("\\|")) {
			if (input.trim().isEmpty())
				continue;
			boolean done = app.perform(input.trim());
			System.out.println("== " + input.trim() + (done ? "" : " (nothing to press)") + "\n" + app.describe());
		}
		app.screenshot(new File("target/screen.png"));
		System.out.println("screenshot: target/screen.png");
	}
}
