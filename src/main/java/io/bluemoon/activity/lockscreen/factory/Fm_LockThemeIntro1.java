/*
 * Shows the first lock-theme intro page. It loads the signed-in user's profile picture, taken from
 * MainUserCtrl, into the round image view.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.utils.GlideHelper;

public class Fm_LockThemeIntro1 extends FragmentBase {
    //Views
    private FRoundedImageView ivStarPf;
	public Fm_LockThemeIntro1(){
		super(R.layout.fm_lock_theme_intro1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reset flag is cleared with no other work, since this page keeps no state to refresh.
        if (isReset) {
            isReset = false;
        }
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
        ivStarPf = (FRoundedImageView)v.findViewById(R.id.ivStarPf);
        // userInfo must already be loaded, because its imgUrl is read directly.
        GlideHelper.displayProfile_S(getContext(), MainUserCtrl.getInstance().userInfo.imgUrl, ivStarPf);

	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

}
