/*
 * An ArrayAdapter for a list of voice clips that keeps an unfiltered copy in original, while the
 * rows it displays are whatever the search filter last published. setTabFilter switches between
 * tab 0, filled by the activity's parse thread and paged from getView as the user nears the end,
 * and tab 1, filled from the local archive through DBHandler. getView binds each row and attaches
 * click handlers that depend on the activity's mode, admin flag and the current tab:
 * pick-and-return, confirm, listen, download or delete. A confirmed delete reloads both original
 * and the displayed rows from the database.
 */
package io.bluemoon.activity.voiceCollection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.voiceCollection.VoiceCollectionActivity.VoiceCollectionMode;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgYesNoListener;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.dialog.Fm_Dlg_Listview.DlgListviewOnItemClickListener;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.KoreanUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

/**
 * Within this class, the displayed items change only when the filter publishes or when a delete
 * reloads them, so adding to original alone does not change the shown rows.
 */
public class VoiceCollectionLvAdapter extends ArrayAdapter<VoiceCollectionDTO> {
	private LayoutInflater				inflater;
	
	private VoiceCollectionActivity		activity;
	/**
	 * Shared image loader used to fill each row's star image from its link.
	 */
	private ImageLoader					imageLoader = ImageLoader.getInstance ();
	// ====================================================================================================
	// _________________________ For Filter _________________________
	//
	private SearchStarFilter			filter;
	/**
	 * Current tab, 0 or 1; getView and every click handler read it when they run, not when the row
	 * was bound.
	 */
	private int tab;
	
	// sync lock
	private Object						mLock		= new Object ();
	// for original array
	private ArrayList<VoiceCollectionDTO>			original	= new ArrayList<VoiceCollectionDTO> ();
	
	private class SearchStarFilter extends Filter {
		@SuppressLint ("DefaultLocale")
		@Override
		protected FilterResults performFiltering (CharSequence constraint) {
			FilterResults results = new FilterResults ();
			// The constraint must be non-null, since toString is called on it directly.
			String key = constraint.toString ().trim ();
			
			// An empty or blank key publishes the original list itself, not a copy.
			if ( StringUtil.isEmpty (key) ) {
				synchronized (mLock) {
					results.values = original;
					results.count = original.size ();
				}
			} else {
				synchronized (mLock) {
					ArrayList<VoiceCollectionDTO> arrFiltered = new ArrayList<VoiceCollectionDTO> ();
					
					// search
					for (VoiceCollectionDTO dto : original) {
						// Keeps each dto whose searchString matches the trimmed key according to
						// KoreanUtil.matchString.
						boolean b = KoreanUtil.matchString (dto.searchString, key);
						if ( b ) {
							arrFiltered.add (dto);
						}
					}
					results.values = arrFiltered;
					results.count = arrFiltered.size ();
				}
			}
			return results;
		}
		
		@SuppressWarnings ("unchecked")
		@Override
		protected void publishResults (CharSequence constraint, FilterResults results) {
			// Runs on the UI thread with the list built in performFiltering; a null value leaves
			// the rows as they are.
			ArrayList<VoiceCollectionDTO> filtered = (ArrayList<VoiceCollectionDTO>) results.values;
			
			if ( filtered != null ) {
				// Auto-notify is switched off so that clear and each add do not refresh the list
				// one by one; 30 results cause one refresh instead of 31.
				setNotifyOnChange (false);
				clear ();
				for (int i = 0; i < filtered.size (); i++) {
					VoiceCollectionLvAdapter.this.add (filtered.get (i));
				}
				notifyDataSetChanged ();
				setNotifyOnChange (true);
			}
		}
	}
	
	// ====================================================================================================
	// _________________________ Adapter _________________________
	
