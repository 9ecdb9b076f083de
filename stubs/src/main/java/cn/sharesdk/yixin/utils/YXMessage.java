/* Stand-in for the Yixin SDK's message (outside code, not served): the extras of the intent that brought it. */
package cn.sharesdk.yixin.utils;

import android.os.Bundle;

public class YXMessage {
	public final Bundle data;

	public YXMessage(Bundle data) {
		this.data = data;
	}
}
