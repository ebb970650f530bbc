/*
 * Shows the stored note conversation with one partner and keeps it in step with the local database
 * and the server. Notes come from DBHandler in pages of 20 and fill a RecyclerView through
 * OldNoteAdapter; pull-to-refresh prepends older pages, and onNewIntent either appends a note from
 * the current partner or switches to the sender's conversation and reloads. Pending notes are
 * staged in additionalList, and UpdateList, posted to the main-thread handler, writes them to the
 * DB and the adapter. sendNote shows a note under a temporary id, then UpdateListAfterSent or
 * UpdateListAfterError rewrite the DB row and adapter item keyed by that id. The public static
 * partnerID and isLive are set only between onStart and onStop.
 */
package io.bluemoon.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerview.LastItemVisibleListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.widget.NDSpinner;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.gcm.noti.NoteNotiCtrl;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 쪽지 컨트롤
 */
public class OldNoteActivity extends FandomBaseActivityForShare implements View.OnClickListener
{
    private RecyclerView lvNote;
    private OldNoteAdapter lvNoteAdapter;
    private LinearLayoutManager lvNoteLayoutManager;
    private AdapNoteSpMore spAdapter;
    /**
     * Staging buffer of notes waiting to be written to the DB and added to the adapter; sendNote
     * appends to it, startRefresh replaces it with a DB page, and UpdateList empties it.
     */
    private ArrayList<NoteDTO> additionalList = new ArrayList<NoteDTO>();
    private RelativeLayout rlSendNote;
    private EditText etNote;
    private Button butSend;
    private TextView tvTextLength;
    // 미리보기 관련
    private RelativeLayout vPreview;
    private TextView tvPreview_Content;
    private ImageView ivPreview_User;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Current conversation partner; public and static, so it is visible outside the instance.
     * onStop saves it to stoppedPartnerID and sets it to 0, and onStart puts the saved value back.
     */
    public static int partnerID = 0;
    private int stoppedPartnerID = 0;
    /**
     * True only between onStart and onStop.
     */
    public static boolean isLive = false;
    public static String partnerName = "";

