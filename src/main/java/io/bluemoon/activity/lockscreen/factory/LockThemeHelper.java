/*
 * Manages the lock-screen themes: which one is current, how each is stored, and how it moves to
 * and from the server. The current theme's id is kept in the "LockThemePre" shared preference
 * under "currLockTheme", with -1 meaning none yet. The DTO for that id is cached in currLockTheme
 * and reloaded from DBHandler when asked. init must run first so that a default theme exists. The
 * create* converters turn a theme into ContentValues, or build one from a Cursor row or a
 * JSONObject, and they all use the same JSON text for the image lists and styles.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.LockMessageDTO;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockThemeHelper {

    /**
     * Callback fired on the activity's handler once an uploaded theme has been registered on the
     * server.
     */
    public interface ProgressListener {
        void OnProgressEnd();
    }
    /**
     * Callback that receives the theme after ImgDownload has rewritten its image references to
     * local files.
     */
    public interface DownloadListener {
        void OnSuccess(LockThemeDTO dto);
    }
    /**
     * Callback for the remove and auth requests: it gets the raw result string on success and null
     * when the server reports failure.
     */
    public interface ResponseListener {
        void OnResponse(String responseData);
    }

    //Singleton
    private static LockThemeHelper _instance = null;
    private LockThemeHelper(){}
    /**
     * Created lazily on first call with no locking, so the instance is shared by every caller in
     * the process.
     */
    public static LockThemeHelper getInstance(){
        if( _instance == null ){
            _instance = new LockThemeHelper();
        }
        return _instance;
    }

    //data
    private LockThemeDTO currLockTheme;

    /**
     * True while the preference still holds its -1 default, which means init has not yet created
     * and selected a theme.
     */
    public boolean isFirst(Context context){
        return CommonUtil.getSharedPreferences(context, "LockThemePre", "currLockTheme", -1) == -1;
    }

    /**
     * Returns false only when there are no BG lock-screen images yet. In that case nothing is
     * written and isFirst stays true, so init can be called again later.
     */
    public boolean init(Context context){
        int lockID = CommonUtil.getSharedPreferences(context, "LockThemePre", "currLockTheme", -1);

        // No current theme is stored yet, so a default one is built from the lock-screen images
        // already in the database and from the older "LockScreenPre" settings.
        if( lockID == -1 ){
            ArrayList<LockThemeDTO.ImageStyle> arrImageStyle = new ArrayList<>();
            DBHandler.getInstance().getLockScreenImageListForImageStyle(LockScreenImgDTO.LsImgType.BG, arrImageStyle);
            if( arrImageStyle.size() == 0 ){
                return false;
            }

            LockThemeDTO dto = new LockThemeDTO();
            dto.dbIndex = 0;
            // The default theme always gets lockID 1. This matches the setCurrLockTheme(context,
            // 1) call below, which both stores the preference and reloads the DTO from the
            // database.
            dto.lockID = 1;
            dto.artistID = 179917;
            dto.userID = MainUserCtrl.getInstance().userInfo.userIndex;
            dto.title = context.getString(R.string.basic_locktheme);
            dto.createDate = DateUtil.getNow();
            dto.updateDate = "";

            dto.bgImages = arrImageStyle;

            ArrayList<LockThemeDTO.ImageStyle> arrImageStyle1 = new ArrayList<>();
            DBHandler.getInstance().getLockScreenImageListForImageStyle(LockScreenImgDTO.LsImgType.Pivot, arrImageStyle1);
            dto.buttonImages = arrImageStyle1;

            //기존 잠금화면 스타일.
            String path = CommonUtil.getSharedPreferences(context, "LockScreenPre", "StarProfileImg", "empty");
            if( path == null || path == "empty" ){
                dto.starProfile = "";
            }else {
                dto.starProfile = path;
            }

            // The saved clock font goes in as the type and the saved position as the position, in
            // that constructor order.
            int clockPos = CommonUtil.getSharedPreferences(context, "LockScreenPre", "ClockPos", 0);
            int clockType = CommonUtil.getSharedPreferences(context, "LockScreenPre", "ClockFont", 0);
            dto.clockStyle = new LockThemeDTO.ClockStyle(clockType, clockPos );

            dto.balloonStyle = new LockThemeDTO.BalloonStyle(
                    CommonUtil.getSharedPreferences(context, "LockScreenPre", "ShowBubble", true),
                    CommonUtil.getSharedPreferences(context, "LockScreenPre", "MyName", ""),
                    CommonUtil.getSharedPreferences(context, "LockScreenPre", "StarName", ""),
                    CommonUtil.getSharedPreferences(context, "LockScreenPre", "MsgStyle", 0),
                    CommonUtil.getSharedPreferences(context, "LockScreenPre", "MyGender", false)
            );

            dto.download = 0;

            // The theme must be inserted before setCurrLockTheme, because that call reads lock id
            // 1 back from the database to fill the cache.
            DBHandler.getInstance().insertLockTheme(dto, true);
            setCurrLockTheme(context, 1);
        }else {
            // An id is already stored, so the cache is filled straight from the database and
            // nothing is created.
            currLockTheme = DBHandler.getInstance().getLockTheme(lockID);
        }

        return true;
    }
    public ArrayList<LockThemeDTO> getAllLockThemes(){
        return DBHandler.getInstance().getAllLockThemes();
    }
    /**
     * Returns the raw preference value, which is -1 before init has stored a theme.
     */
    public int getCurrLockId(Context context){
        return CommonUtil.getSharedPreferences(context, "LockThemePre", "currLockTheme", -1);
    }
    public LockThemeDTO getCurrLockTheme(Context context) {
        return getCurrLockTheme(context, true);
    }
    /**
     * With getSp true, the stored id is read and the cache is refreshed from the database; it
     * returns null while the id is -1. With getSp false, the cached DTO is returned as it is,
     * which may be null before init or may hold unsaved changes from changeCurrLockTheme.
     */
    public LockThemeDTO getCurrLockTheme(Context context, boolean getSp) {
        if( getSp ){
            int lockID = CommonUtil.getSharedPreferences(context, "LockThemePre", "currLockTheme", -1);
            if( lockID == -1 ){
                return null;
            }

            currLockTheme = DBHandler.getInstance().getLockTheme(lockID);
            return currLockTheme;
        }

        return currLockTheme;
    }
    public LockThemeDTO getLockTheme(Context context, int lockID) {
        return DBHandler.getInstance().getLockTheme(lockID);
    }
    /**
     * The id is written to preferences before the DTO is loaded, so the preference and the cache
     * end up pointing at the same theme.
     */
    public void setCurrLockTheme(Context context, int lockID) {
        CommonUtil.setSharedPreferences(context, "LockThemePre", "currLockTheme", lockID);
        currLockTheme = DBHandler.getInstance().getLockTheme(lockID);
    }
    public void deleteLockTheme(LockThemeDTO dto) { DBHandler.getInstance().removeLockTheme(dto); }
    /**
     * Replaces only the in-memory cache. The preference and the database stay unchanged until
     * updateLockTheme writes this DTO back.
     */
    public void changeCurrLockTheme(Context context, LockThemeDTO dto) {
        currLockTheme = dto;
    }
    public void insertLockTheme(LockThemeDTO dto){
        DBHandler.getInstance().insertLockTheme(dto);
    }
    /**
     * Saves the cached current theme, which may have been replaced by changeCurrLockTheme. When
     * nothing is cached it does nothing.
     */
    public void updateLockTheme() {
        if( currLockTheme != null ){
            DBHandler.getInstance().updateLockTheme(currLockTheme);
        }
    }
    /**
     * Renumbers dbIndex to match list position (0, 1, 2 …) and saves each theme, so the order the
     * caller passes becomes the stored order.
     */
    public void updateLockThemeList(ArrayList<LockThemeDTO> list) {
        int i = 0;
        for( LockThemeDTO v : list ){
            v.dbIndex = i;
            DBHandler.getInstance().updateLockTheme(v, true);
            i++;
        }
    }
    /**
     * Downloads every image the theme points to on a background thread and saves each one into the
     * FileCache. The DTO is changed in place to refer to the local copies, and the listener then
     * runs on the given handler.
     */
    public void ImgDownload(final Context context, final LockThemeDTO dto, final FandomHandler.SafeHandler handler, final DownloadListener listener){
        DialogUtil.getInstance().showProgressDialog(context, R.string.locktheme_download_img);

        new Thread()
        {
            public void run() {
                try {
                    // starProfile holds a URL here; after saving it is replaced by the absolute
                    // path of the cached file.
                    Bitmap starProfile = GlideHelper.getBitmapForUrl(context, dto.starProfile);

                    File f = FileCache.getInstance(context).getFile(FileCache.CacheFolder.Presist, "" + System.currentTimeMillis() );
                    BitmapUtil.SaveBitmapToFileCache(starProfile, f);
                    dto.starProfile = f.getAbsolutePath();

                    // Each background image is saved under a name taken from the current time in
                    // milliseconds. Only that name is stored in filename, not a full path, because
                    // readers such as uploadLockTheme resolve it against the LockScreenBG folder.
                    for( LockThemeDTO.ImageStyle v : dto.bgImages ){
                        String filename = "" + System.currentTimeMillis();

                        Bitmap image = GlideHelper.getBitmapForUrl(context, v.filename);
                        File dest = FileCache.getInstance(context).getFile(FileCache.CacheFolder.LockScreenBG, filename);
                        BitmapUtil.SaveBitmapToFileCache(image, dest);

                        v.filename = filename;
                    }
                    // Button images follow the same rule as the background images, but they go
                    // into the LockScreenPivot cache folder.
                    for( LockThemeDTO.ImageStyle v : dto.buttonImages ){
                        String filename = "" + System.currentTimeMillis();

                        Bitmap image = GlideHelper.getBitmapForUrl(context, v.filename);
                        File dest = FileCache.getInstance(context).getFile(FileCache.CacheFolder.LockScreenPivot, filename);
                        BitmapUtil.SaveBitmapToFileCache(image, dest);

                        v.filename = filename;
                    }

                }finally {
                    // The callback and the dialog dismissal are posted from the finally block.
                    // This way they run on the handler's thread after the worker thread has
                    // finished its loops.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnSuccess(dto);
                            DialogUtil.getInstance().dismissProgressDialog();
                        }
                    });

                }
            }
        }.start();
    }
    /**
     * Works on a copy of the theme, so the caller's DTO keeps its local file references while the
     * copy's references are swapped for uploaded URLs. The steps are: upload every local image in
     * one batch, then send the theme with those URLs to the server, then notify the listener on
     * success.
     */
    public void uploadLockTheme(final FandomBaseActivity activity, final LockThemeDTO data, final ProgressListener listener){
        final LockThemeDTO dto = new LockThemeDTO(data);
        dto.createDate = DateUtil.getNow();
        dto.updateDate = DateUtil.getNow();

        ArrayList<Uri> uriArrayList = new ArrayList<>();

        // The URI list is built in a fixed order: star profile if it is non-empty, then every
        // background, then every button. OnCompleted below relies on this same order to match the
        // results.
        if( dto.starProfile != null && dto.starProfile.equals("") == false ) {
            uriArrayList.add(Uri.parse("file://" + dto.starProfile));
        }
        if( dto.bgImages != null && dto.bgImages.size() > 0 ) {
            for (LockThemeDTO.ImageStyle v : dto.bgImages) {
                File dest = FileCache.getInstance(activity).getFile(FileCache.CacheFolder.LockScreenBG, v.filename);
                uriArrayList.add(Uri.parse("file://" + dest.getAbsolutePath()));
            }
        }
        if( dto.buttonImages != null && dto.buttonImages.size() > 0 ) {
            for (LockThemeDTO.ImageStyle v : dto.buttonImages) {
                File dest = FileCache.getInstance(activity).getFile(FileCache.CacheFolder.LockScreenPivot, v.filename);
                uriArrayList.add(Uri.parse("file://" + dest.getAbsolutePath()));
            }
        }

        FileUploader.get().multiLockThemeImgUpload(activity, uriArrayList, new FileUploaderListener() {
            @Override
            public void OnCompleted(ImageInfoDTO imageInfo) {
            }
            @Override
            public void OnCompleted(ImageInfoDTO[] imageInfo) {
                int index = 0;

                if( dto.starProfile != null && dto.starProfile.equals("") == false ) {
                    dto.starProfile = imageInfo[index].url;
                    index++;
                }

                if( dto.bgImages != null && dto.bgImages.size() > 0 ) {
                    LockThemeDTO.ImageStyle style;
                    for (int i = 0; i < dto.bgImages.size(); i++) {
                        style = dto.bgImages.get(i);
                        style.filename = imageInfo[index++].url;
                    }
                }

                if( dto.buttonImages != null && dto.buttonImages.size() > 0 ) {
                    LockThemeDTO.ImageStyle style;
                    for (int i = 0; i < dto.buttonImages.size(); i++) {
                        style = dto.buttonImages.get(i);
                        style.filename = imageInfo[index++].url;
                    }
                }

                // The theme is registered with the server only after every image URL has been
                // filled in, because the request is built from this copy's fields.
                RequestData.get().request(InitUrlHelper.createLockTheme(dto, activity.getArtistID()), new RequestDataListener() {
                    @Override
                    public void OnThreadStart() {

                    }

                    @Override
                    public void OnThreadEnd() {
                        // The shared progress dialog is dismissed when the request thread ends,
                        // whether it succeeded or not.
                        DialogUtil.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void OnFail() {

                    }

                    @Override
                    public void OnDownloadComplete(final String result, final String rawJson) {
                        // Only a success result reaches the listener, and it is posted to the
                        // activity's handler. A failed result is just logged together with the raw
                        // JSON.
                        if (RequestDataHelper.isSuccess(result) == true) {
                            FandomHandler.with(activity)
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.OnProgressEnd();
                                        }
                                    });
                        }else {
                            Log.e("LockThemeHelper", "실패 : " + rawJson);
                        }
                    }
                });
            }
        });
    }
    /**
     * Asks the server to delete the theme with this lockID for the activity's artist. Only the
     * server side is touched; the local copy is removed through deleteLockTheme.
     */
    public void removeLockTheme(final FandomBaseActivity activity, final int lockID, final ResponseListener listener){
        RequestData.get().request(InitUrlHelper.removeLockTheme(lockID, activity.getArtistID()), new RequestDataListener() {
            @Override
            public void OnThreadStart() {

            }

            @Override
            public void OnThreadEnd() {
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void OnDownloadComplete(final String result, String rawJson) {
                // Both outcomes are posted to the activity's handler, so the listener always runs
                // on that thread. The result string means success and null means failure.
                if (RequestDataHelper.isSuccess(result) == true) {
                    FandomHandler.with(activity)
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnResponse(result);
                                }
                            });
                }else {
                    FandomHandler.with(activity)
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnResponse(null);
                                }
                            });
                }
            }
        });
    }
    /**
     * Sends the auth flag for this lockID to the server and reports back the same way as
     * removeLockTheme.
     */
    public void authLockTheme(final FandomBaseActivity activity, final int lockID, final boolean isAuth, final ResponseListener listener){
        RequestData.get().request(InitUrlHelper.authLockTheme(lockID, isAuth, activity.getArtistID()), new RequestDataListener() {
            @Override
            public void OnThreadStart() {

            }

            @Override
            public void OnThreadEnd() {
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void OnDownloadComplete(final String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result) == true) {
                    FandomHandler.with(activity)
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnResponse(result);
                                }
                            });
                }else {
                    FandomHandler.with(activity)
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnResponse(null);
                                }
                            });
                }
            }
        });
    }
    /**
     * Builds a database row from a theme. With setLockID true, the DTO's lockID and dbIndex are
     * copied. Otherwise lockID is left out and dbIndex becomes the current theme count plus one,
     * which places the new theme after the existing ones.
     */
    public ContentValues createLockThemeContentValues(LockThemeDTO data, boolean setLockID ) {
        ContentValues values = new ContentValues();
        if( setLockID ){
            values.put("lockID", data.lockID);
            values.put("dbIndex", data.dbIndex);
        }else {
            values.put("dbIndex", DBHandler.getInstance().countLockTheme() + 1);
        }
        values.put("userID", data.userID);
        values.put("title", data.title);
        values.put("createDate", data.createDate);
        values.put("updateDate", data.updateDate);
        try{
            JSONObject node;
            JSONArray obj;

            // Each image list is stored as JSON text such as [{"filename":…,"isSelect":…}]. This
            // is the format that createLockThemeDTOByCursor parses back.
            obj = new JSONArray();
            for( LockThemeDTO.ImageStyle v : data.bgImages ){
                node = new JSONObject();
                node.put("filename", v.filename);
                node.put("isSelect", v.isSelect);
                obj.put(node);
            }
            values.put("bgImages", obj.toString());

            obj = new JSONArray();
            for( LockThemeDTO.ImageStyle v : data.buttonImages ){
                node = new JSONObject();
                node.put("filename", v.filename);
                node.put("isSelect", v.isSelect);
                obj.put(node);
            }
            values.put("buttonImages", obj.toString());
        }catch (Exception e){ e.printStackTrace(); }

        values.put("starProfile", data.starProfile);
        // The cursor reader parses these two columns as JSON objects with keys type/pos and
        // isShow/callMyName/callStarName/type/gender. The styles' toString output has to match
        // those keys for a row to load again.
        values.put("clockStyle", data.clockStyle.toString());
        values.put("balloonStyle", data.balloonStyle.toString());
        values.put("download", data.download);

        return values;
    }
    /**
     * Builds a theme from a JSON object whose image lists and styles are nested JSON strings
     * rather than objects. Each one is read with getString and then parsed. The flags decide
     * whether lockID and dbIndex are taken from the JSON or left at the DTO's defaults.
     */
    public LockThemeDTO createLockThemeDTOByJsonObject(JSONObject v, boolean setLockID, boolean setDbIndex ) {
        LockThemeDTO data = new LockThemeDTO();
        try {
            if (setLockID) {
                data.lockID = v.getInt("lockID");
            }
            if ( setDbIndex ){
                data.dbIndex = v.getInt("dbIndex");
            }
            data.userID = v.getInt("userID");
            data.title = v.getString("title");

            data.artistID = v.getInt("artistID");
            data.createDate = v.getString("createDate");
            data.updateDate = v.getString("updateDate");

            JSONArray bgImagesObj = new JSONArray(v.getString("bgImages"));
            ArrayList<LockThemeDTO.ImageStyle> bgImages = new ArrayList<>();
            JSONObject node;
            for (int j = 0; j < bgImagesObj.length(); j++) {
                node = (JSONObject) bgImagesObj.getJSONObject(j);
                bgImages.add(new LockThemeDTO.ImageStyle(
                        node.getString("filename")
                        , node.getBoolean("isSelect")
                ));
            }
            data.bgImages = bgImages;

            JSONArray buttonImagesObj = new JSONArray(v.getString("buttonImages"));
            ArrayList<LockThemeDTO.ImageStyle> buttonImages = new ArrayList<>();
            for (int j = 0; j < buttonImagesObj.length(); j++) {
                node = (JSONObject) buttonImagesObj.getJSONObject(j);
                buttonImages.add(new LockThemeDTO.ImageStyle(
                        node.getString("filename")
                        , node.getBoolean("isSelect")
                ));
            }
            data.buttonImages = buttonImages;

            data.starProfile = v.getString("starProfile");

            JSONObject clockStyleObj = new JSONObject(v.getString("clockStyle"));
            LockThemeDTO.ClockStyle clockStyle = new LockThemeDTO.ClockStyle(
                    clockStyleObj.getInt("type")
                    , clockStyleObj.getInt("pos"));
            data.clockStyle = clockStyle;


            JSONObject balloonStyleObj = new JSONObject(v.getString("balloonStyle"));
            LockThemeDTO.BalloonStyle balloonStyle = new LockThemeDTO.BalloonStyle(
                    balloonStyleObj.getBoolean("isShow")
                    , balloonStyleObj.getString("callMyName")
                    , balloonStyleObj.getString("callStarName")
                    , balloonStyleObj.getInt("type")
                    , balloonStyleObj.getBoolean("gender")
            );
            data.balloonStyle = balloonStyle;

            data.download = v.getInt("download");
        } catch (Exception e) { e.printStackTrace(); }

        return data;
    }
    /**
     * Reads a lock-theme row by column position 0 to 11, in the same order that
     * createLockThemeContentValues writes it. When setLockID is false, lockID and dbIndex stay at
     * their defaults.
     */
    public LockThemeDTO createLockThemeDTOByCursor(Cursor cursor, boolean setLockID) {
        LockThemeDTO data = new LockThemeDTO();

        if (setLockID) {
            data.lockID = cursor.getInt(0);
            data.dbIndex = cursor.getInt(1);
        }
        data.userID = cursor.getLong(2);
        data.title = cursor.getString(3);
        data.createDate = cursor.getString(4);
        data.updateDate = cursor.getString(5);
        String bgImages = cursor.getString(6);
        String buttonImages = cursor.getString(7);
        data.starProfile = cursor.getString(8);
        String clockStyle = cursor.getString(9);
        String balloonStyle = cursor.getString(10);
        data.download = cursor.getInt(11);

        // The plain columns are already set before JSON parsing begins. A malformed image list or
        // style therefore only leaves the fields after it unset, and the DTO is still returned.
        try {
            JSONArray bgImagesObj = new JSONArray(bgImages);
            ArrayList<LockThemeDTO.ImageStyle> bgImagesList = new ArrayList<>();
            JSONObject node;
            for (int j = 0; j < bgImagesObj.length(); j++) {
                node = (JSONObject) bgImagesObj.getJSONObject(j);
                bgImagesList.add(new LockThemeDTO.ImageStyle(
                        node.getString("filename")
                        , node.getBoolean("isSelect")
                ));
            }
            data.bgImages = bgImagesList;

            JSONArray buttonImagesObj = new JSONArray(buttonImages);
            ArrayList<LockThemeDTO.ImageStyle> buttonImagesList = new ArrayList<>();
            for (int j = 0; j < buttonImagesObj.length(); j++) {
                node = (JSONObject) buttonImagesObj.getJSONObject(j);
                buttonImagesList.add(new LockThemeDTO.ImageStyle(
                        node.getString("filename")
                        , node.getBoolean("isSelect")
                ));
            }
            data.buttonImages = buttonImagesList;

            JSONObject clockStyleObj = new JSONObject(clockStyle);
            LockThemeDTO.ClockStyle clockNode = new LockThemeDTO.ClockStyle(
                    clockStyleObj.getInt("type")
                    , clockStyleObj.getInt("pos"));
            data.clockStyle = clockNode;


            JSONObject balloonStyleObj = new JSONObject(balloonStyle);
            LockThemeDTO.BalloonStyle balloonNode = new LockThemeDTO.BalloonStyle(
                    balloonStyleObj.getBoolean("isShow")
                    , balloonStyleObj.getString("callMyName")
                    , balloonStyleObj.getString("callStarName")
                    , balloonStyleObj.getInt("type")
                    , balloonStyleObj.getBoolean("gender")
            );
            data.balloonStyle = balloonNode;

        } catch (Exception e) { e.printStackTrace(); }

        return data;
    }

    /**
     * Reads a lock-message row in which columns 4 and 5 hold minutes since midnight, and columns 2
     * and 3 hold JSON arrays of integers.
     */
    public LockMessageDTO createLockMessageDTOByCursor(Cursor cursor){
        LockMessageDTO v = new LockMessageDTO();
        v.messageID = cursor.getInt(0);
        v.message = cursor.getString(1);

        String day = cursor.getString(2);
        String weather = cursor.getString(3);

        Integer startTime = cursor.getInt(4);
        Integer endTime = cursor.getInt(5);

        // Minutes are turned into zero-padded HH:MM. For example, 545 minutes gives 545/60 = 9 and
        // 545%60 = 5, which is "09:05".
        v.startTime = String.format("%02d:%02d", startTime / 60, startTime % 60);
        v.endTime = String.format("%02d:%02d", endTime / 60, endTime % 60);

        try {
            // A parse error is only printed. day, and weather if the error came first, stay at the
            // DTO's defaults, while the times above are already set.
            JSONArray dayObj = new JSONArray(day);
            ArrayList<Integer> dayList = new ArrayList<>();
            for (int j = 0; j < dayObj.length(); j++) {
                dayList.add(dayObj.getInt(j));
            }
            v.day = dayList;

            JSONArray weatherObj = new JSONArray(weather);
            ArrayList<Integer> weatherList = new ArrayList<>();
            for (int j = 0; j < weatherObj.length(); j++) {
                weatherList.add(weatherObj.getInt(j));
            }
            v.weather = weatherList;
        }catch (Exception e ){
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Expects an "HH:MM" string with the colon at index 2 and returns a 12-hour form. For example,
     * "13:05" becomes "01:05 PM" and "12:30" stays "12:30 PM". Morning hours are kept as they are,
     * so "00:15" becomes "00:15 AM".
     */
    public String timeDescStr(String time) {
        int hourOfDay = Integer.valueOf( time.substring(0, 2) );
        int minute =  Integer.valueOf( time.substring(3, 5) );
        String ampm;

        if( true == isPM(hourOfDay)) {
            if( hourOfDay > 12 )
                hourOfDay -= 12;
            ampm = "PM";
        } else {
            ampm = "AM";
        }

        return String.format("%02d:%02d ", hourOfDay, minute) + ampm;
    }
    /**
     * Hours 12 to 23 count as PM; timeDescStr subtracts 12 only from hours above 12.
     */
    private boolean isPM(int hourOfDay) {
        return hourOfDay >= 12;
    }
}
