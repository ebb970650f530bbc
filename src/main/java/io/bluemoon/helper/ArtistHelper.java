/*
 * Fetches the artist list for an artist ID. When "artistInfo" was refreshed today it serves the
 * list from the local database; otherwise it downloads, stores and returns it. The cache check
 * runs in OnThreadStart. That method posts a non-empty cached list to the main thread through the
 * shared handler and returns true; otherwise it returns false. Before the listener receives the
 * list, onLoaded reorders it so one chosen entry comes first.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.utils.Check;

import java.util.ArrayList;
import java.util.Collections;

public class ArtistHelper {
    public static int NOW_ARTIST_ID = 179917;//TODO Current ArtistID

    public static interface OnArtistListLoadedListener {
        void OnLoaded(ArrayList<ArtistDTO> arrTemp);
    }

    /**
     * The handler is bound to the main looper, so the listener call on the cache path runs on the
     * UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static void getArtistList(Context context, int artistID, OnArtistListLoadedListener listener) {
        getArtistList(context, artistID, new RequestBundle<ArtistDTO>(), listener);
    }
    public static void getArtistList(final Context context, final int artistID, RequestBundle<ArtistDTO> requestBundle, final OnArtistListLoadedListener listener) {
        String url = InitUrlHelper.getArtistList_v2("" + artistID);
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<ArtistDTO>() {
            @Override
            public Object OnParseData(ArrayList<ArtistDTO> arrTemp, String rawJson){
                return ParseHelper.getArtistList_v2(arrTemp, rawJson);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<ArtistDTO> requestBundle, ArrayList<ArtistDTO> arrTemp, Object additionalDataFromParsing) {
                // The freshness key is the single "artistInfo" for every artistID, so a download
                // for one artist marks the cache as fresh for all.
                DBHandler.getInstance().insertUpdateDay("artistInfo");

                // Old rows are cleared before the insert, so artists missing from the new response
                // do not stay in the database.
                DBHandler.getInstance().clearArtistList();
                DBHandler.getInstance().setArtistList(arrTemp);

                onLoaded(arrTemp, listener);
            }

            @Override
            public boolean OnThreadStart(final RequestBundle<ArtistDTO> requestBundle, final ArrayList<ArtistDTO> arrTemp) {
                boolean isUpdateToday = Check.isUpdatedToday("artistInfo");
                if (isUpdateToday) {
                    arrTemp.clear();
                    arrTemp.addAll(DBHandler.getInstance().getArtistList("" + artistID));
                    // An empty cached result falls through to return false, even when the data was
                    // updated today.
                    if (arrTemp.size() != 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLoaded(arrTemp, listener);
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void onLoaded(ArrayList<ArtistDTO> arrTemp, OnArtistListLoadedListener listener) {
        // Lists of zero or one element go to the listener unchanged.
        if (arrTemp.size() > 1) {
            int pos = 0;
            for (ArtistDTO artistDTO : arrTemp) {
                // The loop stops at the first entry whose artistID equals its artistPersonalID or
                // whose tagPresetID is 786. pos is then that entry's index, or the list size if no
                // entry matches.
                if (TextUtils.equals(artistDTO.artistID, artistDTO.artistPersonalID) || artistDTO.tagPresetID == 786) {
                    break;
                } else {
                    pos ++;
                }
            }

            if (pos != 0) {
                // Rotating left by pos moves the match to the front and keeps the cyclic order,
                // e.g. [A, B, C, D] with a match at 2 becomes [C, D, A, B]. When nothing matched,
                // pos equals the size and the rotation leaves the list as it was.
                Collections.rotate(arrTemp, -pos);
            }
        }

        // The listener gets the same list object that came in, now reordered in place.
        if (listener != null) listener.OnLoaded(arrTemp);
    }
}