    /**
     * Set by a tap on the input and consumed by its focus listener, so the keyboard is raised only
     * for focus that came from a tap.
     */
    private boolean isEtCall = false;
    /**
     * DB paging offset for this partner: 0 for the first page, then +20 for each pull-to-refresh,
     * and back to 0 when the partner changes.
     */
    private int startPos = 0;
    /**
     * Lets the spinner listener drop the selection event that fires when the adapter is first
     * attached.
     */
    private boolean isInitSp = false;
    /**
     * True when the stored deny status for the partner is -1; kept in step with the spinner
     * adapter and the mute icon.
     */
    private boolean deny = false;
    private String localArtistID = "179917";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            // 새로운 intent에 쪽지가 왔을때의 처리
            NoteDTO dto = (NoteDTO) intent.getExtras().get("NoteDTO");
            if (dto != null) {
                // 현재 보고있는 쪽지상대 쪽지면
                if (dto.getPartnerID() == partnerID && dto.noteID > 0) {
                    // 화면에 추가하고
                    lvNoteAdapter.add(dto);
                    lvNoteAdapter.notifyDataSetChanged();

                    // 최하단에 있을 경우 새 메시지를 바로 보여주기
                    int lastPosition = lvNoteLayoutManager.findLastVisibleItemPosition();
                    if (lastPosition < lvNoteAdapter.getItemCount()) {
                        // 자동 스크롤 미지원
                        // 최하단에 있지 않을 때만 미리보기를 보이게 하자
                        vPreview.setVisibility(View.VISIBLE);
                        GlideHelper.displayProfile_M(this, dto.getPartnerImgUrl(), ivPreview_User);
                        tvPreview_Content.setText(dto.content);
                    } else {
                        // 최하단에 있을 때만 스크롤 아래로
                        lvNote.smoothScrollToPosition(lvNote.getBottom());
                    }
                    //db업데이트
                    DBHandler.getInstance().updateNoteRead(partnerID);
                }
                // 다른사람의 쪽지상대로 변경되었으면
                else {
                    // The static partner fields and artist id are replaced before reloading,
                    // because the DB queries, sending, the menu and the title in onResume all read
                    // them.
                    partnerID = dto.getPartnerID();
                    partnerName = dto.getPartnerName();
                    localArtistID= dto.artistID;
                    DBHandler.getInstance().updateNoteRead(partnerID);
                    // The notification holder may be null; when it exists, the note notification
                    // posted under this fixed id is cancelled.
                    if (NoteNotiCtrl.nm != null)
                        NoteNotiCtrl.nm.cancel(199106);

                    //기존 노트들 다 지우고 다시 세팅
                    startPos = 0;
                    lvNoteAdapter.clear();
                    String lastTime = initNoteListFromLocal(partnerID);
                    // 최하단으로 스크롤
                    lvNote.scrollToPosition(Integer.MAX_VALUE);
                    getNoteList(partnerID, lastTime, additionalList);
                }
            }
        }
    }

    /**
     * Mute indicator item; assigned in onPrepareOptionsMenu and toggled by the spinner listener.
     */
    private MenuItem mMute;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.note, menu);
        NDSpinner spNoteMore = (NDSpinner) MenuItemCompat.getActionView(menu.findItem(R.id.mNoteMore));

        // A stored status of -1 means notes from this partner are muted; any other value means
        // they are not.
        deny = ((DBHandler.getInstance().getNoteDenyStatus(partnerID) == -1) ? true : false);
        spAdapter = new AdapNoteSpMore(this, spNoteMore, deny);
        spNoteMore.setAdapter(spAdapter);
        // Each new menu builds a new spinner that fires its own initial selection, so the skip
        // flag is reset here.
        isInitSp = false;
        spNoteMore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                // 최초 선택 이벤트는 무시
                if (isInitSp == false)
                {
                    isInitSp = true;
                }
                else
                {
                    // Item ids are compared with string resource ids, so a branch runs only when
                    // the adapter reports those resource ids as item ids.
                    if(id == R.string.out)
                    {
                        // Leaving the conversation removes the partner's stored notes, calls
                        // deleteNoteList with the artist and partner, and closes the screen.
                        DBHandler.getInstance().deleteNoteList((int) partnerID);
                        deleteNoteList(localArtistID,partnerID);
                        onBackPressed();
                    }else if(id == R.string.alarmOff)
                    {
                        // Toggles muting; it is stored as -1 for muted and 1 for unmuted, and the
                        // mute icon follows the new value.
                        deny = !deny;
                        spAdapter.setDeny(deny);
                        DBHandler.getInstance().insertNoteDenyStatus(partnerID, deny? -1: 1);
                        if(deny)
                            mMute.setVisible(true);
                        else
                            mMute.setVisible(false);
                    }else if(id == R.string.setting_push_alarm)
                    {
                        // Opens the settings screen by action string and asks it to go to the
                        // alarm section. CLEAR_TASK needs Honeycomb or later, so older versions
                        // get NEW_TASK with no-history and exclude-from-recents instead. This
                        // screen then finishes.
                        Intent i = new Intent("fandom.intent.action.fxFandom.SettingActivity");
                        i.putExtra("isGoToAlarm", true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        else {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        }

                        startActivity(i);
                        finish();
                    }else if(id == R.string.userBlock)
                    {
                        // Blocking asks for confirmation first; only Yes blocks the partner and
                        // leaves the screen.
                        DialogUtil.getInstance().showYesNoDialog(OldNoteActivity.this, R.string.userBlock, R.string.hidePostGuide, true, new Fm_Dlg_Default.DlgYesNoListener() {
                            @Override
                            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                CommonUtil.userBlock(OldNoteActivity.this, partnerID, partnerName);
                                onBackPressed();
                            }

                            @Override
                            public void OnClick_No(Fm_Dlg_Default dlg) {
                            }
                        });
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The mute item is disabled and acts only as an indicator. It is visible only when the
        // partner's deny status is -1.
        mMute = menu.findItem(R.id.mMute);
        menu.findItem(R.id.mMute).setEnabled(false);
        if(DBHandler.getInstance().getNoteDenyStatus(partnerID) == -1)
            mMute.setVisible(true);
        else
            mMute.setVisible(false);

        // Whether the more menu shows is decided by the base class check for bar item 4, which
        // onResume enables.
        menu.findItem(R.id.mNoteMore).setVisible(isBarItemVisibleCheck(4));

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        int id = item.getItemId();
        // Selecting the mute indicator does nothing here and falls through to the base class.
        if(id == R.id.mMute)
        {
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        setTitle(partnerName);
        setBarItemVisible(4);
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        OldNoteActivity.isLive = true;
        // The saved partner is restored only when partnerID is still 0, so a partner set while
        // stopped is kept.
        if (OldNoteActivity.partnerID == 0)
            OldNoteActivity.partnerID = stoppedPartnerID;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        OldNoteActivity.isLive = false;
        // The id is saved before partnerID is cleared, so onStart can restore it.
        stoppedPartnerID = OldNoteActivity.partnerID;
        OldNoteActivity.partnerID = 0;
    }

    /**
     * Finds and wires every view; onCreate calls it first, because everything else uses these
     * fields.
     */
    public void initViews()
    {
        // 미리보기 관련
        vPreview = (RelativeLayout) findViewById(R.id.vPreview);
        // Hidden until a note arrives in onNewIntent.
        vPreview.setVisibility(View.GONE);
        vPreview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 미리보기를 숨기고
                vPreview.setVisibility(View.GONE);
                // 최하단으로 이동시킨다.
                lvNote.smoothScrollToPosition(lvNote.getBottom());
            }
        });
        ivPreview_User = (ImageView) findViewById(R.id.ivPreview_User);
        tvPreview_Content = (TextView) findViewById(R.id.tvPreview_Content);

        lvNoteLayoutManager = new LinearLayoutManager(this);
        lvNote = (RecyclerView)findViewById(R.id.lvNote);
        lvNote.setLayoutManager(lvNoteLayoutManager);

        // add swipe layout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        // Pulling down loads the next older page through startRefresh; UpdateList stops the
        // spinner once the page is added.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                startRefresh();
            }
        });



        lvNoteAdapter = new OldNoteAdapter(this);
        lvNote.setAdapter(lvNoteAdapter);
        // Once the last item is visible, the new note is already in view, so the preview is not
        // needed.
        lvNote.addOnScrollListener(new LastItemVisibleListener(lvNote)
        {
            @Override
            public void onLastItemVisible()
            {
                // preview를 숨긴다.
                vPreview.setVisibility(View.GONE);
            }
        });

        rlSendNote = (RelativeLayout)findViewById(R.id.rlSendNote);
        butSend = (Button)rlSendNote.findViewById(R.id.butSend);
        butSend.setOnClickListener(this);
        tvTextLength = (TextView)rlSendNote.findViewById(R.id.tvTextLength);

        etNote = (EditText)rlSendNote.findViewById(R.id.etNote);
        // The 200 limit is the same figure shown as the denominator of the length counter.
        etNote.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

        etNote.setOnClickListener(this);
        etNote.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // A tap sets isEtCall before focus arrives, so focus reaching the field any other
                // way does not open the keyboard. After 100 ms the list is scrolled toward its
                // end, once the keyboard has had time to appear.
                if (hasFocus && isEtCall)
                {
                    isEtCall = false;
                    CommonUtil.showKeyboard(OldNoteActivity.this, etNote);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lvNote.scrollToPosition(Integer.MAX_VALUE);
                        }
                    }, 100);
                }
            }
        });

        etNote.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Empty text hides the counter and disables sending.
                if (s.length() == 0)
                {
                    tvTextLength.setVisibility(View.GONE);
                    butSend.setEnabled(false);
                }
                else
                {
                    // Send is enabled only when the counter becomes visible; isShown also returns
                    // false if an ancestor is hidden.
                    if (!tvTextLength.isShown())
                    {
                        tvTextLength.setVisibility(View.VISIBLE);
                        butSend.setEnabled(true);
                    }

                    // Example: 5 characters render as "5 / 200", with the count in blue and the
                    // rest in gray.
                    String length = String.format("<font color='#4385f4'>%d</font><font color='#9a9a9a'> / %d</font>", s.length(), 200);

                    tvTextLength.setText(Html.fromHtml(length));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.butSend)
        {
            // 전송버튼 클릭
            try
            {
                // Send is disabled while the note is built. The note gets a temporary id from the
                // DB, the partner as receiver and the logged-in user as sender. Status 1 means not
                // yet sent; sendNote later sets 2 on success and -1 on failure.
                butSend.setEnabled(false);
                NoteDTO noteDTO = new NoteDTO();
                noteDTO.noteID = DBHandler.getInstance().getTemporaryNoteID();
                noteDTO.artistID = localArtistID;
                noteDTO.content = etNote.getText().toString();
                noteDTO.receiverDBID = partnerID;
                noteDTO.receiverName = partnerName;
                noteDTO.senderDBID = MainUserCtrl.getInstance().userInfo.userIndex;
                noteDTO.senderName = MainUserCtrl.getInstance().userInfo.name;
                noteDTO.status=1;
                etNote.setText("");
            }
            catch (Exception e)
            {
                // Any exception is only logged.
                L.p("[SendNote Error]" + e);
            }
        }
        else if (id == R.id.etNote)
        {
            // 포커스가 있을 때 터치를 하게되면 키보드가 올라가지 않는 문제 대응
            isEtCall = true;
            if (etNote.isFocused())
            {
                etNote.clearFocus();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        etNote.requestFocus();
                    }
                }, 100);
            }
            else
            {
                etNote.requestFocus();
            }
        }
    }

    /**
     * Serializes UpdateList runs over additionalList.
     */
    final Object lock = new Object();

    /**
     * Each pull adds 20 to the offset and loads that page: 20 on the first pull, 40 on the second.
     * The page replaces additionalList and is prepended by UpdateList(true). It returns early if
     * the views are not set up yet.
     */
    public void startRefresh(){
        if (lvNote == null | lvNoteAdapter == null)
            return;
        startPos+=20;
        additionalList = DBHandler.getInstance().getNoteList((int) partnerID, startPos);
        handler.post(new UpdateList(true));
    }
    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    /** 최초입장시에만 사용 then additionList로 add 처리*/
    public String initNoteListFromLocal(long partnerID){
        // Loads the newest page (offset 0) into the adapter. It then scans from the end for the
        // last note whose status is not -1 and returns its sendTime. Example: [sent t1, sent t2,
        // failed] returns t2. An empty list, or one with only failed notes, returns the fixed
        // early timestamp.
        String lastTime ="2000-01-01 00:00:00.000";
        ArrayList<NoteDTO> arrayList =DBHandler.getInstance().getNoteList((int) partnerID,0);
        lvNoteAdapter.addAll(arrayList);
        lvNoteAdapter.notifyDataSetChanged();

        for (int i= arrayList.size()-1; i>=0; i--) {
            NoteDTO dto = arrayList.get(i);
            if (dto.status != -1) {
                lastTime = dto.sendTime;
                break;
            }
        }
        return lastTime;
    }
    public void getNoteList(final long partnerID, String lastTime, final ArrayList<NoteDTO> additionalList){
    }

    /**
     * Empties the staging buffer: it inserts each note into the DB and adds them to the adapter.
     * New notes go at the end and are followed by a scroll; an older page from refresh goes at
     * index 0. It also stops the refresh spinner.
     */
    public class UpdateList implements Runnable{
        private boolean isFromBack = false;
        public UpdateList(boolean isFromBack){
            this.isFromBack = isFromBack;
        }
        @Override
        public void run()
        {
            synchronized(lock) {
                // 받은 additionalList를 로컬에 인써트하고
                for (NoteDTO noteDTO : additionalList) {
                    DBHandler.getInstance().insertNote(noteDTO);
                }
                // 단순히 이 리스트의 아이템을 화면에 추가할 수 있게됨
                if (!isFromBack)
                    lvNoteAdapter.addAll(additionalList);
                else
                    lvNoteAdapter.addAll(0, additionalList);

                lvNoteAdapter.notifyDataSetChanged();
                // Clearing keeps a later run, for example after a retry, from inserting the same
                // notes again.
                additionalList.clear();
                // 하단 스크롤
                if (!isFromBack)
                    lvNote.smoothScrollToPosition(lvNote.getBottom());

                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        }
    }

    public void deleteNoteList(String artistID,long partnerID){
    }
    /**
     * On a first send, the note is appended to the buffer and shown at once. On a retry, it is
     * already shown, so only the buffer is drained. The result handlers post an update keyed by
     * the temporary id.
     */
    public void sendNote(final NoteDTO noteDTO, final ArrayList<NoteDTO> additionalList, final boolean retry){
        if (!retry)
            additionalList.add(noteDTO);
        handler.post(new UpdateList(false));

        // Captured before the request, because success replaces noteDTO.noteID with the server id
        // while the DB row and adapter item still carry the temporary one.
        final long tempNoteID = noteDTO.noteID;

        RequestData.get().request(InitUrlHelper.sendNote(noteDTO), new RequestDataListener ()
        {
            @Override
            public void OnDownloadComplete(String result, String rawJson)
            {
                // On success, status becomes 2 and the id, time and image URLs are taken from the
                // response JSON. If parsing fails, the error is only logged and no update is
                // posted.
                if (RequestDataHelper.isSuccess(result))
                {
                    // 성공 했을때 응답값으로 갱신
                    try
                    {
                        noteDTO.status = 2;
                        JSONObject obj = new JSONObject(rawJson);
                        noteDTO.noteID = Long.parseLong(obj.getString("noteID"));
                        noteDTO.sendTime = obj.getString("sendTime");
                        noteDTO.senderImgUrl = obj.getString("senderImgUrl");
                        noteDTO.receiverImgUrl = obj.getString("receiverImgUrl");
                        // DB 업데이트 후 어댑터의 아이템을 업데이트
                        UpdateListAfterSent runner = new UpdateListAfterSent(tempNoteID);
                        runner.setNoteDTO(noteDTO);
                        handler.post(runner);
                    }
                    catch (Exception e)
                    {
                        L.p("sendNote parse json 에러 : " + e);
                    }
                }
                else
                {
                    // 실패 하였으므로 실패 상태로 표시
                    noteDTO.status = -1;
                    // DB 업데이트 후 어댑터의 아이템을 업데이트
                    UpdateListAfterError runner = new UpdateListAfterError(tempNoteID);
                    runner.setNoteDTO(noteDTO);
                    handler.post(runner);
                }
            }

            @Override
            public void OnFail()
            {
                noteDTO.status = -1;
                UpdateListAfterError runner = new UpdateListAfterError(tempNoteID);
                runner.setNoteDTO(noteDTO);
                handler.post(runner);
            }
        });
    }
    /**
     * Resends with retry set, so the note is not appended to the list a second time.
     */
    public void Retry(NoteDTO noteDTO)
    {
        sendNote(noteDTO, additionalList, true);
    }

    /**
     * Deletes the note from the DB by its current id and removes it from the adapter; the redraw
     * is posted to the handler.
     */
    public void Cancel(NoteDTO noteDTO)
    {
        DBHandler.getInstance().deleteNote(noteDTO.noteID);
        lvNoteAdapter.remove(noteDTO);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                lvNoteAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Writes a failed note back to the DB row with the temporary id and redraws its adapter item,
     * if found. setNoteDTO must be called before posting, or run does nothing.
     */
    public class UpdateListAfterError implements Runnable
    {
        long tempNoteID = 0;
        NoteDTO noteDTO = null;

        public UpdateListAfterError(long tempID)
        {
            tempNoteID = tempID;
        }

        public void setNoteDTO(NoteDTO dto)
        {
            noteDTO = dto;
        }

        @Override
        public void run()
        {
            if (noteDTO != null)
            {
                // 업데이트 처리
                DBHandler.getInstance().updateNote(noteDTO, tempNoteID);
                NoteDTO viewDTO = lvNoteAdapter.getItemByNoteID(tempNoteID);
                if (viewDTO != null)
                {
                    // 이미 아이템 화면에 있다
                    lvNoteAdapter.notifyItemChanged(viewDTO);
                    // 최하단으로
                    lvNote.smoothScrollToPosition(lvNote.getBottom());
                }
            }
        }
    }

    /**
     * Writes a sent note, which now has its server id, over the DB row with the temporary id and
     * redraws it. sendNote changes the same object before posting, so if the adapter holds that
     * object, the lookup by temporary id can miss; the else branch then looks the item up by the
     * server id.
     */
    public class UpdateListAfterSent implements Runnable
    {
        long tempNoteID = 0;
        NoteDTO noteDTO = null;

        public UpdateListAfterSent(long tempID)
        {
            tempNoteID = tempID;
        }

        public void setNoteDTO(NoteDTO dto)
        {
            noteDTO = dto;
        }

        @Override
        public void run()
        {
            if (noteDTO != null)
            {
                DBHandler.getInstance().updateNote(noteDTO, tempNoteID);
                NoteDTO viewDTO = lvNoteAdapter.getItemByNoteID(tempNoteID);
                if (viewDTO != null) {
                    // 이미 아이템 화면에 있다
                    lvNoteAdapter.notifyItemChanged(viewDTO);
                    // 최하단으로?
                    lvNote.smoothScrollToPosition(lvNote.getBottom());
                } else {
                    viewDTO = lvNoteAdapter.getItemByNoteID(noteDTO.noteID);
                    lvNoteAdapter.notifyItemChanged(viewDTO);
                    // 최하단으로?
                    lvNote.smoothScrollToPosition(lvNote.getBottom());
                }
            }
        }
    }
    /**
     * A tap on the image opens the user page with the id, image URL, name and artist passed in.
     */
    public void setStartUserPageListener(ImageView ivUser, final long userID, final String upImgUrl, final String name, final String artistID)
    {
        ivUser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserPageActivity.startUserPage(OldNoteActivity.this, userID, upImgUrl, name, true, artistID);
            }
        });
    }

    public OldNoteActivity(){
        // Passes this screen's layout and main container id to the base activity.
        super(R.layout.activity_old_note, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the intent data is applied, because loading fills the adapter
        // and may focus the input.
        initViews();

        if(getIntent().getExtras()!=null)
        {
            NoteDTO noteDTO = (NoteDTO) getIntent().getExtras().getParcelable("NoteDTO");
            L.p("OldNoteActivity DATA " + noteDTO);
            boolean showKeyboard = getIntent().getExtras().getBoolean("ShowKeyboard");
            if(showKeyboard)
                etNote.requestFocus();

            // The partner, name and artist are set from the NoteDTO extra, the stored page is
            // loaded, and getNoteList is called with the time of the last note not marked -1.
            partnerID = noteDTO.getPartnerID();
            partnerName = noteDTO.getPartnerName();
            localArtistID = noteDTO.artistID;
            String lastTime = initNoteListFromLocal(partnerID);
            // 최하단으로 스크롤
            lvNote.scrollToPosition(Integer.MAX_VALUE);
            getNoteList(partnerID, lastTime, additionalList);
        }else{
            L.p("OldNoteActivity without DATA");
        }

        if (NoteNotiCtrl.nm != null)
            NoteNotiCtrl.nm.cancel(199106);


        // The input is left disabled and holds the placeholder string. setText fires the text
        // watcher, which enables send when the counter is hidden, so send is disabled again
        // afterwards.
        etNote.setEnabled(false);
        etNote.setText(getString(R.string.oldNotePlaceHolder));
        butSend.setEnabled(false);
    }

}
