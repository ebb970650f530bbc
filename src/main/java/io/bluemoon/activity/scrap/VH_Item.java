/*
 * Binds one saved scrap item to a list row and switches the row between normal display and an edit
 * mode with move and delete controls. setDTO reloads content only when the item ID differs from
 * the last one loaded, then sets the row click and calls changeLayout to apply the mode. loadData
 * chooses what to show from dto.data: a deleted-item text card when data is null, the first image
 * or YouTube thumbnail of a message, a text card for other messages, or the thumbnail of an artist
 * image. drawImage paints a dominant-color placeholder and then loads the picture through
 * GlideHelper. prevItemID and isAvailable persist across rebinds of the recycled holder.
 */
package io.bluemoon.activity.scrap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.ViewHolderImage;
import io.bluemoon.dialog.ScrapDialog;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

public class VH_Item extends RecyclerView.ViewHolder {
    View vContent;
    View vCoverTop;
    View vModificationCover;
    ImageView ivType;
    TextView tvText;
    View butMove;
    View butDelete;
    View vText;
    ImageView ivTextBgImage;
    View vTextBgCover;
    TextView tvContent;
    View vImage;

    public VH_Item(View view) {
        super(view);

        vContent = view.findViewById(R.id.vContent);
        vCoverTop = view.findViewById(R.id.vCoverTop);
        vModificationCover = view.findViewById(R.id.vModificationCover);
        ivType = (ImageView) view.findViewById(R.id.ivType);
        tvText = (TextView) view.findViewById(R.id.tvText);
        butMove = view.findViewById(R.id.butMove);
        butDelete = view.findViewById(R.id.butDelete);
        vText = view.findViewById(R.id.vText);
        ivTextBgImage = (ImageView) view.findViewById(R.id.ivTextBgImage);
        vTextBgCover = view.findViewById(R.id.vTextBgCover);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        vImage = view.findViewById(R.id.vImage);
    }

