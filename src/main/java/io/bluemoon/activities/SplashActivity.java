/*
 * Launches exactly as SplashBaseActivity, adding nothing of its own.
 */
package io.bluemoon.activities;

public class SplashActivity extends SplashBaseActivity {
}
