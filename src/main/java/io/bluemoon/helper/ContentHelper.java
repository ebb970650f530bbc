/*
 * Binds feed content objects to RecyclerView rows. getViewHolder turns an integer view type into a
 * holder. showContents checks the runtime class of a content object and passes it to one private
 * show method, which fills that holder's views and sets up tap handling. Each show method reads
 * widgets only from the holder class it expects, so a content paired with the wrong holder leaves
 * the row unfilled instead of switching layouts. The constructor keeps the activity for resources,
 * image loading and starting screens, and stores its screen width in imageViewSize, which every
 * image and video thumbnail uses.
 */
package io.bluemoon.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activity.eachStar.GameWebViewActivity;
import io.bluemoon.activity.schedule.ScheduleActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionHelper;
import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentGame;
import io.bluemoon.db.dto.ContentGameBio;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LinkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewSize;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.viewholder.VH_GameBio;
import io.bluemoon.viewholder.VH_Image;
import io.bluemoon.viewholder.VH_Link;
import io.bluemoon.viewholder.VH_ScheduleSimple;
import io.bluemoon.viewholder.VH_Text;
import io.bluemoon.viewholder.VH_Voice;

public class ContentHelper {

    int _7dp=-1;
    /**
     * Shared by every image and YouTube row. Only its width is set here, to the full screen width
     * in the constructor, and ViewUtil.setViewHeight reads it together with each content's own
     * dimensions.
     */
    ViewSize imageViewSize = new ViewSize();
    boolean isDirectShow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    FandomBaseActivity activity;
    LayoutInflater inflater;

    /**
     * The pixel conversion and the screen width are read from this activity once, here, and are
     * not read again later.
     */
    public ContentHelper(FandomBaseActivity activity){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        _7dp = (int)DimUtil.getPxByDp(activity, 7);
        imageViewSize.width = DimUtil.getScreenWidth(activity);
    }

    /**
     * viewType:
     * 201, 207: text
     * 202, 206: image
     * 203: day schedule
     * 205: voice collection
     * 208: link
     * 209: game
     * anything else: text
     */
    public RecyclerView.ViewHolder getViewHolder(FandomBaseActivity activity, ViewGroup parent, int viewType){
        RecyclerView.ViewHolder viewHolder;
        // The inflater comes from the activity argument rather than the field, so holders inflate
        // with whichever activity the caller passes.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Codes are paired: 201 and 207 both become VH_Text, and 202 and 206 both become VH_Image.
        // An unlisted code such as 204 falls to the default and gets a text holder instead of
        // failing.
        switch (viewType){
            case 201:
            case 207:
                viewHolder = VH_Text.create(inflater, parent);
                break;

            case 202:
            case 206:
                viewHolder = VH_Image.create(inflater, parent);
                break;

            case 203:
                viewHolder = VH_ScheduleSimple.create(inflater, parent);
                break;

            case 205:
                // Unlike the other holders, the voice holder receives the activity itself rather
                // than the inflater.
                viewHolder = VH_Voice.create(activity, parent);
                break;

            case 208:
                viewHolder = VH_Link.create(inflater, parent);
                break;

            case 209:
                viewHolder = VH_GameBio.create(inflater, parent);
                break;

            default:
                viewHolder = VH_Text.create(inflater, parent);
        }

        return viewHolder;
    }


