/*
 * Opens the launcher screen with no prior log-in and checks that its trip layout is present.
 */
package com.solvetra;

import static org.junit.Assert.assertNotNull;

import com.solvetra.activity.MainSlidingActivity;

import org.junit.Test;

public class StartTest extends JobTest {

	@Test
	public void launcherOpensAsGuest() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		assertNotNull(main.findViewById(R.id.layout_trip));
	}
}
