/*
 * Lists the star's voice clips in pages and opens a play dialog for a tapped clip. On first setup,
 * onActivityCreated builds a query from the activity's artist and the signed-in user, then calls
 * getData, which appends each parsed page to the inner adapter. Binding a row near the end asks
 * for the next page while the request bundle allows it. The home instance also feeds scrolling to
 * the home data hub and pads the list below the hub's top bar. The play dialog's buttons work on
 * the audio player held by VoiceCollectionHelper.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.eachStar.Fm_HomeData;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

/**
 * The star's voice clips as a list (the home data hub's Voice tab); a click plays the clip in the play dialog.
 */
public class Fm_VoiceCollectionMain extends FragmentBase {

	private RecyclerView rvVoiceCollection;
	private VoiceAdapter adapter;
	private RequestBundle<VoiceCollectionDTO> requestBundle;
	/**
	 * The query for the list; it is built once in onActivityCreated and reused by every page
	 * request.
	 */
	private VoiceCollectionDTO voiceDTO;
	/**
	 * Kept as a field so the cancel button's listener can dismiss the dialog that was shown.
	 */
	private Dialog repeatDlg;
	/**
	 * Set only by newHomeInstance; the plain constructor leaves it false.
	 */
	private boolean isHomeData = false;

	public Fm_VoiceCollectionMain() {
		super(R.layout.fm_voice_collection_main);
	}

	public static Fm_VoiceCollectionMain newHomeInstance() {
		Fm_VoiceCollectionMain fragment = new Fm_VoiceCollectionMain();
		fragment.isHomeData = true;
		return fragment;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View rootView) {
		rvVoiceCollection = (RecyclerView) rootView.findViewById(R.id.rvVoiceCollection);
		rvVoiceCollection.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new VoiceAdapter();
		rvVoiceCollection.setAdapter(adapter);
		requestBundle = new RequestBundle<>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The flag is cleared first, so this setup and its first request run only while it is set.
		if (isReset) {
			isReset = false;
			voiceDTO = new VoiceCollectionDTO();
			voiceDTO.artistID = getRealActivity().getArtistID();
			voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;
			getData();

			if (isHomeData) {
				// Casts the hub fragment the activity returns, so the home data hub must be
				// present whenever isHomeData is true.
				rvVoiceCollection.addOnScrollListener(((Fm_HomeData) getRealActivity().getFragment(Fm_HomeData.class)).scrollListener);
				float px = getContext().getResources().getDimension(R.dimen.data_top_ui_height);
				// The top padding, in pixels, equals the hub's top bar height, so the first row
				// starts below that bar.
				rvVoiceCollection.setPadding(0, (int) px, 0, 0);
			}
		}
	}

	public void getData() {
		String url = InitUrlHelper.getVoiceCollectionList(voiceDTO, requestBundle);
		// The parsed page reaches the list only through OnDownloadSuccess, which appends to the
		// rows already shown rather than replacing them.
		RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<VoiceCollectionDTO>() {
			@Override
			public Object OnParseData(ArrayList<VoiceCollectionDTO> arrTemp, String rawJson) {
				return ParseHelper.getVoiceCollection(arrTemp, rawJson);
			}

			@Override
			public void OnDownloadSuccess(RequestBundle<VoiceCollectionDTO> requestBundle, ArrayList<VoiceCollectionDTO> arrTemp, Object additionalDataFromParsing) {
				adapter.addAll(arrTemp);
			}
		});
	}

	private void showPlayDialog(final VoiceCollectionDTO dto) {
		final FandomBaseActivity activity = getRealActivity();
		// The dialog view and its cancel listener both come from the helper singleton, so a
		// back-cancel also goes through the helper.
		View repeatView = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(activity, dto);
		repeatDlg = DialogUtil.getInstance().showCustomDialog(activity, repeatView, true);
		repeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);

		repeatView.findViewById(R.id.butVoiceCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player may already be gone; after release it is set to null so a later check
				// skips it.
				if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
					VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
					VoiceCollectionHelper.getInstance().getAudioPlayer().release();
					VoiceCollectionHelper.getInstance().setAudioPlayer(null);
				}
				repeatDlg.dismiss();
			}
		});
		repeatView.findViewById(R.id.butVoiceDownload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceCollectionHelper.getInstance().showDownloadDlg(activity, dto);
			}
		});
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}

	public RecyclerView getRecyclerView() {
		return rvVoiceCollection;
	}

	private class VoiceAdapter extends RecyclerView.Adapter<VH_Voice> {
		/**
		 * Only grows: addAll appends and nothing here removes items.
		 */
		private final ArrayList<VoiceCollectionDTO> list = new ArrayList<>();

		void addAll(ArrayList<VoiceCollectionDTO> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public VH_Voice onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_voice_collection_main, parent, false);
			final VH_Voice holder = new VH_Voice(v);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time because the holder may have been rebound;
					// the range check ignores a click on a row that is not placed.
					int position = holder.getAdapterPosition();
					if (position >= 0 && position < list.size())
						showPlayDialog(list.get(position));
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(VH_Voice holder, int position) {
			VoiceCollectionDTO dto = list.get(position);
			ImageLoader.getInstance().displayImage(dto.imageLink, holder.ivVoiceStar);
			holder.tvVoiceContent.setText(dto.content);
			holder.tvVoiceUploader.setText(dto.userName);

			// Prefetches before the end. For example, with 30 items, binding position 21 or later
			// (21 > 20) requests the next page if the bundle allows it.
			if (position > list.size() - 10 && requestBundle.isCanGetData())
				getData();
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	static class VH_Voice extends RecyclerView.ViewHolder {
		ImageView ivVoiceStar;
		TextView tvVoiceContent;
		TextView tvVoiceUploader;

		VH_Voice(View v) {
			super(v);
			ivVoiceStar = (ImageView) v.findViewById(R.id.ivVoiceStar);
			tvVoiceContent = (TextView) v.findViewById(R.id.tvVoiceContent);
			tvVoiceUploader = (TextView) v.findViewById(R.id.tvVoiceUploader);
		}
	}
}
