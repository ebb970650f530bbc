package io.bluemoon.dialog;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * 공통 Dialog Fragment.
 * titleId가 0인 경우 타이틀 표시 X.
 */
public class Fm_Dlg_Default extends DialogFragment implements View.OnClickListener
{
	int titleId;
	String body;
	TextView tvTitle, tvBody;
	Button butYes, butNo, butEtc;
	View customView;
	boolean isCancelAble;
	
	private DlgSingleListener listener;
	
	public enum ShowButton
	{
		Single, Double, Triple
	}

	ShowButton showButton = ShowButton.Double;
	boolean isHtmlBody;
	
	
	/**
	 * Dialog Fragement 생성자
	 * @param titleId strings.xml 의 String id. 제목 표시가 필요없을 경우 0 (R.string.spend_ticket)
	 * @param body 내용 (섹션 분리의 경우 \n 사용 가능)
	 * @param isHtmlBody Html 형식의 내용 표시 (isHtmlBody 의 설정 값이 true 인 경우 \n 문자가 들어가면 안됨. \를 두 번 넣어서 사용하여야 함.)
	 * @param isCancelAble 취소 가능 여부 (백 버튼)
	 * @param showButton 표시될 버튼 종류 (Single / Double / Triple)
	 * @return 해당 정보로 생성된 Dialog Fragment
	 */
	public static Fm_Dlg_Default newInstance(int titleId, String body, boolean isHtmlBody, boolean isCancelAble, ShowButton showButton)
	{
		Fm_Dlg_Default f = new Fm_Dlg_Default();
		f.titleId = titleId;
		f.body = body;
		f.isHtmlBody = isHtmlBody;
		f.showButton = showButton;
		f.isCancelAble = isCancelAble;
		return f;
	}
	
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A transparent window lets only the layout's own background show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Has to run before the dialog's content is installed, which happens after onCreateView
		// returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Dialogs are cancelable by default, so only the false case needs setting.
		if(!isCancelAble)
			setCancelable(false);
		
		View view = inflater.inflate(R.layout.dialog_default, null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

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

	/**
	 * view 초기화.
	 * @param v
	 */
	public void initViews(View v)
	{
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		// titleId 0 means no title. GONE also frees the title's space in the layout.
		if(titleId == 0)
			tvTitle.setVisibility(View.GONE);
		else
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titleId);
		}
		
		// A customView replaces whatever the body frame holds, and body and isHtmlBody are then
		// ignored.
		if(customView != null)
		{
			FrameLayout flBody = (FrameLayout)v.findViewById(R.id.flBody);
			flBody.removeAllViews();
			flBody.addView(customView);
		}
		else
		{
			tvBody = (TextView) v.findViewById(R.id.tvBody);
			if(isHtmlBody)
				tvBody.setText(Html.fromHtml(body));
			else
				tvBody.setText(body);
		}
		

		
		
		butYes = (Button) v.findViewById(R.id.butYes);
		butNo = (Button) v.findViewById(R.id.butNo);
		butEtc = (Button) v.findViewById(R.id.butEtc);
		
		// 상위 버튼 구성은 하위 버튼도 함께 표시하도록 fall-through
		switch(showButton)
		{
		case Triple:
			butEtc.setVisibility(View.VISIBLE);
			butEtc.setText(R.string.confirm);
			butEtc.setOnClickListener(this);
		case Double:
			butNo.setVisibility(View.VISIBLE);
			butNo.setText(R.string.cancel);
			butNo.setOnClickListener(this);
		case Single:
			butYes.setVisibility(View.VISIBLE);
			butYes.setText(R.string.confirm);
			butYes.setOnClickListener(this);
			break;
		}
		
		
	}



	/**
	 * 버튼 클릭 이벤트 처리.
	 */
	@Override
	public void onClick(View v)
	{
		// With no listener, every button just closes the dialog.
		if(listener == null)
		{
			dismiss();
			return;
		}
		
		
		int id = v.getId();
		if (id == R.id.butYes)
			listener.OnClick_Yes(this);
		else if (id == R.id.butEtc)
		{
			// The No and Etc callbacks fire only when the listener implements the wider interface.
			// A plain DlgSingleListener only hears Yes.
			if (listener instanceof Fm_Dlg_Default.DlgTripleListener)
				((DlgTripleListener)listener).OnClick_Etc(this);
		}
		else if (id == R.id.butNo)
		{
			if (listener instanceof Fm_Dlg_Default.DlgYesNoListener)
				((DlgYesNoListener)listener).OnClick_No(this);
		}
		
		// The dialog closes after any button, whether or not a callback ran.
		dismiss();
		
	}


	public void setOnClickListener(
			DlgSingleListener listener)
	{
		this.listener = listener;
	}
	
	
	public interface DlgSingleListener
	{
		void OnClick_Yes(Fm_Dlg_Default dlg);
	}
	
	public interface DlgYesNoListener extends DlgSingleListener
	{
		void OnClick_No(Fm_Dlg_Default dlg);
	}
	
	/**
	 * Implement this to receive all three buttons.
	 */
	public interface DlgTripleListener extends DlgSingleListener,DlgYesNoListener
	{
		void OnClick_Etc(Fm_Dlg_Default dlg);
	}

	
}
