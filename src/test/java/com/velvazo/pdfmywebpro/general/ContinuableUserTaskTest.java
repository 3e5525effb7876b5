/*
 * Checks how the task splits progress when the dialog's max is 10000. showConnectionOk sets 1000.
 * With 4000 total bytes, reading 1000 adds a quarter of the remaining 9000, that is 2250, for
 * 3250, and reading all 4000 reaches 10000.
 */
package com.velvazo.pdfmywebpro.general;

import static org.junit.Assert.assertEquals;

import com.velvazo.pdfmywebpro.AppHarness;
import com.velvazo.pdfmywebpro.MainActivity;

import org.junit.Test;

public class ContinuableUserTaskTest extends AppHarness {

	@Test
	public void progressGivesTenPercentToTheConnectionAndNinetyToTheBytes() {
		MainActivity activity = startMain();
		ContinuableUserTask<MainActivity> task = new ContinuableUserTask<MainActivity>(activity, "page", true, activity);
		CustomProgressDialog dialog = new CustomProgressDialog(activity);
		dialog.setMax(10000);
		task.setpDlg(dialog);
		task.onPreExecute();
		task.showConnectionOk();
		idle();
		assertEquals(1000, dialog.getProgress());
		task.setTotalBytes(4000);
		task.updateProgressBytes(1000);
		idle();
		assertEquals(1000 + 2250, dialog.getProgress());
		task.updateProgressBytes(4000);
		idle();
		assertEquals(10000, dialog.getProgress());
	}
}
