/*
 * Runs an artist picker: a grid of artists and an optional horizontal strip of selected artists.
 * The grid is filled from a cached database list and then from the network, with the group entry
 * moved to the front and an optional etc entry put before it. Clicks in either view go through one
 * handler that toggles an entry and then applies the group rules: choosing the group selects every
 * member, while choosing etc or deselecting a member narrows the selection. Callers can also
 * restore a selection from tag preset IDs and read the current one back as names, IDs or a
 * comma-joined string.
 */
package io.bluemoon.helper;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.meetme.android.horizontallistview.HorizontalListView;

import io.bluemoon.activity.artistlist.categorization.Adapter_Gv_ArtistList;
import io.bluemoon.activity.artistlist.categorization.Adapter_Hlv_SelectedArtist;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtistSelectHelper implements AdapterView.OnItemClickListener {
    public interface OnArtistSelectHelperListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);

        /** the artist list is shown in the grid (FandomAlbumFragment adds its own entries here) */
        default void onLoadedArtistList(Adapter_Gv_ArtistList adapter, ArrayList<ArtistDTO> arrArtistList) {
        }
    }
	/**
	 * Grid adapter: after loading with withETC, index 0 holds the etc entry and index 1 the group
	 * entry; without it, index 0 holds the group entry. The selection code below relies on these
	 * positions.
	 */
	public Adapter_Gv_ArtistList adapterArtistList;
	public Adapter_Hlv_SelectedArtist adapterSelectedArtist;
	public HorizontalListView hlvSelectedArtist;
	/**
	 * Handed to the selected-artist adapter at construction; the count, name and ID getters read
	 * this list.
	 */
	public List<ArtistDTO> arrSelectedArtist = new ArrayList<ArtistDTO>();
	
	OnArtistSelectHelperListener listener;
	
	boolean isSingleChoiceMode = false;
	boolean isGroup;
	boolean withETC = false;
	
	FandomBaseActivity activity;
	public GridView gvMembers;

	String artistID;
	/**
	 * First entry after the group rotation in artistListViewNotify; stays null while the loaded
	 * list has one entry or fewer.
	 */
	private ArtistDTO groupArtistDTO;

    
    /**
     * Single-choice variant: passes 0 as the strip view ID, so no horizontal strip is looked up,
     * and only sets the flag after the chained constructor has finished.
     */
    public ArtistSelectHelper(FandomBaseActivity activity, boolean isGroup, String artistID, int gvMembersID) {
        this(activity, isGroup, artistID, gvMembersID, 0, false);
        this.isSingleChoiceMode = true;
    }

    public ArtistSelectHelper(FandomBaseActivity activity, boolean isGroup, String artistID, int gvMembersID, int hlvSelectedArtistViewId) {
        this(activity, isGroup, artistID, gvMembersID, hlvSelectedArtistViewId, false);
    }	
	
	/**
	 * Views must exist before the request starts, because the load callbacks fill
	 * adapterArtistList.
	 */
	public ArtistSelectHelper(FandomBaseActivity activity, boolean isGroup, String artistID, int gvMembersID, int hlvSelectedArtistViewId, boolean withETC) {
		this.activity = activity;
		this.isGroup = isGroup;
		this.artistID = artistID;
		this.withETC = withETC;
		
		initViews(gvMembersID, hlvSelectedArtistViewId);
		setGvArtistList();
	}
		
	public void setLisnter(OnArtistSelectHelperListener listener){
		this.listener = listener;
	}
	
	private void initViews(int gvMembersID, int hlvSelectedArtistViewId) {
		gvMembers = (GridView) activity.findViewById(gvMembersID);
        gvMembers.setSelector(new StateListDrawable());
        gvMembers.setOnItemClickListener(this);
        // Height is set before any data arrives, so it depends on the member count already stored
        // in the database.
        setArtistPickerGroupHeight(gvMembers, false);
        this.adapterArtistList = new Adapter_Gv_ArtistList(activity, this.isGroup, this.withETC);
		gvMembers.setAdapter(adapterArtistList);

        // Created even without a strip view, because onItemClick and notifyDataSetChanged use it
        // in every mode.
        adapterSelectedArtist = new Adapter_Hlv_SelectedArtist(activity, isGroup, arrSelectedArtist);

		if(hlvSelectedArtistViewId != 0)
		{
			hlvSelectedArtist = (HorizontalListView) activity.findViewById(hlvSelectedArtistViewId);
			hlvSelectedArtist.setAdapter(adapterSelectedArtist);
			hlvSelectedArtist.setOnItemClickListener(this);		
		}
	}


	private void setGvArtistList() {
		RequestBundle<ArtistDTO> requestBundle = new RequestBundle<ArtistDTO>(activity, adapterArtistList);
        String requestURL = InitUrlHelper.getArtistList_v2(artistID);

        // Two paths reach artistListViewNotify: OnThreadStart posts the database copy to the UI
        // handler, and OnDownloadSuccess first saves the downloaded list to the database.
        RequestArrayData.get().request(requestURL, requestBundle, false, new RequestArrayDataListener<ArtistDTO>() {
			
			@Override
			public Object OnParseData(ArrayList<ArtistDTO> arrTemp, String rawJson) {
				return ParseHelper.getArtistList_v2(arrTemp, rawJson);
			}

			@Override
			public void OnDownloadSuccess(RequestBundle<ArtistDTO> requestBundle, ArrayList<ArtistDTO> arrTemp,
					Object additionalDataFromParsing) {
				DBHandler.getInstance().setArtistList(arrTemp);
				artistListViewNotify(arrTemp);
			}

			@Override
			public boolean OnThreadStart(RequestBundle<ArtistDTO> requestBundle, final ArrayList<ArtistDTO> arrTemp) {
				// Returns true only when the database already held rows for this artistID; the
				// same list is then shown through the activity handler.
				boolean workingOnDB = false;
                arrTemp.clear();
                arrTemp.addAll(DBHandler.getInstance().getArtistList(artistID));
				if(arrTemp.size() != 0)
				{
					workingOnDB = true;

					((FandomBaseActivity)activity).handler.post(new Runnable() {
						@Override
						public void run() {artistListViewNotify(arrTemp);
						}
					});					
				}
				return workingOnDB;
			}

            // With more than one artist, rotates the list so that the first entry whose artistID
            // equals its personal ID, or whose tagPresetID is 786, comes first. For example, [A,
            // B, G, C] with G matching gives pos 2 and becomes [G, C, A, B]. If nothing matches,
            // pos equals the size and the rotation leaves the order unchanged.
            private void artistListViewNotify(final List<ArtistDTO> arrTemp) {
                if (arrTemp.size() > 1) { // 그룹 설정
                    int pos = 0;
                    for (ArtistDTO artistDTO : arrTemp) {
                        if (artistDTO.artistID.equals(artistDTO.artistPersonalID) || artistDTO.tagPresetID == 786) {
                            break;
                        }
                        pos++;
                    }
                    if (pos != 0) Collections.rotate(arrTemp, -pos);
                    groupArtistDTO = arrTemp.get(0);
                    // A list with several entries switches a helper built as non-group into group
                    // mode, and both adapters are updated to match.
                    if (!isGroup) {
                        isGroup = true;
                        adapterArtistList.setGroupFlag(isGroup);
                        adapterSelectedArtist.setGroupFlag(isGroup);
                        adapterSelectedArtist.notifyDataSetChanged();
                    }
                }

                // Added before the artists, so etc takes index 0 and the group entry index 1.
                if (withETC) {
                    ArtistDTO dto = new ArtistDTO();
                    dto.name        = "etc";
                    dto.tagPresetID = 786;// etc tag preset ID
                    dto.artistID    = artistID;
                    dto.artistPersonalID = "0";
                    adapterArtistList.add(dto);
                }
                adapterArtistList.addAll(arrTemp);
                if (listener != null) {
                    // The listener gets a copy of the loaded list, so changes it makes to that
                    // list do not reach arrTemp.
                    listener.onLoadedArtistList(adapterArtistList, new ArrayList<ArtistDTO>(arrTemp));
                }
                adapterArtistList.notifyDataSetChanged();
            }
        });
		}

    /**
     * GridView Artist 선택 가능한 열은 4, 설정한 row는 2열<br>
     * 만약 테일즈위버같은 멤버수가 4명이하면 1열
     * @param isFixAt 테일즈위버같은 멤버 수가 4명 이하지만 2열로 사용 할 경우에 true
     */
    public void setArtistPickerGroupHeight(View v, boolean isFixAt) {
        // Worked example: a 1080 px wide screen gives cellW 270, and six members give row 2, so
        // the height is 540 plus 1 dp in pixels. A null or empty artistID keeps one row.
        int     row = 1, memberCount;
        float   cellW = DimUtil.getScreenWidth(activity)/4;

        if (isFixAt == false) {
            if (artistID != null && artistID.equals("") == false) {
                memberCount = DBHandler.getInstance().getArtistCount(artistID);

                if (memberCount > 4) {
                    row = 2;
                }
            }
        } else {
            row = 2;
        }

        v.getLayoutParams().height = (int)(cellW * row + (float)DimUtil.getPxByDp(activity, 1));

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArtistDTO dto = null;
        int vid = parent.getId();

		// The source is told apart by layout ID, so only views with the IDs gvMembers and
		// hlvSelectedArtist get handled; any other source leaves dto null.
		if (vid == R.id.gvMembers) {
            dto = adapterArtistList.getItem(position);
			if (dto.isSelected) {
				adapterSelectedArtist.remove(dto);
			} else {
				// In single-choice mode a new pick replaces the old one, both in the strip and in
				// the grid flags.
				if (isSingleChoiceMode) {
					adapterSelectedArtist.clear();
					adapterArtistList.setSelectAll(false);
				}
				adapterSelectedArtist.add(dto);
			}
			// The flag is flipped after the strip update, so the branch above sees the state from
			// before the click.
			dto.isSelected = !dto.isSelected;
		} else if (vid == R.id.hlvSelectedArtist) {
            dto = adapterSelectedArtist.getItem(position);
            // An entry chosen in the strip is unchecked only if the same object is in the grid
            // list, which is checked by reference rather than by equals.
            for(ArtistDTO temp : adapterArtistList.getList()) {
                if (temp == dto) {
                    dto.isSelected = false;
                }
            }
			adapterSelectedArtist.remove(dto);
		}

		notifyDataSetChanged(dto);

        if (adapterSelectedArtist.getCount() > 0) {
            setVisibleHlvSelectedArtist(View.VISIBLE);
        } else if (adapterSelectedArtist.getCount() == 0){
            setVisibleHlvSelectedArtist(View.GONE);
		}

        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }
	
	public String getSelectedArtistName(int pos) {
		return pos < arrSelectedArtist.size() ? StringUtil.removeParenthesisAfter(arrSelectedArtist.get(pos).name) : null;
	}
	
	public int getSelectedTagPresetID(int pos) {
		return pos < arrSelectedArtist.size() ? arrSelectedArtist.get(pos).tagPresetID : 0;
	}

	public void clearSelection() {
        if (adapterArtistList.isSelectedSomething()) {
            adapterArtistList.setSelectAll(false);
            adapterArtistList.notifyDataSetChanged();
        }
        if (adapterSelectedArtist.getCount() > 0) {
            adapterSelectedArtist.clear();
            adapterSelectedArtist.notifyDataSetChanged();
        }
    }

    public int getSelectedArtistCount() {
		return arrSelectedArtist.size();
	}
	
	/**
	 * Applies the group rules after one entry has been toggled, then refreshes both adapters,
	 * including when dto is null.
	 */
	private void notifyDataSetChanged(ArtistDTO dto) {
		if(dto != null)
		{ 
			// Selecting the group entry leaves only that entry in the strip and checks every grid
			// entry. With ETC, the etc entry at index 0 is then unchecked again, since
			// setSelectAll also reaches it.
			if (isSelectGroupCheck(dto) && !isSingleChoiceMode) {				
				adapterSelectedArtist.clear();

				if(dto.isSelected) {
                    if (withETC == true) {
                        adapterSelectedArtist.add(adapterArtistList.getItem(1));
                        adapterArtistList.getItem(0).isSelected = false;
                    } else {
                        adapterSelectedArtist.add(adapterArtistList.getItem(0));
                    }
					adapterArtistList.setSelectAll(true);
				} else
					adapterArtistList.setSelectAll(false);
			} else if (isGroup) {
				// Choosing etc in group mode clears every other pick and leaves etc as the only
				// strip entry.
				if(dto.tagPresetID == 786) // etc
				{
					if(dto.isSelected) {
						adapterArtistList.setSelectAll(false);
						adapterSelectedArtist.clear();
						adapterSelectedArtist.add(dto);
					}
					else {
						dto.isSelected = false;
						adapterSelectedArtist.clear();
						adapterArtistList.setSelectAll(false);
					}
					
				}
				else
				{
					// 각 멤버를 clickitem 할 경우..
					ArtistDTO etcDTO = null;
		        	ArtistDTO groupDTO;

					if(withETC) {
                        etcDTO = adapterArtistList.getItem(0);
                        groupDTO = adapterArtistList.getItem(1);
                    } else {
                        groupDTO = adapterArtistList.getItem(0);
                    }
					if(dto.isSelected) {
                        // Once each member is checked individually, the strip collapses to the
                        // group entry alone; with only some members checked, etc is dropped
                        // instead.
                        if(adapterArtistList.isSelectedAll()) { // 모두 선택?
                            groupDTO.isSelected = true;
                            adapterSelectedArtist.clear();
                            adapterSelectedArtist.add(groupDTO);
                        } else if (etcDTO != null) {
                            etcDTO.isSelected = false;
                            adapterSelectedArtist.remove(etcDTO); // 모두선택이 아니면 ETC지움
                        }
					} else {
                        if (etcDTO != null) {
                            etcDTO.isSelected = false;
                            adapterSelectedArtist.remove(etcDTO);
                        }
                        groupDTO.isSelected = false;
                        // Deselecting a member also unchecks the group, then sets the grid checks
                        // again from what is left in the strip.
                        adapterArtistList.setSelectedDTO(adapterSelectedArtist.getList());
					}
				}
			}
		}

		adapterArtistList.notifyDataSetChanged();
		adapterSelectedArtist.notifyDataSetChanged();
	}
		
	
	
	private boolean isSelectGroupCheck(ArtistDTO dto) {
		// In group mode an entry counts as the group when its personal ID equals this helper's
		// artistID.
		return isGroup ? dto.artistPersonalID.equals(artistID) : false;
	}
	
	/**
	 * Rebuilds the selection from tag preset IDs. A match on the group's ID selects everything and
	 * ends the loop; every other ID checks the first grid entry with that ID, and IDs with no
	 * match are skipped. The strip is shown only when something matched and the user is logged in.
	 */
	public synchronized void setSelectedArtist(int[] arrTagPresetID) {
		// clear 
		adapterSelectedArtist.clear();
		adapterArtistList.setSelectAll(false);
		
		if(arrTagPresetID != null) {
			for (int tagPresetID : arrTagPresetID) {
				if (isGroup && groupArtistDTO != null && tagPresetID == groupArtistDTO.tagPresetID) {
					adapterArtistList.setSelectAll(true);
					if (withETC) {
						adapterSelectedArtist.add(adapterArtistList.getItem(1));
						adapterArtistList.getItem(0).isSelected = false;
					} else {
						adapterSelectedArtist.add(adapterArtistList.getItem(0));
					}
					break;
				} else {
					for (ArtistDTO dto : adapterArtistList.getList()) {
						if (tagPresetID == dto.tagPresetID) {
							dto.isSelected = true;
							adapterSelectedArtist.add(dto);
							break;
						}
					}
				}
			}
			
			if (adapterSelectedArtist.getCount() > 0) {
				if (MainUserCtrl.getInstance().loginState == LoginState.LOGINED) {
					setVisibleHlvSelectedArtist(View.VISIBLE);
					adapterSelectedArtist.notifyDataSetChanged();
				} else {
					setVisibleHlvSelectedArtist(View.GONE);
				}				
			} else {
				setVisibleHlvSelectedArtist(View.GONE);
			}

            adapterArtistList.notifyDataSetChanged();
		}
		else
		{
			setVisibleHlvSelectedArtist(View.GONE);
			adapterArtistList.notifyDataSetChanged();
            adapterSelectedArtist.notifyDataSetChanged();
		}		
	}	

	/**
	 * Each ID is followed by a comma, including the last one, so [12, 34] gives "12,34,", and an
	 * empty selection gives "".
	 */
	public String getSelectedArtistTagPresetIDList() {
		StringBuilder builder = new StringBuilder();
		if(arrSelectedArtist.size() > 0) {
			for (ArtistDTO dto : arrSelectedArtist)
				builder.append(dto.tagPresetID).append(",");
		} else {
			builder.append("");
		}
		return builder.toString();		
	}

	
	/**
	 * Does nothing when there is no strip view, as with the single-choice constructor.
	 */
	public void setVisibleHlvSelectedArtist(int visible)
	{
		if(hlvSelectedArtist != null)
			hlvSelectedArtist.setVisibility(visible);		
	}
}
