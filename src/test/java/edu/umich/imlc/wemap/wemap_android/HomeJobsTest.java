package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import edu.umich.imlc.wemap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private final Phone phone = new Phone("student@example.edu");

	private void saveMap(String name, String id) {
		((Globals) phone.app).myDB().addFile(new InternalFileMetaData(id, name, "WeMap", true), new byte[0]);
	}

	@Test
	public void launchShowsTheSavedMapsAndTheAccount() {
		saveMap("Biology", "id-1");
		saveMap("History", "id-2");
		phone.launch();
		assertTrue(phone.shows("Biology"));
		assertTrue(phone.shows("History"));
		assertEquals("student@example.edu", ((TextView) phone.activity().findViewById(R.id.myDeskEmail)).getText().toString());
		System.out.println(phone.screen());
	}
}
