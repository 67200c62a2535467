/*
 * Shows two string prefs of "file" as checkboxes and writes each change back with commit, so the
 * next screen that reads them sees the new mode. Box one means locked, so it is ticked whenever
 * "pass" is anything but "true". Box two is ticked only when "save" equals "button".
 */
package lanterix.memo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Sets the two values that the other screens read from prefs "file": "pass" ("false" locks the
 * app, "true" opens it straight to the list) and "save" ("button" saves with the save view,
 * "auto" on every change).
 */
public class SettingsActivity extends Activity {
	
	private LinearLayout linear1;
	private CheckBox checkbox1;
	private CheckBox checkbox2;
	
	private SharedPreferences file;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.settings);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		checkbox1 = findViewById(R.id.checkbox1);
		checkbox2 = findViewById(R.id.checkbox2);
		file = getSharedPreferences("file", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		// The boxes are set before the listeners, so showing the values writes nothing.
		checkbox1.setChecked(!file.getString("pass", "").equals("true"));
		checkbox2.setChecked(file.getString("save", "").equals("button"));
		checkbox1.setOnCheckedChangeListener(new LockCheckedListener());
		checkbox2.setOnCheckedChangeListener(new SaveCheckedListener());
	}
	
	class LockCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
			// Ticking writes "false", which makes the next MainActivity finish at once. Unticking
			// writes "true", which lets it open straight to the list.
			file.edit().putString("pass", _param2 ? "false" : "true").commit();
		}
	}
	
	class SaveCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
			// A missing or unknown "save" value shows as unticked. The first change then writes
			// either "button" or "auto", so after that the pref holds one of the two.
			file.edit().putString("save", _param2 ? "button" : "auto").commit();
		}
	}
}
