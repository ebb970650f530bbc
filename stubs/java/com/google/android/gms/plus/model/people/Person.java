// Stand-in for Google Play services' Plus Person (not served; not rebuilt): the profile of the one local test account.
package com.google.android.gms.plus.model.people;

public class Person {
	private final String id;
	private final String displayName;
	private final Image image;

	public Person(String id, String displayName, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.image = new Image(imageUrl);
	}

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return image;
	}
}
