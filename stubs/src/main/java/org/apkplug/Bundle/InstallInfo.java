/*
 * Stand-in for the apkplug framework (outside SDK, not served): how to install a plugin. Only
 * isCheckVersion changes what the stand-in does; it has no start levels, signatures or APK
 * installs.
 */
package org.apkplug.Bundle;

public class InstallInfo {
	public int startlevel = 1;
	public boolean isCheckVersion = true;
	public boolean isInstallAPK = true;
	public boolean Check_Main_Signature = false;
	public boolean Check_Bundle_Signature = false;
	String apkFilePath = null;

	public void setApkFilePath(String apkFilePath) {
		this.apkFilePath = apkFilePath;
	}
}
