/*
 * Robolectric tests for the memo editor. It is opened with the memo's key in extra "title" and
 * stores the title in prefs "file1" and the body in prefs "file" under that key. The tests check
 * that the default mode hides the save view and writes on every text change. They check that
 * "button" mode writes only on a click of the save view, and that the editor's clock stops when
 * the screen is destroyed.
 */
package lanterix.memo;

import static lanterix.memo.MainActivityTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmobwActivityTest {
	
	private final SharedPreferences file = prefs("file");
	private final SharedPreferences file1 = prefs("file1");
	
	private ActivityController<EmobwActivity> startKey(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmobwActivity.class).putExtra("title", key);
		// setup() runs create, start and resume, so the text listeners and the clock timer are
		// live before the test types.
		return Robolectric.buildActivity(EmobwActivity.class, intent).setup();
	}
	
	private EmobwActivity openKey(String key) {
		return startKey(key).get();
	}
	
	private static TextView view(EmobwActivity activity, int id) {
		return activity.findViewById(id);
	}
	
	@Test
	public void typingSavesAtOnceAndLabelFollowsTitle() {
		EmobwActivity activity = openKey("2");
		// With no "save" pref set the save view is gone, which is the auto-save mode.
		assertEquals(View.GONE, view(activity, R.id.textview3).getVisibility());
		view(activity, R.id.edittext2).setText("shopping");
		view(activity, R.id.edittext1).setText("milk\neggs");
		// There is no looper idle before these checks, so the writes must happen synchronously
		// inside setText.
		assertEquals("shopping", file1.getString("2", ""));
		assertEquals("milk\neggs", file.getString("2", ""));
		assertEquals("shopping", view(activity, R.id.textview2).getText().toString());
	}
	
	@Test
	public void clockTicksUntilTheEditorCloses() throws InterruptedException {
		ActivityController<EmobwActivity> controller = startKey("1");
		TextView clock = view(controller.get(), R.id.textview1);
		MainActivityTest.tick(clock);
		MainActivityTest.tick(clock);
		MainActivityTest.stopsAtDestroy(controller, clock);
	}
	
	@Test
	public void manualSaveWritesOnlyOnTheSaveView() {
		file.edit().putString("save", "button").commit();
		EmobwActivity activity = openKey("1");
		TextView save = view(activity, R.id.textview3);
		assertEquals(View.VISIBLE, save.getVisibility());
		view(activity, R.id.edittext2).setText("title");
		view(activity, R.id.edittext1).setText("body");
		assertEquals("title", view(activity, R.id.textview2).getText().toString());
		// contains, not a check for "", proves nothing at all was written under key "1" before the
		// click.
		assertFalse(file1.contains("1"));
		assertFalse(file.contains("1"));
		save.performClick();
		// Runs the work the click posted to the main looper before the prefs and the toast are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("title", file1.getString("1", ""));
		assertEquals("body", file.getString("1", ""));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}
}
