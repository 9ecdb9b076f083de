/*
 * Stand-in for ShareSDK (a social share service, outside code, not served): a platform shares the
 * params it is given and answers through its listener: complete with what was shared, error when
 * there is nothing to send or the SDK is not started. showUser answers with the signed-in user.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private String userId;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** The sign-in is local here: with or without SSO, the same user signs in. */
	public void SSOSetting(boolean disabled) {
	}

	/** account null: the signed-in user's own info; signs a user in on the first call. */
	public void showUser(String account) {
		if (ShareSDK.appKey == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("ShareSDK not initialized"));
			return;
		}
		if (userId == null) {
			userId = UUID.randomUUID().toString();
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("id", account != null ? account : userId);
		info.put("nickname", name + " user " + info.get("id").toString().substring(0, 8));
		listener.onComplete(this, ACTION_USER_INFOR, info);
	}

	public void share(ShareParams sp) {
		HashMap<String, Object> shared = new HashMap<String, Object>(sp.values);
		if (ShareSDK.appKey == null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException("ShareSDK not initialized"));
		} else if (!shared.containsKey("text") && !shared.containsKey("imagePath") && !shared.containsKey("imageUrl")
				&& !shared.containsKey("url") && !shared.containsKey("filePath")) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
		} else {
			listener.onComplete(this, ACTION_SHARE, shared);
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		private void set(String key, Object value) {
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}

		public String getText() {
			return (String) values.get("text");
		}

		public void setAddress(String v) { set("address", v); }
		public void setTitle(String v) { set("title", v); }
		public void setTitleUrl(String v) { set("titleUrl", v); }
		public void setText(String v) { set("text", v); }
		public void setImagePath(String v) { set("imagePath", v); }
		public void setImageUrl(String v) { set("imageUrl", v); }
		public void setUrl(String v) { set("url", v); }
		public void setFilePath(String v) { set("filePath", v); }
		public void setComment(String v) { set("comment", v); }
		public void setSite(String v) { set("site", v); }
		public void setSiteUrl(String v) { set("siteUrl", v); }
		public void setVenueName(String v) { set("venueName", v); }
		public void setVenueDescription(String v) { set("venueDescription", v); }
		public void setLatitude(float v) { set("latitude", v); }
		public void setLongitude(float v) { set("longitude", v); }
		public void setShareType(int v) { set("shareType", v); }
	}
}
