/*
 * Lets the user pick a voice file, upload it, tag one or more artists, type a description and
 * register the result as a voice collection item. setThrowArgument seeds a VoiceCollectionDTO from
 * the launch bundle, and onCreate sets up the artist picker from that DTO. The upload callbacks
 * then fill in the audio link and hash. The confirm button sends an insert request, and a positive
 * numeric reply starts a second request that attaches the selected artist tags. When launched with
 * the ReceiveMessageVoice flag, the parsed item is handed back as the activity result rather than
 * the screen simply closing.
 */
package io.bluemoon.activity.voiceCollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import org.json.JSONObject;

public class VoiceCollectionUploadActivity extends FandomBaseActivity {

    private RelativeLayout rlArtistChoiceLine;
    private TextView tvVoice;
    private TextView tvExistContent;
    private EditText etVoiceContent;
    private Button butVoiceConfirm;
    private RelativeLayout butChooseVoice;
    private ImageView ivChooseVoice;
    /**
     * Created in setThrowArgument and filled in step by step: the upload callbacks set the audio
     * link and hash, and the confirm button sets content and ePending. On the message path it is
     * replaced by a server item parsed from a reply.
     */
    private VoiceCollectionDTO voiceDTO;
    /**
     * True when the launch artist ID maps to more than one artist in the local database; passed to
     * ArtistSelectHelper in onCreate.
     */
    public boolean isGroup = false;
    /**
     * Set from the ReceiveMessageVoice extra, and false when that extra is absent, because
     * Bundle.getBoolean defaults to false. It decides whether the finished item is returned
     * through setResult.
     */
    private boolean fromMessage = false;


    ArtistSelectHelper artistSelectHelper;

