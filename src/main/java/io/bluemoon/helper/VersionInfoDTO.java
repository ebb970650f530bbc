/*
 * Holds one parsed version-check result: server version, mandatory flag, notice text and store
 * package name.
 */
package io.bluemoon.helper;

public class VersionInfoDTO {
	public String version;
	public boolean isMustUpdate;
	public String notice;
	public String packageName;
	
	
	@Override
	public String toString() {
		return "VersionInfoDTO [version=" + version + ", isMustUpdate="
				+ isMustUpdate + ", notice=" + notice + ", packageName="
				+ packageName + "]";
	}
}
