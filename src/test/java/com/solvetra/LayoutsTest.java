/*
 * Inflates each XML file in the source layout folder by looking up the R.layout field that has the
 * file's name, so every layout resolves against the linked resources, then checks that the
 * exit-confirm dialog layout has its confirm text view.
 */
package com.solvetra;

import static org.junit.Assert.assertNotNull;

import java.io.File;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of src/main/res inflates through the linked resources, with the views the code looks up. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		// The folder path is relative to the working directory, so the test must run from the
		// module root.
		for (File file : new File("src/main/res/layout").listFiles()) {
			// The file name without its extension must match an R.layout field, or getField throws
			// and the test fails.
			String name = file.getName().replace(".xml", "");
			int id = R.layout.class.getField(name).getInt(null);
			assertNotNull(name, inflater.inflate(id, new FrameLayout(RuntimeEnvironment.getApplication()), false));
		}
		assertNotNull((TextView) inflater.inflate(R.layout.dialog_exit_confirm, null).findViewById(R.id.tv_confirm));
	}
}
