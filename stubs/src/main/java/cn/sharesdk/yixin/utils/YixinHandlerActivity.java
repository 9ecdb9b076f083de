/* Stand-in for the Yixin SDK's entry activity (outside code, not served): turns its intent into a YXMessage. */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		onReceiveMessageFromYX(new YXMessage(extras != null ? extras : new Bundle()));
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
