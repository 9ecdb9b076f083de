/*
 * Stand-in for ShareSDK's one-key share (outside code, not served): with a platform set, show shares
 * to it; without one, a picker lists the platforms that are not hidden, shares to the one picked,
 * and answers onCancel when the picker is cancelled (on a platform with an empty name). The
 * customize callback edits the params before each share. There is no editor: silent or not, the
 * params are shared as set.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

public class OnekeyShare {
	private final Platform.ShareParams sp = new Platform.ShareParams();
	private final ArrayList<String> hidden = new ArrayList<String>();
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void setAddress(String v) { sp.setAddress(v); }
	public void setTitle(String v) { sp.setTitle(v); }
	public void setTitleUrl(String v) { sp.setTitleUrl(v); }
	public void setText(String v) { sp.setText(v); }
	public void setImagePath(String v) { sp.setImagePath(v); }
	public void setImageUrl(String v) { sp.setImageUrl(v); }
	public void setUrl(String v) { sp.setUrl(v); }
	public void setFilePath(String v) { sp.setFilePath(v); }
	public void setComment(String v) { sp.setComment(v); }
	public void setSite(String v) { sp.setSite(v); }
	public void setSiteUrl(String v) { sp.setSiteUrl(v); }
	public void setVenueName(String v) { sp.setVenueName(v); }
	public void setVenueDescription(String v) { sp.setVenueDescription(v); }
	public void setLatitude(float v) { sp.setLatitude(v); }
	public void setLongitude(float v) { sp.setLongitude(v); }

	public void setPlatform(String name) {
		platform = name;
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback cb) {
		customizeCallback = cb;
	}

	public void setCallback(PlatformActionListener l) {
		callback = l;
	}

	public void show(Context context) {
		if (platform != null) {
			shareTo(platform);
			return;
		}
		final ArrayList<String> names = new ArrayList<String>();
		for (String name : ShareSDK.PLATFORMS) {
			if (!hidden.contains(name)) {
				names.add(name);
			}
		}
		new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				shareTo(names.get(which));
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callback.onCancel(new Platform(""), Platform.ACTION_SHARE);
			}
		}).show();
	}

	private void shareTo(String name) {
		Platform p = ShareSDK.getPlatform(name);
		if (customizeCallback != null) {
			customizeCallback.onShare(p, sp);
		}
		p.setPlatformActionListener(callback);
		p.share(sp);
	}
}
