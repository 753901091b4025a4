package com.cyterix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The app's start, not a test: `mvn -q test -Dtest=Start` launches the app against the stand-ins
// and prints what its first screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		final AppRun app = new AppRun(true);
		app.launch();
		// Fails with an AssertionError listing the screen's texts if home is not shown within 30
		// s.
		app.waitFor(app::home);
		System.out.println("First screen: " + app.screen());
		app.stop();
	}
}