	public VoiceCollectionLvAdapter (VoiceCollectionActivity activity) {
		// Resource 0 is passed because getView inflates its own row layout.
		super (activity, 0);
		
		this.inflater = LayoutInflater.from (activity);
		this.activity = activity;
		
	}
	/**
	 * Appends to original and notifies, but the visible rows stay as they were until the filter
	 * runs again.
	 */
	public void addOrigianlArray (ArrayList<VoiceCollectionDTO> originalArr) {
		this.original.addAll (originalArr);
		notifyDataSetChanged ();
	}
	
	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		
		// Loads the next page ahead of time: with 50 rows, binding positions 41 to 49 starts the
		// parse thread, but only on tab 0 and only when requestBundle says more data can be
		// fetched.
		if ( position > getCount () - 10 && activity.requestBundle.isCanGetData () && tab == 0 ) {
			activity.startParseThread ();
		}
		ViewHolder viewHolder = null;
		
		// A new row view gets its holder cached as the tag; recycled views reuse that holder.
		if ( convertView == null ) {
			convertView = inflater.inflate (R.layout.listitem_voice_collection, parent, false);
			viewHolder = new ViewHolder ();
			viewHolder.butVoiceListen = convertView.findViewById (R.id.butVoiceListen);
			// Both the listen button and the play icon are hidden on every newly inflated row.
			viewHolder.butVoiceListen.setVisibility (View.GONE);
			viewHolder.pbVoicePlay = convertView.findViewById (R.id.pbVoicePlay);
			viewHolder.ivVoiceListen = convertView.findViewById (R.id.ivVoiceListen);
			viewHolder.ivStar = (ImageView) convertView.findViewById (R.id.ivStar);
			viewHolder.tvStarName = (TextView) convertView.findViewById (R.id.tvStarName);
			viewHolder.tvUploader = (TextView) convertView.findViewById (R.id.tvUploader);
			viewHolder.butVoiceAction = convertView.findViewById (R.id.butVoiceAction);
			viewHolder.ivVoiceDownload = (ImageView) convertView.findViewById (R.id.ivVoiceDownload);
			viewHolder.butVoiceDownload = convertView.findViewById (R.id.butVoiceDownload);
			viewHolder.tvVoiceContent = (TextView) convertView.findViewById (R.id.tvVoiceContent);
			viewHolder.butVoiceConfirm = convertView.findViewById (R.id.butVoiceConfirm);
			convertView.findViewById (R.id.vPlayIcon).setVisibility (View.GONE);
			convertView.setTag (viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag ();
		}
		
		if ( this.original != null ) {
			final VoiceCollectionDTO dto = getItem (position);
			if ( viewHolder != null && dto != null ) {
				// Each bind overwrites the dto's artistID with the activity's current artist.
				dto.artistID = activity.getArtistID();
				// In SELECT mode the action button asks for confirmation, then returns the dto as
				// RESULT_OK in an intent keyed by VoiceCollectionDTO.CLASS_NAME and finishes the
				// activity.
				if ( activity.voiceCollectionMode == VoiceCollectionMode.SELECT ) {
					viewHolder.butVoiceAction.setVisibility (View.VISIBLE);
					viewHolder.butVoiceAction.setOnClickListener (new OnClickListener () {
						
						@Override
						public void onClick (View v) {
							DialogUtil.getInstance ().showYesNoDialog (activity, R.string.chooseConfirm, dto.content, false, new DlgYesNoListener () {
								
								@Override
								public void OnClick_Yes (Fm_Dlg_Default dialog) {
									Intent intent = new Intent ();
									intent.putExtra (VoiceCollectionDTO.CLASS_NAME, dto);
									activity.setResult (Activity.RESULT_OK, intent);
									activity.finish ();
								}
								
								@Override
								public void OnClick_No (Fm_Dlg_Default dialog) {
									
								}
							});
						}
					});
				} else {
					// Outside SELECT mode, the row's download button shows only on tab 1.
					if (tab==1) {
						viewHolder.butVoiceDownload.setVisibility (View.VISIBLE); // 탭에 따라서 보이스를 플레이할때 보이는 다운로드 버튼을 숨기고 보여준다.	
					} else {
						viewHolder.butVoiceDownload.setVisibility (View.GONE);
					}
				}
				
				// The confirm button is for admins only, and the tab check below hides it on tab 1
				// in every case.
				if ( activity.isAdmin ) {
					viewHolder.butVoiceConfirm.setVisibility (View.VISIBLE);
				} else {
					viewHolder.butVoiceConfirm.setVisibility (View.GONE);
				}
				if ( tab == 1 ) {
					viewHolder.butVoiceConfirm.setVisibility (View.GONE);
				}
				
				// set ID star
				this.imageLoader.displayImage (dto.imageLink, viewHolder.ivStar);
				viewHolder.tvStarName.setText (dto.artistName);
				
				// set Uploader
				viewHolder.tvUploader.setText (dto.userName);
				
				// An ePending of 2 marks the content with a "New => " prefix.
				if ( dto.ePending == 2 ) {
					viewHolder.tvVoiceContent.setText ("New => " + dto.content);
				} else {
					viewHolder.tvVoiceContent.setText (dto.content);
				}
				
				viewHolder.butVoiceConfirm.setOnClickListener (new OnClickListener () {
					public void onClick (View v) {
						// The helper builds the confirm view, and the dialog is kept on the
						// activity as ConfirmDlg.
						View ConfirmView = VoiceCollectionHelper.getInstance ().getVoiceConfirmDlg (activity, dto);
						activity. ConfirmDlg = DialogUtil.getInstance ().showCustomDialog (activity, ConfirmView);
					}
				});
				
				viewHolder.butVoiceListen.setOnClickListener (new OnClickListener () {
					@Override
					public void onClick (final View v) {
						// Builds the status dialog only while the activity is not finishing, and
						// keeps both the view and the dialog on the activity so the helper's
						// cancel listener and the buttons below can reach them.
						if ( !activity.isFinish ) {
							dto.artistID = activity.voiceDTO.artistID;
							activity.RepeatView = VoiceCollectionHelper.getInstance ().getVoiceStatusDlg (activity,dto);
							activity.RepeatDlg = DialogUtil.getInstance ().showCustomDialog (activity, activity.RepeatView, true);
							activity.RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance ().onDialogCancelListener);
							
							LinearLayout buttonVoiceCancel = (LinearLayout) activity.RepeatView.findViewById (R.id.butVoiceCancel);
							buttonVoiceCancel.setOnClickListener (new OnClickListener () {
										
										@Override
										public void onClick (View v) {
											// Stops and releases the helper's shared audio player
											// and clears it, so a later playback starts with a new
											// one.
											if (VoiceCollectionHelper.getInstance ().getAudioPlayer () != null) {
												VoiceCollectionHelper.getInstance ().getAudioPlayer ().stop ();
												VoiceCollectionHelper.getInstance ().getAudioPlayer ().release ();
												VoiceCollectionHelper.getInstance ().setAudioPlayer (null);
											}
											
											activity.RepeatDlg.dismiss ();
										}
									});
							
							
							// On tab 1 the same dialog button is relabelled and acts as delete
							// instead of download.
							Button buttonVoiceDownload = (Button) activity.RepeatView.findViewById (R.id.butVoiceDownload);
							if(tab==1) {
								buttonVoiceDownload.setText(R.string.delete);
							}
							buttonVoiceDownload.setOnClickListener (new OnClickListener () {
								
								@Override
								public void onClick (View v) {
									if(tab==0) {
										VoiceCollectionHelper.getInstance ().showDownloadDlg (activity, dto);

									} else {
										showDeleteDlg (dto);
									}

								}
							});
							
							
						}
					}
				});
				
				// The row icon follows the tab, showing download on tab 0 and a delete image on
				// tab 1.
				if(tab==0) {
					viewHolder.ivVoiceDownload.setImageResource (R.drawable.but_download);
				} else {
					viewHolder.ivVoiceDownload.setImageResource (R.drawable.but_delete_type1_selector);
				}
				viewHolder.butVoiceDownload.setOnClickListener (new OnClickListener () {
					@Override
					public void onClick (View v) {
						if(tab==0) {
							VoiceCollectionHelper.getInstance ().showDownloadDlg (activity, dto);		
						} else {
							showDeleteDlg (dto);
						}
					}
				});
			}
		}
		return convertView;
	}
	
	public void showDeleteDlg (final VoiceCollectionDTO dto) {
		// Each list entry is a string resource id, and the click handler compares the item id
		// against those ids.
		final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance ().makeListView (dto.content, new int[] { R.string.delete, R.string.voiceBeepSoundSetup, R.string.voiceNotiSoundSetup, R.string.colse });
		fm_Dlg_Listview.setOnItemClickListener (new DlgListviewOnItemClickListener () {
			
			@Override
			public void onDlgLvItemClick (AdapterView<?> parent, View view, int position, long id, DialogFragment dialog) {
				if ( id == R.string.delete ) {
					DialogUtil.getInstance ().showYesNoDialog (activity, R.string.delete, dto.content, false, new DlgYesNoListener () {
						
						@Override
						public void OnClick_Yes (Fm_Dlg_Default dialog) {
							// Deletes the row in the database, resets the request bundle, then
							// rebuilds original and the displayed rows from the archive.
							DBHandler.getInstance ().deleteVoiceCollection (dto);
							
							activity.requestBundle.reset (true, false);
							
							clear ();
							original.clear ();
							original.addAll (DBHandler.getInstance ().getVoiceCollectionMyArchive ());
							addAll (original);
							
							notifyDataSetChanged ();
						}
						
						@Override
						public void OnClick_No (Fm_Dlg_Default dialog) {
							
						}
					});
					fm_Dlg_Listview.dismiss ();
				} else if(id == R.string.voiceBeepSoundSetup) {
					// The last argument picks the sound type, 0 for the beep entry and 1 for the
					// notification entry.
					VoiceCollectionHelper.getInstance ().setVoiceRingtone (activity, dto, 0);
				} else if(id == R.string.voiceNotiSoundSetup) {
					VoiceCollectionHelper.getInstance ().setVoiceRingtone (activity, dto, 1);
				} else {
					fm_Dlg_Listview.dismiss ();
				}
				// The list dialog is dismissed after every choice, so the delete confirmation
				// appears after the list has closed.
				fm_Dlg_Listview.dismiss ();
			}
		});
		fm_Dlg_Listview.show (activity.getSupportFragmentManager (), "listView");
	}
	
	/**
	 * Sets the tab first so that loading and row binding use it, then clears original. Tab 0
	 * reloads through the parse thread, tab 1 from the archive, and any other value leaves
	 * original empty.
	 */
	public void setTabFilter (int tabFilter) {
		this.tab = tabFilter;
		activity.requestBundle.reset (true, false);
		original.clear ();
		if(tabFilter==0) {
			activity.startParseThread ();
		} else if (tabFilter==1) {
			addOrigianlArray (DBHandler.getInstance ().getVoiceCollectionMyArchive ());
		} 
	}
	
	@Override
	public Filter getFilter () {
		// Created once on first request and reused after that.
		if ( filter == null ) {
			filter = new SearchStarFilter ();
		}
		return filter;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		View pbVoicePlay;
		View ivVoiceListen;
		
		TextView tvStarName;
		ImageView ivStar;
		TextView tvUploader;
		
		View butVoiceAction;
		View butVoiceListen;
		View butVoiceConfirm;
		TextView tvVoiceContent;
		
		ImageView ivVoiceDownload;
		View butVoiceDownload;
	}
}
