/*
 * Edits one memo whose storage key arrives as the "title" intent extra: the "file" preferences
 * hold the edittext1 text and "file1" the edittext2 text, both under that same key. Every
 * keystroke is written straight to storage unless "file" maps "save" to "button", in which case
 * only textview3, shown just in that mode, writes both fields. textview2 mirrors the edittext2
 * text as it is typed, and a Timer task started in initializeLogic rewrites textview1 with the
 * time every second until onDestroy cancels it.
 */
package lanterix.memo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EmobwActivity extends Activity {
	private Timer _timer = new Timer();
	private Intent inte = new Intent();
	private Calendar c = Calendar.getInstance();
	private Calendar canyr = Calendar.getInstance();
	
	private LinearLayout linear1;
	private EditText edittext2;
	private EditText edittext1;
	private LinearLayout linear2;
	private TextView textview1;
	private TextView textview3;
	private TextView textview2;
	
	/**
	 * Shared with MainActivity under the same name; besides the memo texts under keys "1", "2" and
	 * so on, it holds the "save" mode flag read here.
	 */
	private SharedPreferences file;
	/**
	 * Holds the edittext2 text for each key, which MainActivity shows as its list rows.
	 */
	private SharedPreferences file1;
	private SharedPreferences file3;
	private TimerTask t;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.emobw);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		edittext2 = findViewById(R.id.edittext2);
		edittext1 = findViewById(R.id.edittext1);
		linear2 = findViewById(R.id.linear2);
		textview1 = findViewById(R.id.textview1);
		textview3 = findViewById(R.id.textview3);
		textview2 = findViewById(R.id.textview2);
		file = getSharedPreferences("file", Activity.MODE_PRIVATE);
		file1 = getSharedPreferences("file1", Activity.MODE_PRIVATE);
		file3 = getSharedPreferences("file3", Activity.MODE_PRIVATE);
		
		// The watchers are attached before initializeLogic fills the fields, so those setText
		// calls already fire them; in auto-save mode each one writes back the value just loaded.
		edittext1.addTextChangedListener(new Edit1Watcher());
		edittext2.addTextChangedListener(new Edit2Watcher());
		textview3.setOnClickListener(new SaveClickListener());
	}
	
	private void initializeLogic() {
		textview3.setVisibility(View.GONE);
		// textview2 is seeded from file1 as well, because Edit2Watcher keeps it equal to
		// edittext2.
		textview2.setText(file1.getString(getIntent().getStringExtra("title"), ""));
		edittext1.setText(file.getString(getIntent().getStringExtra("title"), ""));
		edittext2.setText(file1.getString(getIntent().getStringExtra("title"), ""));
		t = new ClockTask();
		// Delay 0 and period 1000 ms: the first tick runs at once, then one follows every second.
		_timer.scheduleAtFixedRate(t, 0, 1000);
		// Manual-save mode only reveals the save view here; the watchers check the same flag again
		// on every change.
		if (file.getString("save", "").equals("button")) {
			textview3.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the clock's Timer thread, which would otherwise outlive this screen.
		_timer.cancel();
	}
	
	
	private void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	
	private int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	
	private int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	
	/**
	 * Inclusive at both ends: min 3 and max 5 give nextInt(3), which is 0 to 2, plus 3, so 3 to 5;
	 * nextInt throws if max is below min.
	 */
	private int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	
	/**
	 * Keeps only the positions whose flag is true, as doubles in ascending position order.
	 */
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	
	/**
	 * Converts dp to pixels with the screen density, so 10 at density 2.0 gives 20.0.
	 */
	private float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	
	private int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	
	private int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	class Edit1Watcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			// Auto-save unless saving is done with the save button
			if (!file.getString("save", "").equals("button")) {
			        file.edit().putString(getIntent().getStringExtra("title"), edittext1.getText().toString()).commit();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			
		}
		
		@Override
		public void afterTextChanged(Editable _param1) {
			
		}
		
	}
	
	class Edit2Watcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			if (!file.getString("save", "").equals("button")) {
			        file1.edit().putString(getIntent().getStringExtra("title"), edittext2.getText().toString()).commit();
			}
			// This runs in both modes, so the mirror updates even when nothing is stored.
			textview2.setText(_param1.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			
		}
		
		@Override
		public void afterTextChanged(Editable _param1) {
			
		}
		
	}
	
	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Both fields are written whatever the mode; commit is synchronous, so the data is
			// stored before the toast shows.
			file.edit().putString(getIntent().getStringExtra("title"), edittext1.getText().toString()).commit();
			file1.edit().putString(getIntent().getStringExtra("title"), edittext2.getText().toString()).commit();
			showMessage("保存成功！");
		}
	}
	
	
	class ClockTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask.run executes on the Timer's own thread, and views may only be changed on
			// the UI thread, so the update is posted there.
			runOnUiThread(new ClockUpdater());
		}
		class ClockUpdater implements Runnable {
			@Override
			public void run() {
				c = Calendar.getInstance();
				// hh is the 12-hour field, 1 to 12, and the pattern has no AM/PM marker.
				textview1.setText(new SimpleDateFormat("hh:mm:ss").format(c.getTime()));
			}
		}
	}
}
