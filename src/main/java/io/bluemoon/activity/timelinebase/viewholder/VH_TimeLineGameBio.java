/*
 * Shows a game-bio timeline item. create builds the common row with the game-bio layout in flItem,
 * and the constructor finds the title, profile image, score, description, four rank lines and link
 * text. show fills these from a ContentGameBio. It colors parts of the title and of each rank line
 * with spans whose offsets come from the lengths of the joined pieces, and it loads the profile
 * image asynchronously through GlideHelper.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.db.dto.ContentGameBio;
import io.bluemoon.helper.ArtistHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.GlideHelper;

public class VH_TimeLineGameBio extends VH_TimeLineCommon {

    public ViewGroup vGame;
    public TextView title;
    public ImageView ivProfile;

    public TextView tvScore;
    public TextView tvDesc;

    /**
     * Exactly four entries, matched to part1 to part4 and to the loop bound in show, so cv.rank
     * and ContentGameBio.RANK_STR need at least four entries each.
     */
    public TextView[] rank;
    public TextView gameUrl;

    public VH_TimeLineGameBio(TimeLineBaseActivity activity, View v) {
        super(activity, v);
        vGame = (ViewGroup)v.findViewById(R.id.vGame);
        title = (TextView)v.findViewById(R.id.title);
        ivProfile = (ImageView)v.findViewById(R.id.ivProfile);

        tvScore = (TextView)v.findViewById(R.id.tvScore);
        tvDesc = (TextView)v.findViewById(R.id.tvDesc);

        rank = new TextView[4];
        rank[0] = (TextView)v.findViewById(R.id.part1);
        rank[1] = (TextView)v.findViewById(R.id.part2);
        rank[2] = (TextView)v.findViewById(R.id.part3);
        rank[3] = (TextView)v.findViewById(R.id.part4);

        gameUrl = (TextView)v.findViewById(R.id.gameUrl);
    }

    public static VH_TimeLineGameBio create(TimeLineBaseActivity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = getCommonRootView(inflater, parent);
        FrameLayout fl = ((FrameLayout)v.findViewById(R.id.flItem));
        // The child gets layout params from fl without being attached, then goes in at index 0,
        // which puts it first in flItem's drawing order, below any later children.
        View child = inflater.inflate(R.layout.layout_board_item_game_bio, fl, false);
        fl.addView(child, 0);
        return new VH_TimeLineGameBio(activity, v);
    }

    public void show(Activity activity, ContentGameBio cv) {

        // All binding below runs only when hasNull reports that name is present; otherwise these
        // views keep whatever they showed before.
        if(!CommonUtil.hasNull(cv.name)) {
            String name = cv.name;
            SpannableStringBuilder sp = new SpannableStringBuilder(name
                    + activity.getString(R.string.gbBehindName)
                    + " "
                    + cv.artistName
                    + activity.getString(R.string.gbBehindArtistName)
            );
            // Colors exactly the name: for a three-letter name the span runs from 0 to 3.
            sp.setSpan(new ForegroundColorSpan(Color.rgb(253, 117, 0)),
                    0, name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Starts after name, the gbBehindName text and the one space, and covers artistName.
            // With name length 3, gbBehindName length 2 and artistName length 4, it runs from 6 to
            // 10. Both "+ 1" terms count the single space added above, so changing that separator
            // means changing both offsets.
            sp.setSpan(new ForegroundColorSpan(Color.rgb(64, 129, 196)),
                    name.length()
                            + activity.getString(R.string.gbBehindName).length()
                            + 1,
                    name.length()
                            + activity.getString(R.string.gbBehindName).length()
                            + cv.artistName.length()
                            + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(sp);

            // An empty profile hides the image. Otherwise the view is shown right away and gets
            // its bitmap later from the callback, rounded by getRoundedCornerBitmap.
            if (!cv.profile.equals("")) {
                ivProfile.setVisibility(View.VISIBLE);
                GlideHelper.getBitmapForUrl(activity, cv.profile,
                        new GlideHelper.BitmapListener() {
                            @Override
                            public void onBitmap(Bitmap b) {
                                ivProfile.setImageBitmap(
                                        GlideHelper.getRoundedCornerBitmap(b, 20));
                            }

                        }
                );
            } else {
                ivProfile.setVisibility(View.GONE);
            }

            for (int i = 0; i < 4; i++) {
                // Each line is label, space, value, and the span colors only the value: label
                // "1st" with value "AB" gives a span from 4 to 6.
                SpannableStringBuilder spbuilder = new SpannableStringBuilder(
                        ContentGameBio.RANK_STR[i] + " "  + cv.rank[i]);
                spbuilder.setSpan(
                        new ForegroundColorSpan(Color.rgb(217, 54, 22)),
                        ContentGameBio.RANK_STR[i].length() + 1,
                        ContentGameBio.RANK_STR[i].length() + 1 + cv.rank[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rank[i].setText(spbuilder);
            }


            // The numeric score is shown with the dot string resource appended.
            tvScore.setText(String.valueOf(cv.score)
                    + activity.getString(R.string.dot));
            tvDesc.setText(cv.desc);
            // The link text uses ArtistHelper.NOW_ARTIST_ID, not a field of cv, so it reflects the
            // current artist at bind time.
            gameUrl.setText("http://game-service.example/game/bio/index.php?artistID="
                    + ArtistHelper.NOW_ARTIST_ID);
        }
    }
}