    /**
     * attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
     */
    public static View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_item, parent, false);
    }

    /**
     * -1 means nothing has been loaded yet; it is only updated when dto.data is non-null, so a
     * deleted item is reloaded on every bind.
     */
    long prevItemID = -1;
    /**
     * Result of the last loadData, reused when a rebind with the same item ID skips reloading.
     */
    boolean isAvailable = false;
    View.OnClickListener clickListener = null;

    public void setDTO(final AdapterItemList adapter, final ScrapItemDTO dto) {
        try {
            // Item IDs of zero or less are ignored, leaving the row as it was.
            if (adapter != null && adapter.activity != null && dto != null && dto.itemID > 0) {
                // Rebinding the same item, for example when edit mode toggles, skips the image
                // reload and only refreshes the listener and layout below.
                if (prevItemID != dto.itemID) {
                    isAvailable = loadData(adapter, dto);
                }

                // The listener is reset to null in the other cases because the holder is recycled
                // and would otherwise keep the previous item's click.
                if (isAvailable && !adapter.isModificationMode)
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapter.activity.startShowItem(dto);
                        }
                    };
                else
                    clickListener = null;

                vContent.setOnClickListener(clickListener);

                changeLayout(adapter, dto);
            }
        } catch (Exception e) {
            // Exceptions inside binding, including a bad color string from drawImage, end up here
            // and are only logged with the item ID.
            L.p("VH_Item.setDTO error - itemID(" + dto.itemID + ") " + e.toString());
        }
    }

    private void changeLayout(final AdapterItemList adapter, final ScrapItemDTO dto) {
        final VH_Item item = this;

        // Drag starts on ACTION_DOWN on the handle; returning false leaves the touch event
        // unconsumed.
        butMove.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    if (adapter.fm.itemTouchHelper != null)
                        adapter.fm.itemTouchHelper.startDrag(item);
                }
                return false;
            }
        });
        butDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The parent collection ID is written into the DTO before the delete dialog opens;
                // after deletion the adapter drops the item and then the fragment is notified.
                if (adapter.fm.collectionDTO != null) {
                    dto.parentCollectionID = adapter.fm.collectionDTO.collectionID;
                    ScrapDialog.deleteItemFromCollection(adapter.activity, dto, new ScrapDialog.ScrapDialogListener() {
                        @Override
                        public void onDelete() {
                            adapter.onDeleteItem(dto);
                            adapter.fm.onDeleteItem();
                        }
                    });
                }
            }
        });

        if (adapter.isModificationMode) {
            vCoverTop.setBackgroundResource(R.color.ar_transparent);
            vTextBgCover.setVisibility(View.GONE);
            vModificationCover.setVisibility(View.VISIBLE);
            butMove.setVisibility(View.VISIBLE);
            butDelete.setVisibility(View.VISIBLE);
        } else {
            // Shadow is used when an image is shown: data exists and it is either not a message or
            // a message with at least one non-text content; otherwise the text card cover is
            // shown, sized square to adapter.width.
            if (dto.data != null && (!dto.isMessage(true) || ((MessageDTO)dto.data).contentsCountExceptText != 0)) {
                vCoverTop.setBackgroundResource(R.drawable.bg_shadow_top);
                vTextBgCover.setVisibility(View.GONE);
            }
            else {
                vCoverTop.setBackgroundResource(R.color.ar_transparent);
                vTextBgCover.getLayoutParams().height = adapter.width;
                vTextBgCover.setVisibility(View.VISIBLE);
            }

            vModificationCover.setVisibility(View.GONE);
            butMove.setVisibility(View.GONE);
            butDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Views are reset first because the recycled holder still carries the previous item's state;
     * returns true only when dto.data is non-null.
     */
    private boolean loadData(final AdapterItemList adapter, final ScrapItemDTO dto) {
        boolean isLoaded = false;
        vText.setVisibility(View.GONE);
        vImage.setVisibility(View.GONE);
        tvText.setText("");

        if (dto.data == null) {
            vText.setVisibility(View.VISIBLE);
            tvContent.setText(R.string.deletedItem);
            ivTextBgImage.getLayoutParams().height = adapter.width;
            // A deleted item gets a blurred profile image for its tagPresetID as the text card
            // background.
            GlideHelper.displayBlur(adapter.activity, ImageUtil.getStarPfImageLink(dto.tagPresetID, ImageUtil.IMAGE_SIZE._400x400), ivTextBgImage, null);
        } else {
            if (dto.isMessage(true)) {
                MessageDTO messageDTO = (MessageDTO) dto.data;
                loadData(adapter, messageDTO, dto.tagPresetID);
            } else if (dto.isImage(true)) {
                ArtistImageDTO imageDTO = (ArtistImageDTO) dto.data;
                loadData(adapter, imageDTO);
            }
            prevItemID = dto.itemID;
            isLoaded=true;
        }

        return isLoaded;
    }

    private void loadData(final AdapterItemList adapter, MessageDTO messageDTO, int tagPresetID) {
        ivType.setImageResource(R.drawable.icon_collection_text);

        Content c;
        boolean writeShortText = false;
        // Only the first non-text content is considered; image and YouTube put the short text as a
        // caption in tvText, while schedule and voice leave writeShortText false and fall to the
        // text card.
        if (messageDTO.contentsCountExceptText > 0) {
            c = messageDTO.getFirstContentExceptText();
            if (c instanceof ContentImage || c instanceof ContentYoutube) {
                ViewHolderImage vhImage = ViewHolderImage.initWithoutInflate(adapter.activity, vImage);
                drawImage(adapter.activity, vhImage, c, adapter.width);
                writeShortText = true;
            } else if (c instanceof ContentSchedule) {
            } else if (c instanceof ContentVoice) {
            }
        }

        if (writeShortText) {
            tvText.setText(messageDTO.getShortText());
        } else {
            vText.setVisibility(View.VISIBLE);
            tvContent.setText(messageDTO.getShortText());
            ivTextBgImage.getLayoutParams().height = adapter.width;
            GlideHelper.displayBlur(adapter.activity, ImageUtil.getStarPfImageLink(tagPresetID, ImageUtil.IMAGE_SIZE._400x400), ivTextBgImage, null);
        }
    }

    private void loadData(AdapterItemList adapter, ArtistImageDTO dto) {
        ivType.setImageResource(R.drawable.icon_collection_photo);

        ViewHolderImage vh = ViewHolderImage.initWithoutInflate(adapter.activity, vImage);
        drawImage(adapter.activity, vh, dto, adapter.width);
    }

    /**
     * height is applied to the image view; callers pass adapter.width, making the image square.
     */
    private void drawImage(Context context, ViewHolderImage vh, Object o, int height) {
        // True from API 11 (Honeycomb) upward, selecting animated display for framed images.
        boolean isDirectShow = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? true : false;
        vh.pbLoading.setVisibility(View.VISIBLE);
        vh.ivImage.getLayoutParams().height = height;

        String url=null, dominateColor_HexStr = null;
        boolean hasFrame = false;
        if (o instanceof ContentImage) {
            ContentImage ci = (ContentImage) o;
            ImageInfoDTO dto = ci.imageInfoDTO;
            url = dto.url;
            dominateColor_HexStr = dto.dominateColor_HexStr;
            hasFrame = dto.hasFrame;
        } else if (o instanceof ContentYoutube) {
            ContentYoutube cy = (ContentYoutube) o;
            url = cy.thumLink;
        } else if (o instanceof ArtistImageDTO) {
            ArtistImageDTO dto = (ArtistImageDTO) o;
            url = dto.getUrlThum();
            dominateColor_HexStr = dto.dominantColor;
            hasFrame = dto.hasFrame;
        } else if(o instanceof ContentVoice){
            ContentVoice cv = (ContentVoice) o;
            url = cv.artistImage;
        }

        if (!StringUtil.isEmpty(dominateColor_HexStr)) {
            // The hex string is prefixed with an opaque alpha, so "1A2B3C" becomes "#FF1A2B3C";
            // parseColor throws on a malformed value.
            int color = Color.parseColor("#FF" + dominateColor_HexStr);
            vh.ivImage.setImageDrawable(new ColorDrawable(color));
        }

        if (!StringUtil.isEmpty(url)) {
            // Images with frames are shown animated on API 11 and up, otherwise as a still image.
            if (hasFrame) {
                if (isDirectShow)
                    GlideHelper.displayGif(context, url, vh.ivImage, vh.pbLoading);
                else
                    GlideHelper.display(context, url, vh.ivImage, vh.pbLoading);
            } else {
                GlideHelper.display(context, url, vh.ivImage, vh.pbLoading);
            }
        }
    }
}
