// Stand-in for cn.jpush.android.api.JPushInterface of the JPush push SDK (not available here):
// there is no push service, so init does nothing; setAliasAndTags answers
// success (code 0) with the alias and tags given, on the main thread, as the SDK does.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
