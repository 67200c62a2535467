/*
 * Robolectric tests that follow the real launch path. MainActivity, created with no "pass" preset,
 * starts the password screen, which the tests drive by setting text and clicking the button. They
 * cover setting the password on the first entry and a right entry opening the list exactly once.
 * They also cover a wrong entry raising the warning flag, and an empty entry changing nothing.
 */
package lanterix.memo;

import static lanterix.memo.MainActivityTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordviewActivityTest {
	
	private final SharedPreferences file = prefs("file");
	
	/** Starts the app as the launcher does and follows it to the password screen. */
	private PasswordviewActivity start() {
		// Only create runs, because the redirect happens there; the next started intent is then
		// the password screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PasswordviewActivity.class, next).setup().get();
	}
	
	private static void enter(PasswordviewActivity activity, String password) {
		((TextView) activity.findViewById(R.id.edittext1)).setText(password);
		activity.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Opens what the password screen started and tells whether the list loaded. */
	private static boolean listOpens(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		// A list that is let in stays unfinished and gets an adapter; a refused one finishes in
		// onCreate before an adapter is set.
		return !main.isFinishing() && ((android.widget.ListView) main.findViewById(R.id.listview1)).getAdapter() != null;
	}
	
	@Test
	public void firstEntrySetsPasswordAndRightOneOpensListOnce() {
		PasswordviewActivity activity = start();
		assertEquals("请设置密码", ((TextView) activity.findViewById(R.id.textview1)).getText().toString());
		enter(activity, "1234");
		assertEquals("1234", file.getString("password", ""));
		assertTrue(activity.isFinishing());
		assertTrue(listOpens(shadowOf(activity).getNextStartedActivity()));
		
		// With a password now stored, the same screen shows the enter-password prompt instead of
		// the set prompt.
		activity = start();
		assertEquals("请输入密码", ((TextView) activity.findViewById(R.id.textview1)).getText().toString());
		enter(activity, "1234");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(listOpens(next));
		// The first launch used up the value written to "pass", so a second launch with the same
		// intent is refused.
		assertFalse(listOpens(next));
	}
	
	@Test
	public void wrongPasswordSetsWarningAndStays() {
		file.edit().putString("password", "1234").commit();
		PasswordviewActivity activity = start();
		enter(activity, "4321");
		assertEquals("true", prefs("error").getString("a", ""));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void emptyEntryOnlyShowsMessage() {
		PasswordviewActivity activity = start();
		enter(activity, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// contains proves the empty entry was not stored, so the next start still asks for a new
		// password.
		assertFalse(file.contains("password"));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
