// Stand-in for the Cauly SDK's CaulyAdInfo (not served; not rebuilt): the settings of a Cauly ad request, which the stand-ins never send.
package com.fsn.cauly;

public class CaulyAdInfo {

	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	CaulyAdInfo() {
	}
}
