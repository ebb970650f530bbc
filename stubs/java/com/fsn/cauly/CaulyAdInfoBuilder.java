// Stand-in for the Cauly SDK's CaulyAdInfoBuilder (not served; not rebuilt): builds the settings of a banner ad.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	public CaulyAdInfoBuilder(String appCode) {
	}

	public CaulyAdInfoBuilder effect(String effect) {
		return this;
	}

	public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
		return this;
	}

	public CaulyAdInfoBuilder reloadInterval(int seconds) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo();
	}
}
