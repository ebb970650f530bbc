/*
 * Adapter behind the lock theme lists: it builds a preview card for each LockThemeDTO and a
 * settings row for the header. Three constructor flags fix card behaviour for the adapter's
 * lifetime: local loads images from stored files through LockScreenHelper instead of the DTO's
 * URLs, modify shows edit controls and enables dragging, and download shows the download count.
 * Binding a card first hands the row's theme to LockThemeHelper, then styles the bubble and clock
 * and fills in the title, images, time, buttons and bubble. Near the end of the list it asks the
 * owning fragment for more data, while setMode and the delete dialog change the inherited arrBody
 * list and rebind.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;

import java.io.File;

public class AdapLockTheme extends RecyclerArrayAdapter<LockThemeDTO> {

    /**
     * Read only by setTitle and set from outside; with local and modify off and download on, it
     * prefixes titles with the artist name.
     */
    public boolean isManage = false;

    private FragmentBase fm;
    private boolean local = false;
    private boolean modify = false;
    private boolean download = false;

    private View.OnClickListener listener;

    public AdapLockTheme(FragmentBase context, boolean local, boolean modify, boolean download, View.OnClickListener listener) {
        super();
        this.fm = context;
        this.listener = listener;
        this.local = local;
        this.modify = modify;
        this.download = download;
    }

    /**
     * View type 12 gets a theme card whose root carries the listener passed to the constructor;
     * every other type, including the header type 13 handled below, gets the settings layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 12:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_lock_theme_item, parent, false);
                v.setOnClickListener(listener);
                vh = new VH_Theme(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_lock_theme_setting, parent, false);
                vh = new VH_ThemeSetting(v);
                break;
        }
        return vh;
    }

    /**
     * Writes one mode into every loaded DTO and rebinds all rows; setETC reads 0 as rename and 1
     * as remove, while the drag check in modifyMode reads the fragment's own mode field instead.
     */
    public void setMode(int i){
        for (LockThemeDTO dto : arrBody) {
            dto.mode = i;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        super.onBindHeaderViewHolder(viewholder, position);

        if (viewholder.getItemViewType() == 13) {
            VH_ThemeSetting vh = (VH_ThemeSetting) viewholder;
            // The shop and create buttons are wired only when the host is Fm_LockThemeMain, so in
            // any other fragment the header row has no listener; the create screen is started for
            // a result with request code 128.
            if (fm instanceof Fm_LockThemeMain) {
                vh.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.llShop) {
                            LockThemeShopActivity.startActivity((FandomBaseActivity)fm.getActivity());
                        } else if (id == R.id.llCreate) {
                            if (fm instanceof Fm_LockThemeMain)
                                LockThemeCreateActivity.startActivityForResult(((Fm_LockThemeMain) fm).getRealActivity(), 128, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        getData(position);

        LockThemeDTO model = getItem(position);
        if (viewholder != null && model != null) {
            VH_Theme vh = (VH_Theme) viewholder;

            // The style helpers below take only the activity and views, not the model, so this
            // row's theme is handed to LockThemeHelper before they run.
            LockThemeHelper.getInstance().changeCurrLockTheme(fm.getActivity(), model);
            LockScreenHelper.setMessageStyle(fm.getActivity(), vh.rlMessage, vh.flStarPf, vh.tvStarName, vh.tvMessage, LockScreenHelper.BubbleType.Lock, true);
            LockScreenHelper.setClockFont(fm.getActivity(), vh.tvTime, vh.tvDate, true);

            LockScreenHelper.setClockLocation(fm.getActivity(), vh.llTime, false);
            setTitle(vh, model);
            setBGandPivot(vh, model);
            setTime(vh);
            setListener(vh, model);
            setETC(vh, model);
            // Whether the bubble shows depends only on the activity-level setting, so every card
            // hides or shows it alike.
            boolean isShowBubble = LockScreenHelper.getShowBubble(fm.getActivity());
            if (!isShowBubble) {
                vh.flStarPf.setVisibility(View.GONE);
            } else {
                vh.flStarPf.setVisibility(View.VISIBLE);
                setBubble(vh, model);
            }

            // Must follow setBGandPivot, because modifyMode picks its touch target from the
            // visibility that call has just set.
            if (modify) modifyMode(vh);
        }
    }

    /**
     * Asks the host fragment for more rows once position passes getItemCount() - 10: with 30
     * items, positions 21 to 29 trigger it and position 20 does not. It fires on every bind in
     * that range, not just once, and hosts other than the two list fragments are never asked.
     */
    private void getData(int position){
        if (getItemCount() - 10 < position) {
            if (fm instanceof Fm_LockThemeMain) {
                ((Fm_LockThemeMain) fm).getData();
            } else if (fm instanceof Fm_LockThemeShopList) {
                ((Fm_LockThemeShopList) fm).getData();
            }
        }
    }

    private void setTitle(final VH_Theme vh, LockThemeDTO model){
        // The prefix, giving "[Artist] Title", appears only when isManage is set on a remote,
        // non-editable list that shows download counts.
        if (isManage && !local && !modify && download) {
            vh.tvTitle.setText("[" + model.artistName + "] " + model.title);
        } else {
            vh.tvTitle.setText(model.title);
        }
        // Selecting the TextView lets a marquee-ellipsized title scroll.
        vh.tvTitle.setSelected(true);
    }

    private void setBGandPivot(final VH_Theme vh, final LockThemeDTO model){
        // File when local, URL string otherwise
        Object bgSrc = null;
        Object pivotSrc = null;
        // In local mode the images come from the stored lock screen files at index 0, and
        // LockScreenHelper refreshes the star photo; the model's image lists and starProfile are
        // ignored.
        if (local) {
            bgSrc = LockScreenHelper.getImgFile(fm.getActivity(), LockScreenImgDTO.LsImgType.BG, 0);
            pivotSrc = LockScreenHelper.getImgFile(fm.getActivity(), LockScreenImgDTO.LsImgType.Pivot, 0);

            LockScreenHelper.refreshStarProfile(fm.getActivity(), vh.ivStarPf);
        } else {
            // Only the first background and the first button image are previewed; a null or empty
            // list leaves the source null, so the placeholder branch below runs.
            if (model.bgImages != null && model.bgImages.size() > 0) {
                bgSrc = model.bgImages.get(0).filename;
            }
            if (model.buttonImages != null && model.buttonImages.size() > 0) {
                pivotSrc = model.buttonImages.get(0).filename;
            }
            // An empty starProfile string counts as missing and shows the empty-profile icon.
            if (model.starProfile != null && model.starProfile.equals("") == false) {
                GlideHelper.display(fm.getActivity(), model.starProfile, vh.ivStarPf);
            } else {
                vh.ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
            }
        }

        if (bgSrc != null) {
            vh.flLsBG.setVisibility(View.VISIBLE);
            vh.vLsBgEmpty.setVisibility(View.GONE);
            // The cast follows the same local flag that chose the source type above, so the two
            // branches have to stay in step.
            if (local) {
                GlideHelper.display(fm.getActivity(), (File)bgSrc, vh.flLsBG);
            } else {
                GlideHelper.display(fm.getActivity(), (String)bgSrc, vh.flLsBG);
            }
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout while the empty
            // view shows; its text gets 20dp of padding on every side, converted to device pixels.
            vh.flLsBG.setVisibility(View.INVISIBLE);
            vh.vLsBgEmpty.setVisibility(View.VISIBLE);
            TextView tvEmpty = (TextView) vh.vLsBgEmpty.findViewById(R.id.tvEmpty);
            int _20dp = (int) DimUtil.getPxByDp(fm.getActivity(), 20);
            tvEmpty.setPadding(_20dp,_20dp,_20dp,_20dp);
        }

        if (pivotSrc != null) {
            if (local) {
                GlideHelper.display(fm.getActivity(), (File)pivotSrc, vh.ivLsPivot);
            } else {
                GlideHelper.display(fm.getActivity(), (String)pivotSrc, vh.ivLsPivot);
            }
        } else {
            // Without a button image, the pivot falls back to the app drawable.
            vh.ivLsPivot.setImageResource(R.drawable.fandom_bi);
        }
    }

    private void modifyMode(final VH_Theme vh) {
        // On finger down it starts a drag through the fragment's ItemTouchHelper, but only while
        // the fragment is in mode 1. Returning false leaves the event unconsumed, so other
        // handling of the same touch still runs.
        View.OnTouchListener tListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_DOWN:
                        if (((Fm_LockThemeMain)fm).itemTouchHelper != null && ((Fm_LockThemeMain)fm).mode == 1) {
                            ((Fm_LockThemeMain) fm).itemTouchHelper.startDrag(vh);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        // The listener goes on whichever background view setBGandPivot left visible, so the
        // visible preview area acts as the drag handle.
        if(vh.flLsBG.getVisibility() == View.VISIBLE) {
            vh.flLsBG.setOnTouchListener(tListener);
        } else {
            vh.vLsBgEmpty.setOnTouchListener(tListener);
        }
    }

    private void setBubble(final VH_Theme vh, LockThemeDTO model){
        // Empty names fall back to defaults. The star-name default is only displayed, while the
        // user-name default is written back into the DTO, using the man's name when gender is
        // true. balloonStyle and both names must be non-null here.
        if (model.balloonStyle.callStarName.equals("")) {
            vh.tvStarName.setText(fm.getActivity().getString(R.string.starName));
        } else {
            vh.tvStarName.setText(model.balloonStyle.callStarName);
        }
        if (model.balloonStyle.callMyName.equals("")) {
            if (model.balloonStyle.gender) {
                model.balloonStyle.callMyName = fm.getString(R.string.lsDefaultManName);
            } else {
                model.balloonStyle.callMyName = fm.getString(R.string.lsDefaultWomanName);
            }
        }

        LockScreenHelper.refreshMessageBox(fm.getActivity(), model.balloonStyle.isShow, vh.tvStarName, vh.tvMessage, false);
    }

    private void setListener(final VH_Theme vh, final LockThemeDTO model) {
        // Of the three listeners, the first does nothing, the second deletes and the third opens
        // the title dialog.
        vh.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme in use cannot be deleted: a matching lockID only shows a toast and
                // opens no dialog.
                if (model.lockID == LockThemeHelper.getInstance().getCurrLockId(fm.getActivity())) {
                    Toast.makeText(fm.getActivity(), fm.getString(R.string.curr_using_theme), Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtil.getInstance().showYesNoDialog(fm.getActivity(), R.string.locktheme_delete, R.string.locktheme_delete_msg, true, new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override
                        public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            LockThemeHelper.getInstance().deleteLockTheme(model);
                            // The removal is notified while model is still in arrBody; then the
                            // item is dropped and the shortened list is passed to
                            // updateLockThemeList.
                            notifyItemRemoved(model);

                            arrBody.remove(model);
                            LockThemeHelper.getInstance().updateLockThemeList(arrBody);
                        }

                        @Override
                        public void OnClick_No(Fm_Dlg_Default dlg) {

                        }
                    });
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renaming is offered only from Fm_LockThemeMain; elsewhere this click does
                // nothing.
                if (fm instanceof Fm_LockThemeMain)
                    Fm_Dlg_Title.newInstance((Fm_LockThemeMain)fm, model).show(fm.getFragmentManager(), "");
            }
        });
    }

    private void setTime(final VH_Theme vh) {
        // Previews show the current time, not a stored one; "h:mm" gives a 12-hour value with no
        // AM/PM marker, such as 3:07.
        vh.tvTime.setText(DateUtil.getToday("h:mm"));
        // The date pattern follows the app language: Korean gets a Korean month-day-weekday
        // pattern, and every other language gets the short "EEE, dd MMM" form.
        if (LocaleUtil.getLanguageCode() == LanguageCode.ko) {
            vh.tvDate.setText(DateUtil.getToday("M월 dd일 E요일"));
        } else {
            vh.tvDate.setText(DateUtil.getToday("EEE, dd MMM"));
        }
    }

    private void setETC(final VH_Theme vh, LockThemeDTO model) {
        // Mode 0 shows the rename button and mode 1 the remove button; any other value leaves both
        // buttons as the recycled view last had them.
        if (modify) {
            if (model.mode == 0) {
                vh.btnRemove.setVisibility(View.GONE);
                vh.btnModifyTitle.setVisibility(View.VISIBLE);
            } else if (model.mode == 1) {
                vh.btnRemove.setVisibility(View.VISIBLE);
                vh.btnModifyTitle.setVisibility(View.GONE);
            }
            vh.tvDownload.setVisibility(View.GONE);
        } else {
            vh.btnRemove.setVisibility(View.GONE);
            vh.btnModifyTitle.setVisibility(View.GONE);
        }

        // This check runs after the modify branch, so the download flag alone decides whether
        // tvDownload shows, with text such as "120" followed by the downloads label.
        if (download) {
            vh.tvDownload.setVisibility(View.VISIBLE);
            vh.tvDownload.setText(model.download + " " +fm.getString(R.string.downloads));
        } else {
            vh.tvDownload.setVisibility(View.GONE);
        }
    }
}
