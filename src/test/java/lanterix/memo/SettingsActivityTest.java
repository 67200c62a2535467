/*
 * Opens the settings through the list's second button. It checks that each box shows its pref and
 * flips it when clicked, and that a new MainActivity then locks or lets through to match.
 */
package lanterix.memo;

import static lanterix.memo.MainActivityTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	
	private final SharedPreferences file = prefs("file");
	
	@Test
	public void boxesShowAndSetLockAndSaveMode() {
		file.edit().putString("pass", "true").putString("save", "button").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		CheckBox lock = activity.findViewById(R.id.checkbox1);
		CheckBox save = activity.findViewById(R.id.checkbox2);
		// "pass" equal to "true" shows the lock box unticked, and "save" equal to "button" shows
		// the save box ticked.
		assertFalse(lock.isChecked());
		assertTrue(save.isChecked());
		
		lock.performClick();
		save.performClick();
		assertEquals("false", file.getString("pass", ""));
		assertEquals("auto", file.getString("save", ""));
		// With "pass" now "false", a new MainActivity finishes in onCreate instead of showing the
		// list.
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(main.isFinishing());
		
		lock.performClick();
		assertEquals("true", file.getString("pass", ""));
		// Unticking the lock writes "true", so this MainActivity stays open.
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertFalse(main.isFinishing());
	}
}
