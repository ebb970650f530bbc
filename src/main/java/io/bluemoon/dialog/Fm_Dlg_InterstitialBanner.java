/*
 * Full-screen notice popup with a never-show-again checkbox. newInstance looks up a stored boolean
 * under a key built from the notice code and returns no fragment when that flag is set. Otherwise
 * the dialog shows the notice's HTML text, writes the checkbox state to the same key on each
 * toggle, and closes on the close button.
 */
package io.bluemoon.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoticeInterstitialDTO;
import io.bluemoon.db.dto.ShopItemOffTextDTO;

/**
 * 공지 / 샵 안내 전면 팝업.
 * '다시 보지 않기' 체크 상태를 코드별로 저장하며, 숨김 상태이면 생성하지 않음.
 */
public class Fm_Dlg_InterstitialBanner extends DialogFragment
{
	Button butClose;
	CheckBox cbNeverShow;
	TextView tvMainText;
	NoticeInterstitialDTO noticeInterstitialDTO;
	ShopItemOffTextDTO shopItemOffTextDTO;
	
	/**
	 * Key of the stored hide flag. newInstance sets it, and the checkbox listener writes to it.
	 */
	String customInterstitialCode = "";
	
	Type type = Type.Notice;
	
	public static Fm_Dlg_InterstitialBanner newInstance(
			Context context
			, NoticeInterstitialDTO interstitial)
	{
		// For noticeCode 12, the key is NoticeInterstitial_12.
		String code = "NoticeInterstitial_" + interstitial.noticeCode;
		boolean isHide = DBHandler.getInstance().getLastUpdateForBoolean(code);
		
		Fm_Dlg_InterstitialBanner fragment = null;
		if(isHide == false)
		{
			fragment = new Fm_Dlg_InterstitialBanner();
			fragment.noticeInterstitialDTO = interstitial;
			fragment.customInterstitialCode = code;
			fragment.type = Type.Notice;
		}

		// Null when the notice is hidden, so callers must check it before showing the dialog.
		return fragment;
	}
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Requested here because a window feature must be requested before the dialog's content is
		// set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fm_dlg_shop_interstitial_banner, null);
		initViews(view);
		return view;
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	
	public void initViews(View v)
	{
		tvMainText = (TextView)v.findViewById(R.id.tvMainText);
		
		String msg = null;
		// Shop text is used only when the type is Shop and its DTO is present. With neither DTO
		// set, the dialog dismisses itself.
		if(type == Type.Shop && shopItemOffTextDTO != null)
			msg = shopItemOffTextDTO.mainText;
		else if(noticeInterstitialDTO != null)
			msg = noticeInterstitialDTO.mainText;
		else
			dismiss();
		
		// Skips setText when no text was found, as on the dismiss path.
		if(msg != null)
			tvMainText.setText(Html.fromHtml(msg));
		
		
		cbNeverShow = (CheckBox)v.findViewById(R.id.cbNeverShow);
		cbNeverShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				int id = buttonView.getId();
				if ( id == R.id.cbNeverShow)
				{
					if(isChecked)	// 체크: 다시 보지 않기
					{
						// The flag is written on every toggle, so unchecking before closing clears
						// it again.
						DBHandler.getInstance().insertUpdateDayForBoolean(true,customInterstitialCode);
					}
					else	// 미체크: 다시 보지 않음 해제.
					{
						DBHandler.getInstance().insertUpdateDayForBoolean(false,customInterstitialCode);
					}
				}
			}
		});

		
		butClose = (Button) v.findViewById(R.id.butClose);
		butClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Closing only dismisses the dialog; the checkbox has already saved the hide
				// choice.
				dismiss();
			}

		});
	}

	
	enum Type 
	{
		Notice, Shop
	}
}
