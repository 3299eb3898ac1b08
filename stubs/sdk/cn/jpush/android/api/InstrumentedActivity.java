// Stand-in for cn.jpush.android.api.InstrumentedActivity of the JPush SDK (not available here):
// the activity base class JPush provides for its usage statistics; here a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
