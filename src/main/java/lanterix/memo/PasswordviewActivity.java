/*
 * Guards entry to the memo list with one password kept in prefs "file". The button handler first
 * turns an empty stored password into the typed entry, then compares the two. A match writes
 * "pass", starts MainActivity and finishes this screen, so Back does not return to it. A mismatch
 * sets flag "a" in prefs "error" and the screen stays open for another try.
 */
package lanterix.memo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks for the password kept in prefs "file" under "password", or sets it on the first start.
 * The right one puts MainActivity's one-time value into "pass" and opens the list.
 */
public class PasswordviewActivity extends Activity {
	
	private Intent inte = new Intent();
	
	private LinearLayout linear1;
	private TextView textview1;
	private EditText edittext1;
	private Button button1;
	
	private SharedPreferences file;
	/**
	 * Only key "a" is written here; MainActivity reads it and resets it to "false" after showing
	 * its warning.
	 */
	private SharedPreferences error;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.passwordview);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		textview1 = findViewById(R.id.textview1);
		edittext1 = findViewById(R.id.edittext1);
		button1 = findViewById(R.id.button1);
		file = getSharedPreferences("file", Activity.MODE_PRIVATE);
		error = getSharedPreferences("error", Activity.MODE_PRIVATE);
		
		button1.setOnClickListener(new OkClickListener());
	}
	
	private void initializeLogic() {
		// A missing key and an empty stored password both read as "", so both cases show the
		// set-password prompt.
		if (file.getString("password", "").equals("")) {
			textview1.setText("请设置密码");
		}
		else {
			textview1.setText("请输入密码");
		}
	}
	
	
	private void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	class OkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Returning on an empty entry means "" is never saved as the password, so "" keeps
			// meaning that no password is set yet.
			if (edittext1.getText().toString().equals("")) {
				showMessage("请输入密码");
				return;
			}
			// On the first start the entry becomes the password.
			if (file.getString("password", "").equals("")) {
				file.edit().putString("password", edittext1.getText().toString()).commit();
			}
			// The stored value is read again after the possible write above, so on the first start
			// the new password always matches and the list opens at once.
			if (file.getString("password", "").equals(edittext1.getText().toString())) {
				file.edit().putString("pass", "TTclubfalala94338867-+..").commit();
				inte.setClass(getApplicationContext(), MainActivity.class);
				startActivity(inte);
				finish();
			}
			else {
				// MainActivity shows its warning the next time it opens.
				error.edit().putString("a", "true").commit();
				showMessage("密码错误");
			}
		}
	}
}
