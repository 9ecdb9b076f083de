/* Stand-in for the AdColony SDK's reward (outside SDK, not served): the amount paid for one watched video. */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
	private final int amount;

	AdColonyV4VCReward(int amount) {
		this.amount = amount;
	}

	public int amount() {
		return amount;
	}
}
