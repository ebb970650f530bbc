/*
 * A lazily created singleton drives the voice-clip dialogs. It maps a clip's audio link to a
 * cached mp3 under external storage, or to a background download into the file cache. It plays the
 * clip through one shared MediaPlayer, with seek bars for volume and position, and it can register
 * the clip as ringtone or notification sound through MediaStore. It also edits or deletes items
 * with network requests. getVoiceStatusDlg must run before the playback listeners fire, because
 * they use the views and AudioManager it stores in fields, and the player lives across dialogs
 * until onDialogCancelListener releases it.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.ad.AdManager;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.ViewUtil;

import java.io.File;
import java.io.IOException;

public class VoiceCollectionHelper {

    /**
     * Cache lookups append "/<name>.mp3" to this path, where name is the link text between its
     * last '/' and its last '.'.
     */
    public static String VOICE_LOCAL_CACHE_DIRECTORY = Environment.getExternalStorageDirectory() + "/Voice";
    /**
     * 80 * 1024 * 1024 = 83,886,080 bytes; once a finished download leaves the voice directory at
     * or above this size, one oldest file is deleted.
     */
    public static long VOICE_DIRECTORY_MAX_SIZE = 80 * 1024 * 1024; // 단위 byte

    // SeekBar
    private SeekBar sbVoiceVolume;
    private SeekBar sbVoiceStatusBar;

    // TextView
    private TextView tvVoiceDurationInfo_now;
    private TextView tvVoiceDurationInfo_total;

    // ImageView
    private ImageView ivVoiceStatus;

    // ProgressBar
    private ProgressBar pbVoiceLoading;

    // Layout
    private LinearLayout butVoiceRepeat;

    // 기타
    private AudioManager audioManager;
    /**
     * Shared instance made on the first getInstance call; every dialog built through it writes
     * into the same view fields and player.
     */
    private static VoiceCollectionHelper _instance;
    /**
     * Set by the completion listener and cleared by the play button.
     */
    private boolean isFinishVoice;
    /**
     * Null until the first status dialog is built, and null again after the cancel listener
     * releases it.
     */
    private MediaPlayer audioPlayer;

    /**
     * Made only together with a new player, so it stays bound to the views of the dialog that
     * created that player.
     */
    private VoiceCollectionPlaybarMonitor monitor;


    private VoiceCollectionHelper(){
        isFinishVoice = false;
    }

    /**
     * Lazy creation: the first caller builds the instance and later callers get the same one.
     */
    public static VoiceCollectionHelper getInstance(){
        if (_instance == null){
            _instance = new VoiceCollectionHelper();
        }
        return _instance;
    }

    /**
     * Returns what the player should load. For an "http:" link it returns the cached mp3 path if
     * that file exists, otherwise the link itself after starting a download. For a link inside the
     * cache directory it returns the link if the derived file exists, otherwise null. It returns
     * null for a null dto or link, and "" for any other link.
     */
    private String returnVoiceLink(Activity activity, VoiceCollectionDTO dto){

        String str = "";
        if (dto != null && dto.audioLink != null) {

            // Only links containing "http:" take this branch; other remote schemes fall through to
            // the empty-string result.
            if (dto.audioLink.contains("http:")) {

                // mp3 파일 이름을 변경한다.
                File fileName = new File(dto.audioLink.substring(dto.audioLink.lastIndexOf("/"), dto.audioLink.lastIndexOf(".")) + ".mp3");
                File isExistFile = new File(VOICE_LOCAL_CACHE_DIRECTORY + fileName.getPath());
                boolean isExist = isExistFile.exists();
                if (isExist == true){
                    str = isExistFile.getPath();
                }
                else {
                    // The download runs in the background without progress UI, and voiceDownload
                    // hands back the same dto, so the remote URL is returned and streamed this
                    // time.
                    dto = voiceDownload(activity, dto, false);
                    str = dto.audioLink;
                }
            } else if (dto.audioLink.contains(VOICE_LOCAL_CACHE_DIRECTORY.toString())) {

                if(localFilePath(dto)){
                    str = dto.audioLink;
                } else{
                    str = null;
                }
            }
        } else {
            str = null;
        }
        return str;
    }

    /**
     * Checks the derived "<name>.mp3" inside the cache directory, not the link's own path; both
     * link and dto must be non-null.
     */
    private boolean localFilePath(VoiceCollectionDTO dto){
        File fileName = new File(dto.audioLink.substring(dto.audioLink.lastIndexOf("/"), dto.audioLink.lastIndexOf(".")) + ".mp3");
        File isExistFile = new File(VOICE_LOCAL_CACHE_DIRECTORY + fileName.getPath());
        boolean isExist = isExistFile.exists();
        return isExist;
    }

    // 해당 파일이 사용자의 외부 메모리에 존재하는지 판단한다.
    public boolean isExistLocalVoiceFile(Activity activity, VoiceCollectionDTO dto) {

        boolean result = false;

        // Precondition: dto and its audioLink are non-null. Links inside the cache directory count
        // as present without touching the file system, and any other non-http link gives false.
        if (dto.audioLink.contains("http:")) {

            // mp3 파일 이름을 변경한다.
            File fileName = new File(dto.audioLink.substring(dto.audioLink.lastIndexOf("/"), dto.audioLink.lastIndexOf(".")) + ".mp3");
            File isExistFile = new File(VOICE_LOCAL_CACHE_DIRECTORY + fileName.getPath());
            boolean isExist = isExistFile.exists();
            result = isExist;
        } else if (dto.audioLink.contains(VOICE_LOCAL_CACHE_DIRECTORY.toString())) {
            //true, 로컬에 저장된 음성과 해당음성이 일치하는지 체크해야한다.(localFilePath)
            result = true;
        }

        return result;
    }

    /**
     * Starts a DownloadTask for the link into a FileCache file keyed by that URL and returns at
     * once, before the listener has run. The dto comes back unchanged, and progress is passed
     * through to the task.
     */
    public VoiceCollectionDTO voiceDownload(final Activity activity, final VoiceCollectionDTO dto, boolean progress) {
        final String url = dto.audioLink;
        final File f = FileCache.getInstance(activity).getFile(FileCache.CacheFolder.Voice, url);
        DownloadTask dt = new DownloadTask(activity, f, R.string.downloading, progress);
        dt.setDownloadListener(new DownloadTask.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                // mp3 파일 이름을 변경한다.
                File mp3File = new File(file.getParentFile() + url.substring(url.lastIndexOf("/"), url.lastIndexOf(".")) + ".mp3");
                // Renames the downloaded file to "<name>.mp3" in its own folder so later path
                // lookups can find it; a failed rename is only printed.
                if (!f.renameTo(mp3File))
                    System.out.println("f rename error : " + String.valueOf(f));

                // max memory size를 계산하여 voice 파일의 크기가 초과될 시 가장 오래된 파일을 삭제한다.
                File voiceDirectory = new File(mp3File.getParent());
                // Runs after every successful download and deletes a single oldest file, so the
                // folder can stay above the limit if one deletion is not enough.
                if (FileUtil.checkDirecotrySize(voiceDirectory) >= VOICE_DIRECTORY_MAX_SIZE ) {

                    L.p("overflow direcotry memory");
                    FileUtil.DeleteTheOldestFile(mp3File.getParent());
                }
            }

            @Override
            public void onError(String result) {
                // The toast uses the application context, so it can still show after the activity
                // is gone.
                DialogUtil.getInstance().showToast(activity.getApplication(), R.string.loadFail);
            }
        });

        dt.execute(url);
        return dto;
    }

    // RingTone 설정. flag 가 0일경우 벨소리, 1일경우 알리미 설정
    public void setVoiceRingtone(Activity activity, VoiceCollectionDTO dto, int flag){

        // Registers the clip in MediaStore and makes it the default sound: flag 0 sets the
        // ringtone, any other value sets the notification sound. Every failure, including a
        // missing file, ends in the matching failure toast.
        File isExistFile = null;

        // Delete Phone RingTone
        try {
            File fileName = null;
            if (dto.audioLink.contains("http:")) {

                fileName = new File(dto.audioLink.substring(dto.audioLink.lastIndexOf("/"), dto.audioLink.lastIndexOf(".")) + ".mp3");
                isExistFile = new File(VOICE_LOCAL_CACHE_DIRECTORY + fileName.getPath());
            } else {
                // Links that are not "http:" are used as a file path as they stand.
                isExistFile = new File(dto.audioLink);
            }

            String filepath = isExistFile.getAbsolutePath();

            File file = new File(filepath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, dto.content);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            //Setup RingTone
            if (flag == 0) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            }
            else {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            }

            // The content URI is chosen from the file path; the row with the same DATA path is
            // deleted before the insert so repeated setups do not pile up duplicate media entries.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            // Delete File
            activity.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

            //Auto Setup RingTone
            Uri newUri = activity.getApplicationContext().getContentResolver().insert(uri, values);
            if (flag == 0) {
                RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);

                // 벨소리가 정상적으로 설정되었습니다
                DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceRingtonComplete);
            }
            else {
                RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);

                // 알리미음이 정상적으로 설정되었습니다
                DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceNotificationComplete);
            }
        } catch (Exception e) {
            // Any exception in the block above lands here, and the toast chosen follows the same
            // flag rule as the success path.
            e.printStackTrace();
            L.p("setVoiceRingtone error = " + e);

            if (flag == 0) {
                // 벨소리 설정이 실패했습니다.
                DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceRingtonError);
            }
            else {
                // 알리미음 설정이 실패했습니다.
                DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceNotificationError);
            }
        }
    }

    // 사용자 작성 목록 수정 or 삭제 Dlg
    public View getVoiceConfirmDlg(final VoiceCollectionActivity activity, final VoiceCollectionDTO dto){

        // Builds the edit/delete view for a user's item. Each button fires its request and closes
        // activity.ConfirmDlg straight away without waiting for the reply, and a toast appears
        // only when the request completes.
        View v = ViewUtil.inflaterView(activity, R.layout.fm_dlg_voice_collection_confirm);
        final EditText etVoiceContent = (EditText) v.findViewById(R.id.etVoiceContent);

        etVoiceContent.setText(dto.content);

        // 수정 버튼을 눌렀을 때의 값을 변경한다.
        Button butVoiceConfirm = (Button) v.findViewById(R.id.butVoiceConfirm);
        butVoiceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edited text is written into the dto before the URL is built, so the update
                // request carries it; the dto stays changed even if the request fails.
                dto.content = etVoiceContent.getText().toString();
                String url = InitUrlHelper.updateVoiceCollectionItem(dto);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceConfirmComplete);
                    }
                });
                // Closes right after sending, so the dialog is gone whether or not the server
                // answers.
                if (activity.ConfirmDlg != null)
                    activity.ConfirmDlg.dismiss();
            }
        });

        Button butVoiceDelete = (Button) v.findViewById(R.id.butVoiceDelete);
        butVoiceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the delete request; the listed item is not removed here.
                String url = InitUrlHelper.deleteVoiceCollectionItem(dto);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        DialogUtil.getInstance().showToast(activity.getApplication(), R.string.voiceDeleteComplete);
                    }
                });

                if (activity.ConfirmDlg != null)
                    activity.ConfirmDlg.dismiss();
            }
        });

        return v;
    }


    // 재생 및 기타 선택할 수 있는 Dlg
    public View getVoiceStatusDlg(Activity activity, VoiceCollectionDTO dto){
        // Stores this dialog's views in the singleton's fields, so the shared listeners always act
        // on the most recently built status dialog.
        View v = ViewUtil.inflaterView(activity, R.layout.fm_dlg_voice_collection_repeat);

        final TextView tvContent = (TextView) v.findViewById(R.id.content);
        tvContent.setText(dto.content);

        // View 설정
        butVoiceRepeat = (LinearLayout) v.findViewById(R.id.butVoiceRepeat);
        butVoiceRepeat.setOnClickListener(onButClickListener);

        pbVoiceLoading = (ProgressBar) v.findViewById(R.id.pbVoiceLoading);
        ivVoiceStatus = (ImageView) v.findViewById(R.id.ivVoiceStatus);

        // SeekBar에 데이터 넣기
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // TextView
        sbVoiceStatusBar = (SeekBar)v.findViewById(R.id.sbVoiceStatusBar);
        tvVoiceDurationInfo_now = (TextView) v.findViewById(R.id.tvVoiceDurationInfo_now);
        tvVoiceDurationInfo_total = (TextView) v.findViewById(R.id.tvVoiceDurationInfo_total);

        // 별 표시
        if(dto.tagPresetID != 0) {
            // The star image loads only when the dto has a non-zero tag preset id.
            ImageView ivStar = (ImageView) v.findViewById(R.id.ivStar);
            String url = ImageUtil.getStarPfImageLink(dto.tagPresetID, ImageUtil.IMAGE_SIZE._800x500);
            ImageLoader.getInstance().displayImage(url, ivStar);
        }

        // Volume 조정
        sbVoiceVolume = (SeekBar) v.findViewById(R.id.sbVoiceVolume);
        // Range 0 to the music stream's maximum, starting at the current level, so each progress
        // value is a stream volume index.
        sbVoiceVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVoiceVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVoiceVolume.setOnSeekBarChangeListener(onMediaPlayerSeekBarChangeListener);

        // 로컬 파일 경로 또는 원격 음성 url
        String audioLink = returnVoiceLink(activity, dto);

        // 플레이어가 없을 때만 새로 생성한다.
        if (audioPlayer == null){
            // A new player gets both listeners and a fresh monitor; an existing player keeps the
            // ones from its first dialog.
            audioPlayer = new MediaPlayer();
            audioPlayer.setOnPreparedListener(onPrepareListener);
            audioPlayer.setOnCompletionListener(onCompleteListener);

            // Playbar Monitor 생성
            monitor = new VoiceCollectionPlaybarMonitor(v, sbVoiceStatusBar, tvVoiceDurationInfo_now, tvVoiceDurationInfo_total, audioPlayer);
        }

        // 새로운 음성 최초 재생 or 이전에 실행하던 음성 재생
        if (audioPlayer.isPlaying() == false) {
            try {
                audioPlayer.reset();
                audioPlayer.setDataSource(audioLink);
                audioPlayer.prepareAsync();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return v;
    }




    // Voice가 눌리어졌을 때 보여주는 메시지 다이얼로그이다.
    public void showDownloadDlg(final Activity activity, final VoiceCollectionDTO dto){

        // The list reports the clicked item's id, and the click handler compares that id against
        // these resource ids.
        final int[] subID = { R.string.voiceDownload,
                R.string.voiceBeepSoundSetup,
                R.string.voiceNotiSoundSetup,
                R.string.colse };


        //listView
        final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(dto.content,subID);
        fm_Dlg_Listview.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener()
        {
            @Override
            public void onDlgLvItemClick(AdapterView<?> parent, View v,
                    int rawPosition, long id, DialogFragment dialogFragment) {

                // intersitial AD Call
                if (id != R.string.colse) {
                    // Any choice other than close may show an interstitial ad first.
                    AdManager.getInstance().checkWithShowInterstitialAd(activity);

                    // 음성 다운로드
                    if (id != R.string.colse) {

                        // When the clip is not stored locally this handler only shows a
                        // downloading toast and starts no download. Otherwise the item is saved to
                        // the database for all three actions before any ringtone or notification
                        // setup.
                        if (isExistLocalVoiceFile(activity, dto) == false) {
                            DialogUtil.getInstance().showToast(activity.getApplication(), R.string.downloading);
                        } else {
                            DBHandler.getInstance().insertVoiceCollection(dto);

                            // 벨소리 설정
                            if (id == R.string.voiceBeepSoundSetup) {
                                setVoiceRingtone(activity, dto, 0);

                            } else if (id == R.string.voiceNotiSoundSetup) {

                                setVoiceRingtone(activity, dto, 1);
                            }
                        }
                    }
                }

                // Dismisses for every choice, close included.
                fm_Dlg_Listview.dismiss();
            }
        });
        // The activity must be a FragmentActivity, or this cast throws.
        fm_Dlg_Listview.show(((FragmentActivity)activity).getSupportFragmentManager(), "listView");
    }


    /***** Listener 관련 함수 *********************************************************************************/

    private SeekBar.OnSeekBarChangeListener onMediaPlayerSeekBarChangeListener =  new SeekBar.OnSeekBarChangeListener(){

        // One listener serves both seek bars, which are told apart by comparing object identity
        // with the stored status bar.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // sbVoiceVolume, sbVoiceStatusBar
            if (seekBar == sbVoiceStatusBar) {
                // Only drags by the user seek, so progress the code sets itself does not loop back
                // into the player; the value goes to seekTo as milliseconds.
                if (fromUser)
                    if(audioPlayer != null) {
                        audioPlayer.seekTo((int)progress);
                    }
            } else {
                // 오디오 볼륨 조정
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, progress, 0);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Runs when prepareAsync finishes: the spinner gives way to the status icon and playback
     * starts immediately.
     */
    private MediaPlayer.OnPreparedListener onPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // 재생 이미지 보여주고, progressBar 종료
            pbVoiceLoading.setVisibility(View.GONE);
            ivVoiceStatus.setVisibility(View.VISIBLE);

            mp.start();
        }
    };

    private MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // 재생 버튼으로 되돌림, 끝까지 플레이 완료
            ivVoiceStatus.setImageResource(R.drawable.icon_voice_play);
            // Pins the bar at the end. The rewind to 0 that follows makes the next press of the
            // play button start the clip from the beginning.
            sbVoiceStatusBar.setProgress(mp.getDuration());

            mp.seekTo(0);
            isFinishVoice = true;
        }


    };

    private View.OnClickListener onButClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles pause and resume and assumes the shared player exists, which no longer holds
            // once the cancel listener has released it.
            if (audioPlayer.isPlaying() == true) {
                audioPlayer.pause();
                ivVoiceStatus.setImageResource(R.drawable.icon_voice_play);
            }
            else  {
                if(isFinishVoice == true){
                    isFinishVoice = false;
                };
                ivVoiceStatus.setImageResource(R.drawable.icon_voice_pause);
                audioPlayer.start();
            }
        }
    };


    // 뮤직이 재생되는 도중에 다이얼로그를 종료시키면 호출되는 함수
    public DialogInterface.OnCancelListener onDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

            // stop can throw if the player never reached a started or prepared state, so it is
            // caught to let release run. Nulling the field makes the next status dialog build a
            // new player and monitor.
            if (audioPlayer != null) {
                try {
                    audioPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioPlayer.release();
                audioPlayer = null;
            }
        }

    };

    /***** getFunction / setFunction **************************************************************************/


    public MediaPlayer getAudioPlayer(){return audioPlayer;}
    /**
     * Replaces the shared reference only; no listeners or monitor are attached to the player
     * passed in.
     */
    public void setAudioPlayer(MediaPlayer audioPlayer){this.audioPlayer = audioPlayer;}

}
