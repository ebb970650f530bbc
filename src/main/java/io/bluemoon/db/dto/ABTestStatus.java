package io.bluemoon.db.dto;

/**
 * A/B test setting the server gives for a test: a fixed condition index (A, B, C, D),
 * X (spread the devices by their id) or DEFAULT (no setting: the first condition).
 */
public enum ABTestStatus {
	DEFAULT(-1),
	X(-1),
	A(0),
	B(1),
	C(2),
	D(3);

	public final int value;

	ABTestStatus(int value) {
		this.value = value;
	}
}
