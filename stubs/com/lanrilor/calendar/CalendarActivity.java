// Stand-in for the main screen of the calendar app that ships beside the email app and is not in
// this tree: the email app only puts it behind a launcher shortcut.
package com.lanrilor.calendar;

import android.app.Activity;

public class CalendarActivity extends Activity {
}
