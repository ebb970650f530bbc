/*
 * Fragment base that allows back presses by default and, once flagged through setMainFragment,
 * registers itself as its activity's current main step fragment each time it resumes.
 */
package io.bluemoon.base;

/** A fragment shown with FandomBaseActivity.replaceMainFragment, like FragmentForReplace. */
public abstract class FragmentWithAllowBackPressed extends FragmentForReplace {

	private boolean isMainFragment = false;
	
	public FragmentWithAllowBackPressed(int layoutID) {
		super(layoutID);
	}

	public boolean allowBackPressed() {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isMainFragment) {
			getRealActivity().setCurrMainStepFragment(this);
		}
	}
	
	/**
	 * 메인 Fragment로 세팅함
	 * 
	 */
	public void setMainFragment(boolean isMainFragment) {
		this.isMainFragment = isMainFragment;
	}
}
