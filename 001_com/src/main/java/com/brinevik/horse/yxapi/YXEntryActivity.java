/*
 * Receives incoming Yixin messages through the ShareSDK handler activity and passes each one
 * unchanged to ShareHelper.onYXReq.
 */
package com.brinevik.horse.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

import com.brinevik.horse.utils.ShareHelper;

public class YXEntryActivity extends YixinHandlerActivity{
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
		
		ShareHelper.onYXReq(msg);
	}
}
