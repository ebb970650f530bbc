/*
 * Offers actions on one schedule (register, modify, delete, report) in a dialog, with the set of
 * actions chosen by MoreType, and then a confirm step. Step one (llStep1) lists the actions.
 * Delete for the manager types goes through a reason step inflated from a ViewStub, which sets
 * scheduleDTO.value before the confirm step (llStep2). Other actions either go to step two
 * directly or hand off to the host ScheduleListBaseActivity. step2From records whether confirm
 * files a report or deletes, and doConfirm sends that request through the activity and dismisses
 * in the completion callback. The instance is retained so that the scheduleDTO and moreType fields
 * survive rotation.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleReactionDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;

public class Fm_Dlg_MoreForSchedule extends DialogFragment implements View.OnClickListener
{
	/**
	 * Shared by all instances; true from onResume until onDestroy.
	 */
	public static boolean isLive = false;
	public ScheduleDTO scheduleDTO;
	private ShowDayScheduleHelper.MoreType moreType;

	private RelativeLayout butDelete, butReportSchedule, butRegist, butModify;
	private Button butClose, butConfirm, butCancel;

	private TextView tvTitle;
	private TextView tvGuide;
	private LinearLayout llStep1;
	private LinearLayout llStep2;

	private ViewStub vsDeleteStep;
	/**
	 * Null until the reason step's ViewStub is first inflated; after that it is shown and hidden
	 * instead of being inflated again.
	 */
	private View vDeleteStep;

	/**
	 * When true, a successful delete refreshes the history list and flags the day list for reload
	 * instead of triggering the activity's back action.
	 */
	private boolean isFromHistory = false;

	/**
	 * Created lazily and reused by both the Manage_Pending and Manager cases, so reason-step
	 * deletes share one listener.
	 */
	private ManagerDeleteListener managerDeleteListener;

	enum Step2From
	{
		Report, Delete
	}

	/**
	 * Starts as Report; either showStep2 overload switches it to Delete, and the report button
	 * sets it back to Report.
	 */
	Step2From step2From = Step2From.Report;

	public static Fm_Dlg_MoreForSchedule newInstance(ScheduleDTO scheduleDTO, ShowDayScheduleHelper.MoreType moreType,
			boolean isFromHistory)
	{
		Fm_Dlg_MoreForSchedule fm = new Fm_Dlg_MoreForSchedule();
		fm.scheduleDTO = scheduleDTO;
		fm.moreType = moreType;
		fm.isFromHistory = isFromHistory;
		fm.setRetainInstance(true);
		return fm;
	}

	@Override
	public void onDestroyView()
	{
		// Keeps the retained dialog from being dismissed when its view is destroyed on rotation.
		if( getDialog() != null && getRetainInstance() )
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fm_dlg_more_for_schedule, null);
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
		isLive = true;
	}

	@Override
	public void onDestroy()
	{
		isLive = false;
		super.onDestroy();
	}

	public void initViews(View v)
	{
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(scheduleDTO.title);
		tvGuide = (TextView) v.findViewById(R.id.tvGuide);
		llStep1 = (LinearLayout) v.findViewById(R.id.llStep1);
		llStep2 = (LinearLayout) v.findViewById(R.id.llStep2);

		butDelete = (RelativeLayout) v.findViewById(R.id.butDelete);
		butReportSchedule = (RelativeLayout) v.findViewById(R.id.butReportSchedule);
		butRegist = (RelativeLayout) v.findViewById(R.id.butRegist);
		butModify = (RelativeLayout) v.findViewById(R.id.butModify);

		butClose = (Button) v.findViewById(R.id.butClose);
		butConfirm = (Button) v.findViewById(R.id.butConfirm);
		butCancel = (Button) v.findViewById(R.id.butCancel);

		vsDeleteStep = (ViewStub) v.findViewById(R.id.vsDeleteStep);

		butClose.setOnClickListener(this);
		butConfirm.setOnClickListener(this);
		butCancel.setOnClickListener(this);

		setShowMores();
	}

	/**
	 * Manage_Pending gets register plus reason-step delete; Manage_MyContent and MyContent get
	 * modify plus direct delete; Manager gets modify plus reason-step delete; Default gets report
	 * only. Buttons not set here keep their layout visibility.
	 */
	private void setShowMores()
	{

		switch (moreType)
		{
		case Manage_Pending:
		{
			butRegist.setVisibility(View.VISIBLE);
			butRegist.setOnClickListener(this);
			butDelete.setVisibility(View.VISIBLE);
			if (managerDeleteListener == null)
				managerDeleteListener = new ManagerDeleteListener();
			butDelete.setOnClickListener(managerDeleteListener);
			break;
		}
		case Manage_MyContent:
		case MyContent:
		{
			butRegist.setVisibility(View.GONE);
			butModify.setVisibility(View.VISIBLE);
			butModify.setOnClickListener(this);
			butDelete.setVisibility(View.VISIBLE);
			butDelete.setOnClickListener(this);
			break;
		}
		case Manager:
		{
			butRegist.setVisibility(View.GONE);
			butModify.setVisibility(View.VISIBLE);
			butModify.setOnClickListener(this);
			butDelete.setVisibility(View.VISIBLE);
			if (managerDeleteListener == null)
				managerDeleteListener = new ManagerDeleteListener();
			butDelete.setOnClickListener(managerDeleteListener);
			break;
		}
		case Default:
		{
			butReportSchedule.setVisibility(View.VISIBLE);
			butReportSchedule.setOnClickListener(this);
			break;
		}
		}
	}

	/**
	 * Both overloads hide the reason step if it was inflated, so that only the confirm step shows
	 * and confirm will delete.
	 */
	private void showStep2(Spanned guide)
	{
		tvGuide.setText(guide);
		step2From = Step2From.Delete;
		if (vDeleteStep != null)
			vDeleteStep.setVisibility(View.GONE);
		llStep1.setVisibility(View.GONE);
		llStep2.setVisibility(View.VISIBLE);
	}

	private void showStep2(int guideStringID)
	{
		tvGuide.setText(guideStringID);
		step2From = Step2From.Delete;
		if (vDeleteStep != null)
			vDeleteStep.setVisibility(View.GONE);
		llStep1.setVisibility(View.GONE);
		llStep2.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.butRegist)
		{
			Fm_Dlg_ScheduleRegister registeDlg = Fm_Dlg_ScheduleRegister.newInstance(getActivity(), scheduleDTO);
			registeDlg.show(getActivity().getSupportFragmentManager(), "Dlg_ScheduleRegiste");
			dismiss();
		}
		else if (id == R.id.butModify)
		{
			Fm_DayScheduleEdit.ScheduleEditFrom editFrom;
			// Only Manager and the two MyContent types show modify: Manager edits as
			// Manage_Default, and the MyContent types edit as Manage_Pending.
			if (moreType == ShowDayScheduleHelper.MoreType.Manager)
				editFrom = Fm_DayScheduleEdit.ScheduleEditFrom.Manage_Default;
			else
				editFrom = Fm_DayScheduleEdit.ScheduleEditFrom.Manage_Pending;
			getRealActivity().showEditSchedule(scheduleDTO, editFrom);
			dismiss();
		}
		else if (id == R.id.butDelete)
		{
			// Reached only through the MyContent types' direct listener, so scheduleDTO.value is
			// not set by a reason choice on this path.
			showStep2(R.string.deleteConfirm);
		}
		else if (id == R.id.butReportSchedule)
		{
			// 로그인 체크
			boolean logonCheck = MainUserCtrl.getInstance().logonCheck(getActivity());
			// If the login check fails, the dialog closes without showing the report step.
			if (!logonCheck)
			{
				dismiss();
				return;
			}

			// The guide string is treated as HTML, so markup in the resource is rendered.
			String guide = getActivity().getString(R.string.reportScheduleGuide);
			tvGuide.setText(Html.fromHtml(guide));
			step2From = Step2From.Report;

			llStep1.setVisibility(View.GONE);
			llStep2.setVisibility(View.VISIBLE);
		}
		else if (id == R.id.butClose)
		{
			dismiss();
		}
		else if (id == R.id.butConfirm)
		{
			doConfirm();
		}
		else if (id == R.id.butCancel)
		{
			dismiss();
		}
	}

	private void doConfirm()
	{
		switch (step2From)
		{
		case Report:
		{
			// Builds the report from the schedule's revision index, the Wrong reaction type and
			// the artist ID from the activity. The dialog stays open until the thread's callback
			// dismisses it.
			ScheduleReactionDTO dto = new ScheduleReactionDTO();
			dto.revisionIndex = scheduleDTO.revisionIndex;
			dto.scheduleReactionType = ScheduleReactionDTO.ScheduleReactionType.Wrong;
			dto.artistID = getRealActivity().getArtistID();
			getRealActivity().startInsertScheduleReactionThread(getActivity(), dto, new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			});
			break;
		}
		case Delete:
		{
			getRealActivity().startDeleteSchedule(scheduleDTO, new Runnable()
			{
				@Override
				public void run()
				{
					System.out.println("isFromHistory : " + isFromHistory);
					// 스케줄 리스트에게 알림
					getRealActivity().reloadScheduleList(scheduleDTO.startTime);

					if (isFromHistory)
					{
						// Each lookup is repeated for the cast, and each one is skipped when that
						// fragment is not present.
						if (getRealActivity().getFragment(Fm_ScheduleActionHistory.class) != null)
							((Fm_ScheduleActionHistory) getRealActivity().getFragment(Fm_ScheduleActionHistory.class))
									.resetListView();

						if (getRealActivity().getFragment(Fm_DaySchedule.class) != null)
							((Fm_DaySchedule) getRealActivity().getFragment(Fm_DaySchedule.class)).isNeedReload = true;
					}

					else
					{
						// Outside the history screen, the activity's back action runs to leave the
						// current screen.
						getRealActivity().onBackPressed();
					}

					dismiss();
				}
			});
			break;
		}
		}
	}

	public ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

	/**
	 * 해당 스케줄은 삭제? 삭제사유 선택하는 stap2로
	 */
	class ManagerDeleteListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The ViewStub can be inflated only once, so listeners are wired on the first click,
			// and later clicks just show the view again.
			if (vDeleteStep == null)
			{
				vDeleteStep = vsDeleteStep.inflate();

				RelativeLayout butWrongDel = (RelativeLayout) vDeleteStep.findViewById(R.id.butWrongDel);
				RelativeLayout butDuplicateDel = (RelativeLayout) vDeleteStep.findViewById(R.id.butDuplicateDel);
				RelativeLayout butEvilDelete = (RelativeLayout) vDeleteStep.findViewById(R.id.butEvilDelete);
				Button butBack = (Button) vDeleteStep.findViewById(R.id.butBack);

				DeleteStepListener listener = new DeleteStepListener();
				butWrongDel.setOnClickListener(listener);
				butDuplicateDel.setOnClickListener(listener);
				butEvilDelete.setOnClickListener(listener);
				butBack.setOnClickListener(listener);
			}
			vDeleteStep.setVisibility(View.VISIBLE);
			// Only step one is hidden; step two stays hidden until a reason is picked.
			llStep1.setVisibility(View.GONE);
		}
	}

	/**
	 * delete step2 층 버튼
	 */
	class DeleteStepListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Picking a reason stores it on scheduleDTO: 0 for wrong, -1 for evil, 1 for
			// duplicate. The value then goes with the object into startDeleteSchedule at confirm.
			int id = v.getId();
			if (id == R.id.butWrongDel)
			{
				scheduleDTO.value = 0;
				showStep2(R.string.deleteWorngConfirm);
			}
			else if (id == R.id.butEvilDelete)
			{
				scheduleDTO.value = -1;
				showStep2(Html.fromHtml(getString(R.string.deleteEvilConfirm)));
			}
			else if (id == R.id.butDuplicateDel)
			{
				scheduleDTO.value = 1;
				showStep2(Html.fromHtml(getString(R.string.deleteDuplicateConfirm)));
			}
			else if (id == R.id.butBack)
			{
				// Back returns to step one without resetting scheduleDTO.value, so an earlier
				// choice stays on the object.
				vDeleteStep.setVisibility(View.GONE);
				llStep1.setVisibility(View.VISIBLE);
			}
		}
	}

}