    public VoiceCollectionUploadActivity() {
        super(R.layout.fm_dlg_voice_collection_upload, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.layout.ab_upload_voice);

        // Reads voiceDTO, so it depends on setThrowArgument having created it before this point.
        // An empty artist ID leaves isGroup false.
        if (!StringUtil.isEmpty(voiceDTO.artistID)) {
           isGroup = DBHandler.getInstance().getArtistCount(voiceDTO.artistID) > 1;
        }

        artistSelectHelper = new ArtistSelectHelper(this, isGroup, getArtistID(),
                R.id.gvMembers, R.id.hlvSelectedArtist, true);

        artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The description field and its separator line appear only while at least one
                // artist is selected, and hide again when the last one is deselected.
                if (artistSelectHelper.getSelectedArtistCount() > 0) {
                    etVoiceContent.setVisibility(View.VISIBLE);
                    rlArtistChoiceLine.setVisibility(View.VISIBLE);
                } else {
                    rlArtistChoiceLine.setVisibility(View.GONE);
                    etVoiceContent.setVisibility(View.GONE);
                }
            }
        });


        initViews();
    }

    @Override
    public void setThrowArgument(Bundle bundle) {
        super.setThrowArgument(bundle);
        // Each call replaces any earlier DTO, so nothing from a previous argument bundle carries
        // over.
        voiceDTO = new VoiceCollectionDTO();
        voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;
        voiceDTO.artistID = bundle.getString("artistID");
        fromMessage = bundle.getBoolean("ReceiveMessageVoice");
    }

    public void initViews() {
        butChooseVoice = (RelativeLayout) findViewById(R.id.butChooseVoice);
        ivChooseVoice = (ImageView) findViewById(R.id.ivChooseVoice);
        tvVoice = (TextView) findViewById(R.id.tvVoice);
        tvExistContent = (TextView) findViewById(R.id.tvExistContent);
        rlArtistChoiceLine = (RelativeLayout) findViewById(R.id.rlArtistChoiceLine);
        etVoiceContent = (EditText) findViewById(R.id.etVoiceContent);
        butVoiceConfirm = (Button) findViewById(R.id.butVoiceConfirm);
        // The description field starts hidden and confirm starts disabled. The field appears once
        // an artist is chosen, and the button is enabled once text is typed.
        etVoiceContent.setVisibility(View.GONE);
        butVoiceConfirm.setEnabled(false);
        etVoiceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Any non-empty text enables confirm, including whitespace only; clearing the
                    // field disables it again.
                    butVoiceConfirm.setEnabled(s.length() != 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        butChooseVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The artist ID is turned into a string for the uploader. The listener below
                // receives the outcome through one of several callbacks.
                FileUploader.get().upload(VoiceCollectionUploadActivity.this, "" + voiceDTO.artistID,
                        FileUploader.UploadImgType.VoiceFile, new FileUploaderListener() {
                            @Override
                            public void OnFormatError(Integer content) {
                                super.OnFormatError(content);
                                tvExistContent.setVisibility(View.VISIBLE);
                                // content is a string resource ID supplied by the uploader and
                                // shown in the status line.
                                tvExistContent.setText(getString(content));
                            }

                            @Override
                            public void OnConfirm(JSONObject dto, int imageIndex, String selectedFilePath, String stringExtra) {
                                super.OnConfirm(dto, imageIndex, selectedFilePath, stringExtra);
                                // On the message path the uploader's JSON reply is parsed into a
                                // full item and returned at once, so the artist and description
                                // steps are skipped.
                                if (fromMessage) {
                                    voiceDTO = ParseHelper.getVoiceItem(dto.toString());
                                    Intent intent = new Intent("fandom.intent.action.fxFandom.AddMessageActivity");
                                    intent.putExtra(VoiceCollectionDTO.CLASS_NAME, voiceDTO);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Otherwise only the local path is recorded and shown; the
                                    // confirm button later overwrites content with the typed text.
                                    voiceDTO.content = selectedFilePath;
                                    tvExistContent.setVisibility(View.VISIBLE);
                                    tvExistContent.setText(getString(R.string.savedTo, selectedFilePath));

                                }
                            }

                            @Override
                            public void OnNotConfirm(int imageIndex, String filePath, String urlParameter) {
                                // Makes the same UI and DTO updates as OnCompleted, with
                                // urlParameter as the audio link. The check mark replaces the
                                // prompt, and the member grid appears so tagging can start.
                                ivChooseVoice.setImageResource(R.drawable.icon_check_mark);
                                artistSelectHelper.gvMembers.setVisibility(View.VISIBLE);
                                tvVoice.setVisibility(View.GONE);
                                tvExistContent.setVisibility(View.GONE);
                                voiceDTO.hashCode = StringUtil.generateHash(urlParameter);
                                voiceDTO.audioLink = urlParameter;
                            }

                            @Override
                            public void OnFailed() {
                                super.OnFailed();
                            }

                            @Override
                            public void OnCompleted(int imageIndex, String url, boolean hasFrame) {
                                ivChooseVoice.setImageResource(R.drawable.icon_check_mark);
                                artistSelectHelper.gvMembers.setVisibility(View.VISIBLE);
                                tvVoice.setVisibility(View.GONE);
                                tvExistContent.setVisibility(View.GONE);
                                // The hash is derived from the uploaded URL and stored next to it,
                                // so both fields describe the same link.
                                voiceDTO.hashCode = StringUtil.generateHash(url);
                                voiceDTO.audioLink = url;
                            }
                        });
            }
        });
        butVoiceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only while the item has no server ID; once voiceCollectionID is non-zero,
                // pressing the button does nothing.
                if (voiceDTO.voiceCollectionID == 0) {
                    voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;
                    voiceDTO.content = etVoiceContent.getText().toString();
                    // ePending is 1 when the first selected tag preset ID equals 786, and 2 for
                    // any other value.
                    if (artistSelectHelper.getSelectedTagPresetID(0) == 786) {
                        voiceDTO.ePending = 1;
                    } else {
                        voiceDTO.ePending = 2;
                    }
                    String url = InitUrlHelper.insertVoiceCollectionItem(voiceDTO);
                    RequestData.get().request(url, new RequestDataListener() {
                        @Override
                        public void OnDownloadComplete(String orgnCode, String orgnStr) {
                            // The reply code is taken as the new item ID. A non-numeric code
                            // leaves it at 0, which counts as a failure, as do zero and negative
                            // values. Example: "152" gives 152 and starts tagging, while "error"
                            // shows the inputFail toast.
                            int voiceID = 0;
                            try {
                                voiceID = Integer.parseInt(orgnCode);
                            } catch (NumberFormatException e) {
                            }
                            if (voiceID > 0) {
                                sendRequest_categorizeArtistAndVoiceGetItem(voiceID, null);
                            } else {
                                DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Second step after a successful insert. It sends the new item ID, the selected artists' tag
     * preset IDs as one string, the launch artist ID and the message flag.
     */
    private void sendRequest_categorizeArtistAndVoiceGetItem(final int voiceID, final Runnable afterwork) {
        String strTagList = artistSelectHelper.getSelectedArtistTagPresetIDList();
        String url = InitUrlHelper.categorizeArtistAndVoiceGetItem(voiceID, strTagList, voiceDTO.artistID,fromMessage);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String returnCode, String orgnStr) {
                if (RequestDataHelper.isSuccess(returnCode)) {
                    if (fromMessage) {
                        voiceDTO = ParseHelper.getVoiceItem(orgnStr);
                        // The parsed reply may lack an ID, so the known insert ID is filled in and
                        // the caller receives an item with a non-zero voiceCollectionID.
                        if (voiceDTO.voiceCollectionID == 0) {
                            voiceDTO.voiceCollectionID = voiceID;
                        }
                        Intent intent = new Intent("fandom.intent.action.fxFandom.AddMessageActivity");
                        intent.putExtra(VoiceCollectionDTO.CLASS_NAME, voiceDTO);
                        setResult(RESULT_OK, intent);
                    }
                    // Both paths show the pending notice and close the screen; only the message
                    // path sets a result first.
                    DialogUtil.getInstance().showToast(VoiceCollectionUploadActivity.this, R.string.voiceUploadPending);
                    finish();
                }else {
                    // On failure the screen stays open and keeps the entered data.
                    DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
                }
            }

            @Override
            public void OnThreadEnd() {

            }

            @Override
            public void OnThreadStart() {

            }
        });
    }
}