    /**
     * ContentMentionedText: 텍스트
     * ContentImage: 이미지
     * ContentVoice: 보이스메시지
     * ContentYoutube: 유튜브 링크
     * ContentSchedule: 일정섞기
     * ContentLink : 일반 링크
     */
    public void showContents(RecyclerView.ViewHolder viewHolder, final Object c, View.OnClickListener onImageClicked){
        // The instanceof chain tests classes in a fixed order and stops at the first match, so a
        // subtype of an earlier-tested class is shown by that earlier branch. An unmatched object
        // leaves the holder as it was.
        if (c instanceof ContentMentionedText) {
            showContentMentionedText(viewHolder, c);
        } else if (c instanceof ContentYoutube) {
            showContentYoutube(viewHolder, c);
        } else if (c instanceof ContentVoice) {           //보이스
            showContentVoice(viewHolder, c);
        } else if (c instanceof ContentImage) {//이미지
            showContentImage(viewHolder, c, onImageClicked);
        } else if (c instanceof ContentSchedule) {        //일정
            showContentSchedule(viewHolder, c);
        } else if (c instanceof ContentLink ) {     //링크
            showContentLink(viewHolder, c);
        } else if (c instanceof ContentGame) {     // 게임
            showContentGame(viewHolder, c);
        } else if (c instanceof ContentEdited && viewHolder instanceof VH_Text) {
            VH_Text vh = (VH_Text) viewHolder;
            vh.tvText.setText(" (edited) " + DateUtil.calculateRegTimeToNowAtGmt(((ContentEdited) c).time, activity) + "\n");
            vh.tvText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The five schedule views are read only from a VH_ScheduleSimple; with any other holder they
     * stay null and the hasNull guard skips the row. DeprecatedShowDayScheduleHelper may load the
     * schedule asynchronously, filling these views later and storing the result on the content.
     */
    private void showContentSchedule(RecyclerView.ViewHolder viewHolder, Object c){
        TextView tvTitle=null;
        ImageView ivType = null;
        TextView tvType = null;
        TextView tvWhen = null;

        View vDaySchedule = null;
        if (viewHolder instanceof VH_ScheduleSimple){
            vDaySchedule = ((VH_ScheduleSimple) viewHolder).vDaySchedule;
            tvTitle = ((VH_ScheduleSimple) viewHolder).tvTitle;
            ivType = ((VH_ScheduleSimple) viewHolder).ivType;
            tvType = ((VH_ScheduleSimple) viewHolder).tvType;
            tvWhen = ((VH_ScheduleSimple) viewHolder).tvWhen;
        }

        if (!CommonUtil.hasNull(vDaySchedule, tvTitle, ivType, tvType, tvWhen)){
            final ContentSchedule cs = (ContentSchedule)c;
            DeprecatedShowDayScheduleHelper.startDayScheduleParser(activity, (ContentSchedule)c,
                    vDaySchedule, tvTitle, ivType, tvType, tvWhen);

            vDaySchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cs.scheduleDTO stays null until the fetch succeeds or reports a deletion, so
                    // a tap before then does nothing. After that, a tap opens the detail screen
                    // using the loaded page index.
                    if (cs != null && cs.scheduleDTO != null)
                        ScheduleActivity.viewScheduleDetail(activity, cs.scheduleDTO.pageIndex);
                }
            });
        }
    }

    /**
     * The holder must be a VH_Image. The center icon is hidden because YouTube rows use the same
     * holder type to show a play button there.
     */
    private void showContentImage(RecyclerView.ViewHolder viewHolder, Object c, View.OnClickListener onImageClicked){
        ImageView ivImage = null;
        ivImage = ((VH_Image)viewHolder).ivImage;
        ((VH_Image)viewHolder).ivCenterIcon.setVisibility(View.GONE);
        View pbLoading = ((VH_Image)viewHolder).pbLoading;

        if (!CommonUtil.hasNull(ivImage)){
            final ContentImage ci = ((ContentImage)c);

            // The view's height is set from the image's recorded width and height, against the
            // screen-width size, before the load starts.
            ViewUtil.setViewHeight(activity, ivImage, imageViewSize, "VS_TimeLineDetail",
                    ci.imageInfoDTO.width, ci.imageInfoDTO.height);

            String imageLink = ci.imageInfoDTO.url;
            // Images with frames (hasFrame) go through the GIF loader, capped at the helper's
            // default maximum GIF height. All others load as still images with the gray1 color
            // resource passed in.
            if (ci.imageInfoDTO.hasFrame) {
                GlideHelper.displayGif(activity, imageLink, ivImage, pbLoading, GlideHelper.getGifHeightDefaultMax_Px(activity));
            } else {
                GlideHelper.display(activity, imageLink, ivImage, pbLoading, R.color.gray1);
            }

            // The caller's listener is attached directly, so the view it receives on a tap is
            // ivImage.
            ivImage.setOnClickListener(onImageClicked);
        }
    }

    /**
     * Only tvStarName is null-checked. The other four views come from the same VH_Voice holder and
     * are assumed to be present with it.
     */
    private void showContentVoice(RecyclerView.ViewHolder viewHolder, Object c){
        TextView tvStarName = null;
        TextView tvVoiceContent = null;
        TextView tvUploader = null;
        ImageView ivStar = null;
        View vVoiceView = null;
        if (viewHolder instanceof VH_Voice){
            tvStarName = ((VH_Voice)viewHolder).tvStarName;
            tvVoiceContent = ((VH_Voice)viewHolder).tvVoiceContent;
            tvUploader = ((VH_Voice)viewHolder).tvUploader;
            ivStar = ((VH_Voice)viewHolder).ivStar;
            vVoiceView = ((VH_Voice)viewHolder).vVoiceView;
        }

        if (!CommonUtil.hasNull( tvStarName)){
            final ContentVoice cv = (ContentVoice)c;

            tvStarName.setText(cv.artistName);
            tvVoiceContent.setText(cv.voiceContent);
            tvUploader.setText(cv.voiceUploader);
            GlideHelper.display(activity, cv.artistImage, ivStar);

            // The dialog data is built at tap time, not at bind time, from the content captured in
            // cv. The artist ID comes from the current activity rather than from the content.
            vVoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceCollectionDTO dto = new VoiceCollectionDTO();

                    dto.audioLink = cv.url;
                    dto.content = cv.voiceContent;
                    dto.artistID = activity.getArtistID();
                    dto.imageLink = cv.artistImage;
                    dto.tagPresetID = cv.voiceTagPresetID;
                    dto.userName = cv.voiceUploader;
                    dto.artistName = cv.artistName;

                    View view =  VoiceCollectionHelper.getInstance().getVoiceStatusDlg(activity, dto);

                    Dialog RepeatDlg = DialogUtil.getInstance().showCustomDialog(activity, view, true);
                    // On cancel, the shared VoiceCollectionHelper listener runs first. Then any
                    // player the singleton holds is stopped, released and cleared, so a later
                    // dialog never finds a released player still stored there.
                    RepeatDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            VoiceCollectionHelper.getInstance().onDialogCancelListener.onCancel(dialogInterface);
                            if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
                                VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
                                VoiceCollectionHelper.getInstance().getAudioPlayer().release();
                                VoiceCollectionHelper.getInstance().setAudioPlayer(null);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * The content is cast before the holder type is checked. With a holder other than VH_Link,
     * nothing is bound.
     */
    private void showContentLink(RecyclerView.ViewHolder viewHolder, Object c){
        final ContentLink cv = (ContentLink)c;

        if (viewHolder instanceof VH_Link) {
            RelativeLayout vLink = ((VH_Link) viewHolder).vLink;
            View flImg = ((VH_Link) viewHolder).flImg;
            LinearLayout llLink = ((VH_Link) viewHolder).llLink;
            ImageView ivType = ((VH_Link) viewHolder).ivType;
            View vImgDiv = ((VH_Link) viewHolder).vImgDiv;
            TextView tvTitle = ((VH_Link) viewHolder).tvTitle;
            TextView tvDesc = ((VH_Link) viewHolder).tvDesc;
            TextView tvUrl = ((VH_Link) viewHolder).tvUrl;

            if (!CommonUtil.hasNull(tvTitle)) {
                // For example, "/sdcard/a.jpg" or an empty string hides the type icon, while any
                // other non-empty value such as "https..." shows it.
                if (cv.imgUrl.equals("") || cv.imgUrl.charAt(0) == '/') // 로컬 이미지 대응
                    ivType.setVisibility(View.GONE);
                else
                    ivType.setVisibility(View.VISIBLE);

                GlideHelper.displayLinkContent(activity, flImg, tvDesc, llLink, ivType, vImgDiv, cv.imgUrl);

                tvTitle.setText(cv.title);
                tvDesc.setText(cv.desc);
                // The URL line shows only the root part computed by StringUtil.getRootUrl. A tap
                // still opens the full cv.url in the in-app web view, titled with cv.title.
                tvUrl.setText(StringUtil.getRootUrl(cv.url));

                vLink.setClickable(true);
                vLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startActivity(activity, cv.title, cv.url, true);
                    }
                });
            }
        }
    }

    /**
     * Only the "bio" kind is rendered, by casting the same object to ContentGameBio; any other
     * kind leaves the holder untouched.
     */
    private void showContentGame(RecyclerView.ViewHolder viewHolder, Object c) {

        final ContentGame cv = (ContentGame) c;

        if (cv.kind.equals("bio")) {
            showContentGameBio(viewHolder, c);
        }
    }

    private void showContentGameBio(RecyclerView.ViewHolder viewHolder, Object c) {
        final ContentGameBio cv = (ContentGameBio) c;

        if (viewHolder instanceof VH_GameBio) {
            ViewGroup vGame = ((VH_GameBio)viewHolder).vGame;
            TextView title = ((VH_GameBio)viewHolder).title;
            ImageView ivProfile = ((VH_GameBio)viewHolder).ivProfile;
            TextView tvScore = ((VH_GameBio)viewHolder).tvScore;
            TextView tvDesc = ((VH_GameBio)viewHolder).tvDesc;
            TextView gameUrl = ((VH_GameBio)viewHolder).gameUrl;

            TextView[] rank = ((VH_GameBio)viewHolder).rank;

            // A null name skips the whole bind, so the title, profile, ranks and click handler are
            // not set.
            if (!CommonUtil.hasNull(cv.name)) {
                String name = cv.name;

                // The title reads: name, the gbBehindName string, a space, the artist name, then
                // gbBehindArtistName. Two spans color the name orange and the artist name blue.
                SpannableStringBuilder sp = new SpannableStringBuilder(name + activity.getString(R.string.gbBehindName)
                        +" " + cv.artistName + activity.getString(R.string.gbBehindArtistName));

                sp.setSpan(new ForegroundColorSpan(Color.rgb(253,117,0)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The artist span starts after the name, the suffix and the single space. With a
                // three-letter name and a four-character gbBehindName, it covers offset 3+4+1 = 8
                // up to 8 plus the artist name's length.
                sp.setSpan(new ForegroundColorSpan( Color.rgb(64, 129, 196)), name.length()+activity.getString(R.string.gbBehindName).length()+1, name.length()+activity.getString(R.string.gbBehindName).length()+cv.artistName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                title.setText(sp);

                // A non-empty profile URL is fetched as a bitmap and shown with corners rounded by
                // 20; an empty one hides the image view.
                if (!cv.profile.equals("")) {
                    GlideHelper.getBitmapForUrl(activity, cv.profile, new GlideHelper.BitmapListener() {
                        @Override
                        public void onBitmap(Bitmap b) {
                            ivProfile.setImageBitmap(GlideHelper.getRoundedCornerBitmap(b, 20));
                        }
                    });

                } else
                    ivProfile.setVisibility(View.GONE);



                // Exactly four rank lines are filled, so RANK_STR, cv.rank and the holder's rank
                // array each need at least four entries. With RANK_STR[i] "Top" and rank "5", the
                // text is "Top 5" and the red span covers offset 4 to 5.
                for (int i=0 ; i < 4 ; i++) {
                    SpannableStringBuilder spbuilder = new SpannableStringBuilder( ContentGameBio.RANK_STR[i]+ " " + cv.rank[i]);
                    spbuilder.setSpan(new ForegroundColorSpan(Color.rgb(217,54,22)), ContentGameBio.RANK_STR[i].length() + 1, ContentGameBio.RANK_STR[i].length() + 1 + cv.rank[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    rank[i].setText(spbuilder);
                }
                // The score is shown as plain digits followed by the dot string resource.
                tvScore.setText(String.valueOf(cv.score) + activity.getString(R.string.dot));
                tvDesc.setText(cv.desc);
                // The shown game address is built from ArtistHelper.NOW_ARTIST_ID, the current
                // artist, not from any field of this content.
                gameUrl.setText("http://app.example/game/bio/index.php?artistID=" + ArtistHelper.NOW_ARTIST_ID);

                vGame.setClickable(true);
                vGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the game card opens the game bio web view screen.
                        GameWebViewActivity.startActivityGameBio(activity, true);
                    }
                });
            }
        }
    }

    /**
     * Reuses the VH_Image holder: the center icon becomes a play icon, and ivImage shows the video
     * thumbnail, sized from the content's width and height like a regular image.
     */
    private void showContentYoutube(RecyclerView.ViewHolder viewHolder, Object c){
        ImageView ivCenterIcon = null;
        ImageView ivImage = null;
        View pbLoading = null;

        if (viewHolder instanceof VH_Image){
            ivCenterIcon = ((VH_Image)viewHolder).ivCenterIcon;
            ivImage = ((VH_Image)viewHolder).ivImage;
            pbLoading = ((VH_Image)viewHolder).pbLoading;
        }

        if (!CommonUtil.hasNull(ivCenterIcon, ivImage)){
            final ContentYoutube cy = (ContentYoutube)c;

            ivCenterIcon.setImageResource(R.drawable.icon_play);

            ViewUtil.setViewHeight(activity, ivImage, imageViewSize, "VS_TimeLineDetail",
                    ((ContentYoutube)c).width, ((ContentYoutube)c).height);

            GlideHelper.display(activity, ((ContentYoutube)c).thumLink, ivImage, pbLoading);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is computed at tap time with getYoutubeLink and passed under the
                    // "youtubeLink" extra. If the screen cannot be started, the exception is only
                    // logged and the tap shows nothing.
                    String link = cy.getYoutubeLink();
                    Intent intent=new Intent(activity, YoutubeStandaloneActivity.class);
                    intent.putExtra("youtubeLink",link);
                    try{
                        activity.startActivity(intent);
                    }catch(ActivityNotFoundException ex){
                        L.p("showContentYoutube 에러 There are no ActivityNotFoundException! = " + ex);
                    }
                }
            });
        }
    }

    /**
     * LinkUtil.autoLink receives the whole content object and handles its mentions and links.
     * Holders other than VH_Text are skipped.
     */
    private void showContentMentionedText(RecyclerView.ViewHolder viewHolder, Object c){
        TextView tvText = null;
        if (viewHolder instanceof VH_Text)
            tvText = ((VH_Text)viewHolder).tvText;

        if (!CommonUtil.hasNull(tvText)){
            LinkUtil.autoLink(activity, tvText, ((ContentMentionedText)c));
        }
    }
}
