/*
 * Plays videos from one YouTube channel by chaining three requests. The channel lookup yields a
 * list of ids, those ids build a playlist-items request, and the resulting videos build a details
 * request. Each step starts from the previous step's success callback, so nothing begins until
 * channelID has been read from the arguments. When the chain ends, the first video is played at
 * position 0, with or without the extra details.
 */
package io.bluemoon.activities;

import android.os.Bundle;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayer;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.YoutubeVideoDTO;

import java.util.ArrayList;

public class YoutubeVideoByChannelIdActivity extends YoutubeVideoBaseActivity implements AdapterView.OnItemClickListener, YouTubePlayer.OnInitializedListener {


    public YoutubeVideoByChannelIdActivity() {
        super(R.layout.activity_youtube_video, 0);
    }

    String channelID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void setThrowArgument(final Bundle args) {
        super.setThrowArgument(args);
        // Must be read before getData() runs, because the first URL is built from it; a missing
        // key leaves channelID null.
        channelID = args.getString("channelID");
    }

    @Override
    public void getData() {
        int displayCount = -1;
        String url = InitUrlHelper.getYoutubeListByChannelID(channelID, displayCount);
        RequestBundle<String> requestBundle = new RequestBundle<>();
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<String>() {

            @Override
            public Object OnParseData(ArrayList<String> arrTemp, String rawJson) {
                ParseHelper.getYoutubeListByChannelID(rawJson, arrTemp);
                return null;
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<String> requestBundle, ArrayList<String> arrTemp, Object additionalDataFromParsing) {
                // An empty result stops the chain here, so no video is requested or played.
                if (arrTemp.size() != 0) {
                    String detailUrl = InitUrlHelper.getPlayListItems(arrTemp);
                    getVideos(detailUrl);
                }
            }
        });
    }


    public void getVideos(final String url) {
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<YoutubeVideoDTO>() {

            @Override
            public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
                // The parser's return value is kept in the inherited pageToken field and is also
                // handed back as the additional parse data.
                pageToken = (String) ParseHelper.youtubePlayListItems(rawJson, arrTemp);
                return pageToken;
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, final ArrayList<YoutubeVideoDTO> arr, Object additionalDataFromParsing) {
                if(arr.size() != 0) {
                    String detailUrl = InitUrlHelper.getYoutubeVideos(arr);
                    // This third request uses its own bundle, requestBundleVideos, and the
                    // overload without the boolean flag.
                    RequestArrayData.get().request(detailUrl, requestBundleVideos, new RequestArrayDataListener<YoutubeVideoDTO>() {
                        @Override
                        public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
                            // Details are parsed into arr, the playlist-items list captured from
                            // the outer callback, and only then copied into arrTemp, so both lists
                            // refer to the same video objects.
                            ParseHelper.youtubeDetailList(rawJson, arr);
                            arrTemp.addAll(arr);
                            return null;
                        }

                        @Override
                        public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, ArrayList<YoutubeVideoDTO> arrTemp, Object additionalDataFromParsing) {
                            if (arrTemp.size() > 0) {
                                playVideoAtSelection(arrTemp.get(0).youtubeLink, 0);
                            }
                        }

                        @Override
                        public void OnDownloadFail(RequestBundle<YoutubeVideoDTO> requestBundle) {
                            // On failure the first playlist item is still played from arr, so
                            // playback starts even without the detail fields.
                            if (arr.size() > 0) {
                                playVideoAtSelection(arr.get(0).youtubeLink, 0);
                            }
                        }

                    });
                }
            }
        });
    }


}
