/*
 * Builds the rows of a vote list of ArtistVoteDTO candidates, showing each one's image, name,
 * share of totalVoteCount, and a two-digit rank taken from its position. The vote button marks the
 * candidate as voted at once and sends a vote request built from supportEventID and the artist's
 * ID. When the request completes it adds one to the candidate's count and asks Fm_Vote to refresh
 * everything. The owner must set supportEventID, supportType and totalVoteCount before the rows
 * are drawn.
 */
package io.bluemoon.activity.supportStar;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ArtistVoteDTO;
import io.bluemoon.utils.DialogUtil;

public class AdapterEachCandidate extends ArrayAdapter<ArtistVoteDTO> {

    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context activity;
    private Fm_Vote fm_vote;

    /**
     * Event whose ID goes into every vote URL; 0 until the owner assigns it.
     */
    public int supportEventID = 0;
    /**
     * Only value 1 leaves the image-vote label visible.
     */
    public int supportType = 0;
    /**
     * Divisor for the vote rate; a double, so the division is floating point, and the default of 1
     * avoids dividing by zero before a real total is set.
     */
    public double totalVoteCount = 1d;

    public AdapterEachCandidate(Context activity, Fm_Vote fm_vote) {
        super(activity, 0);
        this.activity = activity;
        this.fm_vote = fm_vote;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views in a ViewHolder only for new rows; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_support_star, parent, false);
            holder = new ViewHolder();

            holder.ivArtist = (ImageView) convertView.findViewById(R.id.ivArtist);
            holder.tvArtistName = (TextView) convertView.findViewById(R.id.tvArtistName);
            holder.tvVoteRate = (TextView) convertView.findViewById(R.id.tvVoteRate);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
            holder.tvVote = (TextView) convertView.findViewById(R.id.tvVote);
            holder.tvVoteImage = (TextView) convertView.findViewById(R.id.tvVoteImage);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ArtistVoteDTO artistDTO = getItem(position);
        if (holder != null && artistDTO != null) {
            imageLoader.displayImage(artistDTO.imageLink, holder.ivArtist);

            holder.tvArtistName.setText(artistDTO.name);

            // Example: voteCount 25 with totalVoteCount 200 gives 25 / 200 * 100 = 12.50,
            // formatted to two decimals and passed with "%" into the voteRate string, which is
            // then parsed as HTML.
            String html = activity.getString(R.string.voteRate
            ,   String.format("%.2f" ,(artistDTO.voteCount / totalVoteCount) * 100)
            ,   "%");
            holder.tvVoteRate.setText(Html.fromHtml(html));
            if (artistDTO.isVoteCheck) {
                 holder.tvVote.setEnabled(true);
                holder.tvVote.setText(R.string.voteComplete);
                holder.tvVoteImage.setBackgroundColor(0xFF000000); //알파값 추가
            }
            else {
                holder.tvVote.setText(R.string.vote);
                holder.tvVoteImage.setEnabled(true);
                holder.tvVoteImage.setBackgroundColor(0xFFC0C0C0);
            }
            // The first five positions get the vote_rankimg_1 background and the rest get
            // vote_rankimg.
            if(position < 5)
                holder.tvRank.setBackgroundResource(R.drawable.vote_rankimg_1);
            else
                holder.tvRank.setBackgroundResource(R.drawable.vote_rankimg);

            // Pads ranks 1 to 9 to two digits: position 0 shows "01", position 8 shows "09", and
            // position 9 shows "10" without padding.
            if (position < 9){
                holder.tvRank.setText("0"+Integer.toString(position + 1));
            }
            else {
                holder.tvRank.setText(Integer.toString(position + 1));
            }

            if (supportType != 1) {
                holder.tvVoteImage.setVisibility(View.INVISIBLE);
            }

        }
        // A new listener is attached on every bind, so it always closes over the candidate now in
        // this row.
        holder.tvVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An already voted candidate only gets the vote-tomorrow toast, and no request is
                // sent.
                if(artistDTO.isVoteCheck){
                    DialogUtil.getInstance().showToast(activity, R.string.VoteTomorrowMessage);
                }
                else{
                    holder.tvVote.setEnabled(false);
                    holder.tvVote.setText(R.string.voteComplete);
                    holder.tvVote.setEnabled(true);
                    holder.tvVoteImage.setBackgroundColor(0xFF000000); //alpha 추가
                    // The flag is set before the request finishes, so a second tap shows the toast
                    // instead of sending a second vote.
                    artistDTO.isVoteCheck = true;
                    DialogUtil.getInstance().showToast(activity, R.string.voteCompleteToastMsg);

                    String url = InitUrlHelper.voteSupportArtist(supportEventID, artistDTO.artistID);
                    RequestData.get().request(url, new RequestDataListener() {
                        @Override
                        public void OnDownloadComplete(String RequestUrl, String result) {
                            // The count goes up only once the response arrives, and refreshAll
                            // then redraws the rates and order from the new count.
                            ++artistDTO.voteCount;
                            fm_vote.refreshAll();
                        }
                    });
                }
            }
        });

        holder.tvVoteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image-vote label before voting for this candidate only shows a
                // toast.
                if(!artistDTO.isVoteCheck){
                    DialogUtil.getInstance().showToast(activity, R.string.VoteImageVoteFirst);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder
    {
        TextView tvVote;
        TextView tvVoteImage;
        TextView tvRank;
        TextView tvArtistName;
        TextView tvVoteRate;
        ImageView ivArtist;
    }


}
