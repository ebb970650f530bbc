/*
 * Loads an artist's album list. When that category was refreshed today it reads the list straight
 * from the local database; otherwise it downloads, parses and stores the list first. Freshness is
 * tracked per key of the form "<artistID>_ALBUM", and insertUpdateDay records that key after a
 * successful download. On both paths the listener gets the list as read back from DBHandler, not
 * the raw downloaded list, and a failed request calls onFail instead.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.utils.Check;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class AlbumHelper {

    public static void getAlbumList(final Context context, final int artistID, final OnAlbumLoadListener listener)
    {
        String url = InitUrlHelper.getAlbumList("" + artistID);
        final CategoryDTO.CategoryType categoryType = CategoryDTO.CategoryType.ALBUM;
        final String categoryName = artistID + "_" + categoryType.name();
        // For example, artistID 42 gives the key "42_ALBUM".
        boolean isUpdateToday = Check.isUpdatedToday(categoryName);
        if (isUpdateToday == true) {
            ArrayList<AlbumDTO> arrAlbum = DBHandler.getInstance().getAlbumList("" + artistID);
            // On the cached path the listener is called at once, on the calling thread, before
            // getAlbumList returns.
            if (listener != null) listener.onLoaded(arrAlbum);
        } else {
            RequestArrayData.get().request(url, new RequestBundle<>(), false, new RequestArrayDataListener<AlbumDTO>() {
                @Override
                public void OnDownloadSuccess(RequestBundle<AlbumDTO> requestBundle, ArrayList<AlbumDTO> arrTemp, Object additionalDataFromParsing) {
                    DBHandler.getInstance().setAlbumList(arrTemp);
                    DBHandler.getInstance().insertUpdateDay(categoryName);
                }

                @Override
                public void OnDownloadFail(RequestBundle<AlbumDTO> requestBundle) {
                    // The no-internet toast appears only when CommonUtil.isFirst returns true for
                    // this key; other failures show nothing.
                    boolean isFirstUpdate = CommonUtil.isFirst(context, categoryName);
                    if (isFirstUpdate == true) {
                        DialogUtil.getInstance().showToast(context, context.getString(R.string.NeedInternet));
                    }
                }

                @Override
                public void OnThreadEnd(RequestBundle<AlbumDTO> requestBundle, int requestResult) {
                    // A result of 0 counts as success, and the list is read again from the
                    // database rows saved in OnDownloadSuccess; any other value calls onFail.
                    if (requestResult == 0) {
                        ArrayList<AlbumDTO> arrAlbum = DBHandler.getInstance().getAlbumList("" + artistID);
                        if (listener != null) {
                            listener.onLoaded(arrAlbum);
                        }
                    } else {
                        if (listener != null) listener.onFail();
                    }
                }

                @Override
                public Object OnParseData(ArrayList<AlbumDTO> arrTemp, String rawJson) {
                    // The raw JSON is handed to ParseHelper together with arrTemp, and its return
                    // value becomes additionalDataFromParsing.
                    return ParseHelper.getAlbumList(arrTemp, rawJson);
                }
            });
        }
    }

    public interface OnAlbumLoadListener {
        void onFail();
        void onLoaded(ArrayList<AlbumDTO> arrAlbum);
    }
}
