package com.brinevik.horse.logic.offerwall;

/**
 * AdController.init calls init(); nothing else of this helper is called.
 */
public class BaiduSSPHelper extends AdBaseHelper {

	public static void init() {
	}
}
