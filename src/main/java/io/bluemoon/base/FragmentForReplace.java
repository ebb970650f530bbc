package io.bluemoon.base;

abstract public class FragmentForReplace extends FragmentBase {
    public FragmentForReplace(int layoutID) {
        super(layoutID);
    }

    /** 이 fragment를 생성한 activity가 받은 Back버튼 클릭에 대해.<br>
     * false 면 Back버튼 클릭에 대한 처리를 하는 것임 */
    public boolean allowBackPressed() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes this the activity's current fragment, so back handling follows the
        // fragment that resumed last.
        getRealActivity().setCurrFragment(this);
    }
}
