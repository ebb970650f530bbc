// Stand-in for the Cauly SDK's CaulyNativeAdInfoBuilder (not served; not rebuilt): builds the settings of a native ad.
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
	public CaulyNativeAdInfoBuilder(String appCode) {
	}

	public CaulyNativeAdInfoBuilder layoutID(int layoutId) {
		return this;
	}

	public CaulyNativeAdInfoBuilder iconImageID(int id) {
		return this;
	}

	public CaulyNativeAdInfoBuilder titleID(int id) {
		return this;
	}

	public CaulyNativeAdInfoBuilder textID(int id) {
		return this;
	}

	public CaulyNativeAdInfoBuilder mainImageID(int id) {
		return this;
	}

	public CaulyNativeAdInfoBuilder mainImageOrientation(CaulyAdInfo.Orientation orientation) {
		return this;
	}

	public CaulyNativeAdInfoBuilder adRatio(String ratio) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo();
	}
}
