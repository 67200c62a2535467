/*
 * Lists the stored memos and acts as the entry screen, routing by the "pass" value in the "file"
 * preferences. The count lives in "num", and each memo sits under the keys "1" up to that count,
 * its edittext1 text in "file" and its edittext2 text in "file1"; the list shows the "file1"
 * values, so list position p maps to key p+1. Adding raises "num" and opens EmobwActivity on the
 * new key, tapping opens the tapped key, and deleting shifts later keys down by one so the keys
 * stay contiguous. _showList and _refreshList rebuild title from storage and leave memoCount equal
 * to "num", which the delete dialog relies on.
 */
package lanterix.memo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class MainActivity extends Activity {
	
	private Timer _timer = new Timer();
	private Calendar c = Calendar.getInstance();
	private Intent inte = new Intent();
	
	/**
	 * Mirrors "num" after each list rebuild; wherever it becomes a key it is cast to long first.
	 */
	private double memoCount = 0;
	private double da = 0;
	private double removedKey = 0;
	private double movedKey = 0;
	/**
	 * Backing list of the adapter; it is rebuilt from file1 rather than edited in place.
	 */
	private ArrayList<String> title = new ArrayList<>();
	
	private LinearLayout linear1;
	private ListView listview1;
	private LinearLayout linear2;
	private TextView textview1;
	private Button button1;
	private Button button2;
	
	private SharedPreferences file;
	private SharedPreferences file1;
	private AlertDialog.Builder dialog;
	/**
	 * Separate preferences whose "a" key, when "true", triggers the warning in initializeLogic.
	 */
	private SharedPreferences error;
	private AlertDialog.Builder warningDialog;
	private AlertDialog.Builder deleteDialog;
	private TimerTask t;
	private TimerTask time;
	private TimerTask timer;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		listview1 = findViewById(R.id.listview1);
		linear2 = findViewById(R.id.linear2);
		textview1 = findViewById(R.id.textview1);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		file = getSharedPreferences("file", Activity.MODE_PRIVATE);
		file1 = getSharedPreferences("file1", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		error = getSharedPreferences("error", Activity.MODE_PRIVATE);
		warningDialog = new AlertDialog.Builder(this);
		deleteDialog = new AlertDialog.Builder(this);
		
		button1.setOnClickListener(new AddClickListener());
		listview1.setOnItemClickListener(new ItemClickListener());
		button2.setOnClickListener(new SettingsClickListener());
		textview1.setOnClickListener(new TitleClickListener());
		listview1.setOnItemLongClickListener(new ItemLongClickListener());
	}
	
	private void initializeLogic() {
		// The flag is reset before the dialog shows, so the warning appears once each time the
		// flag is set.
		if (error.getString("a", "").equals("true")) {
			error.edit().putString("a", "false").commit();
			warningDialog.setTitle("警告");
			warningDialog.setMessage("亲爱的主人，刚刚有人输入了错误的密码，是你吗？如果不是你，你可要当心了，我没有让他（她）进入其中看里面的内容，但不排除他（她）刚刚知道了密码并查看了，这条消息框你如果看见了，你应该庆幸。");
			warningDialog.create().show();
		}
		// A first run has no "pass" value; storing "false" sends it down the password branch
		// below.
		if (file.getString("pass", "").equals("")) {
			file.edit().putString("pass", "false").commit();
		}
		if (file.getString("pass", "").equals("false")) {
			// Calling finish() inside onCreate makes the system skip onResume, so _refreshList
			// does not run in this branch while no adapter is set.
			inte.setClass(getApplicationContext(), PasswordviewActivity.class);
			startActivity(inte);
			finish();
		}
		else {
			// This literal value is consumed: it is set back to "false", so the next launch takes
			// the password branch again, and the list is shown this once.
			if (file.getString("pass", "").equals("TTclubfalala94338867-+..")) {
				file.edit().putString("pass", "false").commit();
				_showList();
			}
			else {
				if (file.getString("pass", "").equals("true")) {
					_showList();
				}
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		_refreshList();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the clock's Timer thread, which would otherwise outlive this screen.
		_timer.cancel();
	}
	
	
	/**
	 * Precondition: _showList must already have set an adapter, because the first step casts and
	 * uses it.
	 */
	private void _refreshList () {
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		title.clear();
		memoCount = 0;
		// "num" must already hold a number, because an empty string makes parseDouble throw. When
		// the loop ends, memoCount equals "num".
		for(int _repeat52 = 0; _repeat52 < (int)(Double.parseDouble(file.getString("num", ""))); _repeat52++) {
			memoCount++;
			// memoCount is cast to long so the key is "3", not "3.0".
			title.add(file1.getString(String.valueOf((long)(memoCount)), ""));
		}
		// A new adapter is set each time instead of the old one being updated in place.
		listview1.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, title));
	}
	
	
	private void _showList () {
		// An empty count is normalized to "0" so that parseDouble, here and in _refreshList,
		// always gets a number.
		if (file.getString("num", "").equals("")) {
			file.edit().putString("num", "0").commit();
		}
		// _showList runs at most once per onCreate, so only one ClockTask is scheduled on _timer.
		t = new ClockTask();
		_timer.scheduleAtFixedRate(t, 0, 1000);
		memoCount = 0;
		// title is not cleared first; the _refreshList call from onResume clears and rebuilds it
		// straight afterwards.
		for(int _repeat31 = 0; _repeat31 < (int)(Double.parseDouble(file.getString("num", ""))); _repeat31++) {
			memoCount++;
			title.add(file1.getString(String.valueOf((long)(memoCount)), ""));
		}
		listview1.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, title));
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
	
	
	private int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	
	private float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	
	private int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	
	private int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	class AddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// The count goes up by one, for example "4" to "5". _refreshList then rebuilds title and
			// leaves memoCount equal to the new count, so the extra opens the new key "5".
			file.edit().putString("num", String.valueOf((long)((Double.parseDouble(file.getString("num", ""))+1)))).commit();
			// This appended value is dropped at once by title.clear() in _refreshList.
			title.add(file.getString("num", ""));
			_refreshList();
			inte.setClass(getApplicationContext(), EmobwActivity.class);
			inte.putExtra("title", String.valueOf((long)(memoCount)));
			startActivity(inte);
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
			inte.setClass(getApplicationContext(), EmobwActivity.class);
			// Positions start at 0 and keys start at "1", so tapping the first row opens key "1".
			inte.putExtra("title", String.valueOf((long)(_param3+1)));
			startActivity(inte);
		}
	}
	
	class SettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			inte.setClass(getApplicationContext(), SettingsActivity.class);
			startActivity(inte);
		}
	}
	
	class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Tapping the clock closes the list screen.
			finish();
		}
	}
	
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
			deleteDialog.setTitle("提示");
			deleteDialog.setMessage("确定删除此项？");
			// The position is copied into a new listener because the shared deleteDialog builder
			// is reused for every long click.
			deleteDialog.setPositiveButton("确定", new DeleteConfirmListener(_param3));
			deleteDialog.setNegativeButton("取消", new CancelListener());
			deleteDialog.create().show();
			// Returning true consumes the long click, so no item click fires after it.
			return true;
		}
		
		class DeleteConfirmListener implements DialogInterface.OnClickListener {
			private final int _position;
			
			DeleteConfirmListener(final int pos) {
				_position = pos;
			}
			
			@Override
			public void onClick(DialogInterface _param1, int _param2) {
			// Example with memoCount 5 and position 1: key "2" is removed, the loop runs 3 times copying
			// 3→2, 4→3 and 5→4, and then key "5" is dropped and "num" goes to 4.
			file.edit().remove(String.valueOf((long)(_position+1))).commit();
			file1.edit().remove(String.valueOf((long)(_position+1))).commit();
			removedKey = _position+1;
			movedKey = _position+1;
			// Shift the following entries down by one key
			for(int _repeat71 = 0; _repeat71 < (int)(memoCount-removedKey); _repeat71++) {
			movedKey++;
			// Each step copies key movedKey into movedKey-1, walking upward so that no value is
			// overwritten before it is read.
			file.edit().putString(String.valueOf((long)(movedKey-1)), file.getString(String.valueOf((long)(movedKey)), "")).commit();
			file1.edit().putString(String.valueOf((long)(movedKey-1)), file1.getString(String.valueOf((long)(movedKey)), "")).commit();
			}
			// Skipped when memoCount is 0, which leaves "num" unchanged.
			if (memoCount != 0) {
			// Any element would do here, since _refreshList rebuilds title from storage straight
			// after.
			title.remove((int)(Double.parseDouble(file.getString("num", ""))-1));
			// After the shift the last key holds a copy of its neighbour, so it is removed from
			// both stores before the count drops.
			file.edit().remove(file.getString("num", "")).commit();
			file1.edit().remove(file.getString("num", "")).commit();
			file.edit().putString("num", String.valueOf((long)((Double.parseDouble(file.getString("num", ""))-1)))).commit();
			_refreshList();
			}
			}
		}
		
		class CancelListener implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface _param1, int _param2) {
				
			}
		}
	}
	
	
	class ClockTask extends TimerTask {
		@Override
		public void run() {
			// Posts the update to the UI thread, because this runs on the Timer's thread.
			runOnUiThread(new ClockUpdater());
		}
		class ClockUpdater implements Runnable {
			@Override
			public void run() {
				c = Calendar.getInstance();
				// Uses the 12-hour hh field with no AM/PM marker, the same format as the editor
				// screen.
				textview1.setText(new SimpleDateFormat("hh:mm:ss").format(c.getTime()));
			}
		}
	}
}
