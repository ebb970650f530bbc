/*
 * Shows a network error dialog over a FandomBaseActivity that cannot be cancelled. The back key is
 * redirected to finish the host activity, so pressing back leaves the screen instead of only
 * closing the dialog.
 */
package io.bluemoon.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;

public class Fm_Dlg_NetworkError extends DialogFragmentBase {
	public static void show(FandomBaseActivity activity){
		Fm_Dlg_NetworkError fm_Dlg_NetworkError = new Fm_Dlg_NetworkError();
		fm_Dlg_NetworkError.show(activity.getSupportFragmentManager(), "errorDialog");
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding onBackPressed on the created Dialog lets back finish the activity, even
        // though setCancelable(false) below blocks ordinary cancelling.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
				Fm_Dlg_NetworkError.this.getActivity().finish();
            }
        };
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(!(this.getActivity() instanceof FandomBaseActivity)){
			throw new RuntimeException("Fm_Dlg_NetworkError 는 FandomBaseActivity에서만 실행됩니다.");
		}
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// When the dialog is not cancelable, neither back nor a touch outside dismisses it. The
		// onBackPressed override above still runs.
		this.setCancelable(false);
		
		View v = inflater.inflate(R.layout.fm_dlg_networkerror, null, false);
		initViews(v);	
		return v;
	}

	public void initViews(View v){
		v.findViewById(R.id.butError).setOnClickListener(onClickBanner);
	}
	
	View.OnClickListener onClickBanner = new View.OnClickListener(){ @Override public void onClick(View v) {}};
}
