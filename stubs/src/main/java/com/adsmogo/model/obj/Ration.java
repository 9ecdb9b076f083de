/* Stand-in for the AdsMogo mediation SDK's ration (outside SDK, not served): one ad network's slot, its key (the network's settings) and its type (the network's number). */
package com.adsmogo.model.obj;

public class Ration {
	public String key;
	public int type;
}
