/*
 * Robolectric tests for the memo list. They also provide helpers the other test classes share:
 * prefs opens the same named stores the activities use, while tick and stopsAtDestroy check a
 * clock label that a Timer updates. Memos live under keys "1" up to the count in "num", with
 * titles in "file1" and bodies in "file". Each test seeds these stores, drives clicks, list items
 * and dialogs, then reads back the prefs and the next started intent.
 */
package lanterix.memo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	private final SharedPreferences file = prefs("file");
	private final SharedPreferences file1 = prefs("file1");
	
	static SharedPreferences prefs(String name) {
		// Same name and mode as the activities' getSharedPreferences calls, so tests read and
		// write the very store the code uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE);
	}
	
	/** Opens the list unlocked, with memos "a", "b", "c" under keys 1 to 3. */
	private ActivityController<MainActivity> startList() {
		// "pass" set to "true" skips the password check, so the list loads. commit writes
		// synchronously, so the values are in place before setup creates the activity.
		file.edit().putString("pass", "true").putString("num", "3").putString("1", "A").putString("2", "B").putString("3", "C").commit();
		file1.edit().putString("1", "a").putString("2", "b").putString("3", "c").commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
	
	private MainActivity openList() {
		return startList().get();
	}
	
	/** Waits for the Timer's next tick to reach the paused main looper and checks the new time. */
	static void tick(TextView clock) throws InterruptedException {
		String before = clock.getText().toString();
		// Waits at most 30 rounds of 100 ms, about 3 s. The Timer runs on its own thread, so real
		// time must pass, and idle then runs the label update it posted to the paused main looper.
		for (int i = 0; i < 30 && clock.getText().toString().equals(before); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(before, clock.getText().toString());
		// The text must be two digits each for hours, minutes and seconds, as in 09:05:30.
		assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}
	
	/** Destroys the screen and checks that its Timer no longer posts ticks. */
	static void stopsAtDestroy(ActivityController<?> controller, TextView clock) throws InterruptedException {
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The label is overwritten after destroy, and the 1.5 s sleep gives a still-running Timer
		// time to post a tick. The idle that follows would then replace "stopped" with a time.
		clock.setText("stopped");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stopped", clock.getText().toString());
	}
	
	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listview1);
	}
	
	@Test
	public void launcherIntentOpensMainActivityWhichAsksForThePassword() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("lanterix.memo");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Only create runs, so the lock check happens in onCreate: with no "pass" preset,
		// MainActivity writes "false" and hands off to the password screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).create().get();
		assertEquals("false", file.getString("pass", ""));
		assertEquals(PasswordviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void warningShowsOnceAndResetsTheFlag() {
		prefs("error").edit().putString("a", "true").commit();
		openList();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("警告", shadowOf(dialog).getTitle().toString());
		// Showing the warning resets the flag to "false", which is why the second open shows no
		// dialog.
		assertEquals("false", prefs("error").getString("a", ""));
		// Clears the recorded dialog so that the null check below sees only what the second open
		// shows.
		ShadowAlertDialog.reset();
		openList();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void listShowsTitlesInKeyOrder() {
		ListView listview = list(openList());
		assertEquals(3, listview.getAdapter().getCount());
		assertEquals("a", listview.getAdapter().getItem(0));
		assertEquals("c", listview.getAdapter().getItem(2));
	}
	
	@Test
	public void addRaisesCountAndOpensEditorOnNewKey() {
		MainActivity activity = openList();
		activity.findViewById(R.id.button1).performClick();
		assertEquals("4", file.getString("num", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmobwActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("title"));
	}
	
	@Test
	public void tappingItemOpensEditorFilledWithThatMemo() {
		MainActivity activity = openList();
		// Position 1 maps to key "2", because the key is the position plus one.
		list(activity).performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("title"));
		EmobwActivity editor = Robolectric.buildActivity(EmobwActivity.class, next).setup().get();
		assertEquals("b", ((TextView) editor.findViewById(R.id.edittext2)).getText().toString());
		assertEquals("B", ((TextView) editor.findViewById(R.id.edittext1)).getText().toString());
	}
	
	private AlertDialog longPress(MainActivity activity, int position) {
		ListView listview = list(activity);
		// The listener is called directly and must return true to consume the long press before
		// the confirm dialog appears.
		assertTrue(listview.getOnItemLongClickListener().onItemLongClick(listview, null, position, position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此项？", shadowOf(dialog).getMessage().toString());
		return dialog;
	}
	
	@Test
	public void deleteMovesLaterMemosDownAndCancelKeepsAll() {
		MainActivity activity = openList();
		longPress(activity, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("3", file.getString("num", ""));
		
		// Deleting position 0, key "1", shifts keys "2" and "3" down to "1" and "2" in both
		// stores. It removes key "3" and lowers "num" from 3 to 2. The adapter is then rebuilt, so
		// item 1 is "c".
		longPress(activity, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", file.getString("num", ""));
		assertEquals("b", file1.getString("1", ""));
		assertEquals("C", file.getString("2", ""));
		assertFalse(file1.contains("3"));
		assertFalse(file.contains("3"));
		assertEquals(2, list(activity).getAdapter().getCount());
		assertEquals("c", list(activity).getAdapter().getItem(1));
	}
	
	@Test
	public void clockTicksAndTappingItClosesTheList() throws InterruptedException {
		ActivityController<MainActivity> controller = startList();
		MainActivity activity = controller.get();
		TextView clock = activity.findViewById(R.id.textview1);
		tick(clock);
		tick(clock);
		// Tapping the clock finishes the list, and stopsAtDestroy then checks that destroy
		// cancelled its timer.
		clock.performClick();
		assertTrue(activity.isFinishing());
		stopsAtDestroy(controller, clock);
	}
}
