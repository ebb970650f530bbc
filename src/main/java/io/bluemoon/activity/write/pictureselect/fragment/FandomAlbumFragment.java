/*
 * Shows artist images from the server in a three-column grid, loaded page by page, either for
 * browsing or for picking pictures in select mode. onActivityCreated builds the shared model list,
 * the adapter, the member filter helper and the scroll listeners, then starts the first load
 * unless a deeplink defers it until the artist list arrives. Each loadMoreArtistImage call sends
 * the current tagPresetID and the last loaded imageIndex, then appends the parsed results to
 * model, which the adapter reads directly. Clicks and selection queries go through mListener: the
 * host activity if it implements OnFragmentInteractionListener, otherwise NoSelectModeListener.
 * The filter panel flMembers is shown and hidden with animations from the options menu, on scroll
 * and on pause.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.artistlist.Fm_FullImageVp;
import io.bluemoon.activity.artistlist.categorization.Adapter_Gv_ArtistList;
import io.bluemoon.activity.artistlist.categorization.ArtistPictureCategorizationActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_HomeData;
import io.bluemoon.activity.write.pictureselect.PictureSelectActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.Report_v2_DTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

/**
 * 팬달맴 이미지 리스트를 보여주는 Fragment
 **/
public class FandomAlbumFragment extends ProgressFragment {

    /**
     * 값 설정부
     **/
    private OnFragmentInteractionListener mListener;
    /**
     * The same list instance is passed to FandomAlbumAdapter, so adding to or clearing model
     * changes what the adapter shows.
     */
    private ArrayList<FandomAlbumItem> model;
    private FandomAlbumAdapter adapter;
    private boolean isSelectMode = false; // 선택 모드 여부
    /**
     * Filter preset sent with every image request; 0 until a member, the GIF entry or a deeplink
     * sets it, and also passed to the full-image screen.
     */
    private int tagPresetID = 0;
    private RecyclerView recyclerView;
    private LinearLayout flMembers;
    private ArtistSelectHelper artistSelectHelper;

    /**
     * 애니메이션 설정부
     */
    private Animation anim_appear_down, anim_disappear_up;

    /**
     * 스레드 설정부
     **/
    private Handler handler = new Handler();

    /**
     * 팬달맴 이미지 리스트를 보여주는 Fragment
     *
     * @param isSelectMode 이미지 선택을 위한 모드인가?
     * @return A new instance of fragment FandomAlbumFragment.
     */
    public static FandomAlbumFragment newInstance(boolean isSelectMode) {
        // The select-mode flag is also stored as useActivityProgressBar, so only select-mode
        // instances ask for the activity's progress bar.
        FandomAlbumFragment fragment = new FandomAlbumFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelectMode", isSelectMode);
        args.putBoolean("useActivityProgressBar", isSelectMode);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Set directly by newHomeInstance and also stored in the arguments, where onCreate reads it
     * back with this field as the default.
     */
    private boolean isHomeData = false;
    public static FandomAlbumFragment newHomeInstance() {
        FandomAlbumFragment fragment = new FandomAlbumFragment();
        // The field is set as well as the argument so the value holds before onCreate runs.
        fragment.isHomeData = true;
        Bundle args = new Bundle();
        args.putBoolean("isHomeData", true);
        args.putBoolean("isSelectMode", false);
        args.putBoolean("useActivityProgressBar", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 판달딥링크 데이터
     **/
    public boolean isDeeplink = false;
    public Bundle deeplinkData = null;
    /**
     * Non-zero while a deeplinked image is pending: it overrides the paging cursor for the next
     * request and is cleared once that image has been opened.
     */
    private long linkedImageID = 0;
    public FandomAlbumFragment() {
        super(R.layout.fragment_grid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            isSelectMode = getArguments().getBoolean("isSelectMode");
        if (getArguments() != null)
            isHomeData = getArguments().getBoolean("isHomeData", isHomeData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isHomeData == false) {
            setHasOptionsMenu(true); // 기존 프래그먼트
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is cleared first, so this setup runs once per reset and not on every
        // onActivityCreated.
        if (isReset) {
            isReset = false;
            attachListener(getActivity());

            flMembers = (LinearLayout) getView().findViewById(R.id.flMembers);
            model = new ArrayList<>();
            initRecyclerView();

            anim_appear_down = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
            anim_disappear_up = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_disappear_up_fast);

            // The "all" section is enabled only when the local database has more than one artist
            // under this artist ID.
            boolean enableAllSection = (DBHandler.getInstance().getArtistCount(getRealActivity().getArtistID()) > 1);
            artistSelectHelper = new ArtistSelectHelper(getRealActivity(), enableAllSection, getRealActivity().getArtistID(), R.id.gvMembers);
            artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the member filter starts a new list: the panel closes, model is
                    // emptied, and because model is now empty the next request has a cursor of 0.
                    tagPresetID = artistSelectHelper.getSelectedTagPresetID(0);
                    setVisibleFlMembers(View.GONE);
                    model.clear();
                    loadMoreArtistImage();
                }


                @Override
                public void onLoadedArtistList(Adapter_Gv_ArtistList adapter, ArrayList<ArtistDTO> arrArtistList) {
                    // The artist list loads asynchronously, so the fragment may already be
                    // detached when this runs.
                    if (getActivity() == null) return;

                    // GIF 추가
                    ArtistDTO dto = new ArtistDTO();
                    dto.name = "GIF";
                    dto.tagPresetID = 29;
                    dto.artistID = getRealActivity().getArtistID();
                    dto.artistPersonalID = "0";
                    dto.imageLink = R.drawable.icon_filter_gif + "";
                    adapter.add(dto);

                    // The deeplink is handled here rather than in onActivityCreated so the chosen
                    // preset can be marked in the artist list before the first load. imageIndex is
                    // read as an int and widened to long.
                    if (isDeeplink) {
                        linkedImageID = deeplinkData.getInt("imageIndex", 0);
                        tagPresetID = deeplinkData.getInt("tagPresetID");

                        // Cleared before loading so a later artist-list reload does not replay the
                        // deeplink.
                        isDeeplink = false;
                        artistSelectHelper.setSelectedArtist(new int[]{tagPresetID});

                        loadMoreArtistImage();
                    }
                }
            });
            model.clear();
            // With a deeplink, the first load is issued by onLoadedArtistList instead, so the
            // first page is not requested twice.
            if (isDeeplink == false) {
                loadMoreArtistImage();
            }

            // In the home data hub, the grid also feeds Fm_HomeData's scroll listener and is
            // padded at the top by data_top_ui_height, so the first row starts below that UI.
            if (isHomeData) {
                recyclerView.addOnScrollListener(((Fm_HomeData) getRealActivity().getFragment(Fm_HomeData.class)).scrollListener);
                float height = getContext().getResources().getDimension(R.dimen.data_top_ui_height);
                recyclerView.setPadding(0, (int) height, 0, 0);
            }
        }
    }

    /**
     * io.bluemoon.activity.write.pictureselect.fragment.FandomAlbumFragment.OnFragmentInteractionListener 에 대한 연결을 설정한다.
     */
    private void attachListener(Activity activity) {
        // Hosts that do not implement the interface get NoSelectModeListener, so mListener is
        // non-null after this call.
        if (activity instanceof OnFragmentInteractionListener){
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            mListener = new NoSelectModeListener(activity);
        }
    }

    /**
     * RecyclerView 설정
     */
    private void initRecyclerView() {
        OnItemClickListener clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getAdapterPosition can be -1 or past the end after the list changes. Both throw
                // IndexOutOfBoundsException from ArrayList.get, and the click is then ignored.
                FandomAlbumItem imageDTO;
                try {
                    imageDTO = model.get(position);
                    if (imageDTO == null)
                        return;
                } catch (IndexOutOfBoundsException e) {
                    return;
                }
                // The listener receives a new ImageInfoDTO built from the item, not the item
                // itself.
                ImageInfoDTO infoDTO = new ImageInfoDTO(imageDTO.imageIndex, imageDTO.url, imageDTO.hasFrame, imageDTO.dominantColor, imageDTO.width, imageDTO.height);
                mListener.onFandomAlbumItemClickListener(infoDTO, position);

                // In select mode the item's flag is flipped after the listener has been told, and
                // the row is rebound to show or hide its indicator.
                if (isSelectMode) {
                    imageDTO.selected = !imageDTO.selected; // 이미지 선택 값 토글
                }
                adapter.notifyItemChanged(position);
            }
        };

        OnItemLongClickListener longClickListener = new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Unlike a click, a long click passes the model item itself to the listener.
                mListener.onFandomAlbumItemLongClickListener(model.get(position));
                return true;
            }
        };

        // Only select mode attaches the long-press touch listener, which is given the fragment's
        // progressBar.
        if (isSelectMode)
            adapter = new FandomAlbumAdapter(model, clickListener, longClickListener, new LongClickProgressTouchListener(getContext(), progressBar));
        else
            adapter = new FandomAlbumAdapter(model, clickListener, longClickListener);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        // Three spans here match targetGridColumnCount in the adapter, which sizes thumbnails to a
        // third of the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // 3 px gaps between cells with no outer edge; see GridSpacingItemDecoration for the
        // per-column split.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, false));

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The filter panel closes as soon as the user starts dragging the grid, not after
                // scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && flMembers.getVisibility() == View.VISIBLE)
                    setVisibleFlMembers(View.GONE);
            }
        });
        // Paging is driven by scroll position only. The page number passed in is ignored, because
        // loadMoreArtistImage derives its cursor from model.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreArtistImage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the menu rebuild so onPrepareOptionsMenu re-checks item visibility and the
        // tooltips.
        getActivity().supportInvalidateOptionsMenu(); // 옵션메뉴 초기화
        // The selection held by mListener can differ from the items' flags on return, so the flags
        // are reapplied from it.
        if (isSelectMode)
            recalcSelectedState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.artistlist, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Categorization shows only when browsing, and the confirm item only in select mode.
        menu.findItem(R.id.mCategorization).setVisible(!isSelectMode);
        menu.findItem(R.id.select).setVisible(isSelectMode);

        boolean isVisible = false;
        // Tooltips are shown for the home hub only while its photo tab and this fragment are on
        // screen, and in PictureSelectActivity only while the view is shown.
        if (getRealActivity() instanceof EachStarActivity) {
            // the home data hub's photo grid, while it is on screen
            if (isHomeData && getView() != null && getView().isShown() && Fm_HomeData.selectTab == Fm_HomeData.DATA_FILTER.PHOTO) {
                isVisible = true;
            }
        } else if (getRealActivity() instanceof PictureSelectActivity) {
            isVisible = getView().isShown();
        }
        // The tooltips are posted 100 ms later through the handler rather than shown inline.
        if (isVisible)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToolTipHelper.getInstance().show(getRealActivity(), R.id.mFilter, R.string.tutorial_imgFilter_title, R.string.tutorial_imgFilter_desc);
                    ToolTipHelper.getInstance().show(getRealActivity(), R.id.mCategorization, R.string.tutorial_imgClassify_title, R.string.tutorial_imgClassify_desc);
                }
            }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item toggles the member panel between shown and hidden.
        if (item.getItemId() == R.id.mFilter) {
            // 필터 보기
            if (flMembers.getVisibility() == View.GONE) {
                setVisibleFlMembers(View.VISIBLE);
            } else {
                setVisibleFlMembers(View.GONE);
            }
        } else if (item.getItemId() == R.id.mCategorization) {
            // 이미지 정렬 Activity
            Intent intent = new Intent(getActivity(), ArtistPictureCategorizationActivity.class);
            intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, getRealActivity().getFandomInfoBaseDTO());
            // With CLEAR_TOP and SINGLE_TOP, an existing categorization activity in the task is
            // brought to the front and reused, and activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (item.getItemId() == R.id.select) {
            // Confirming with at least one picture selected leaves through the listener's back
            // handling. With none selected, an info dialog is shown instead.
            if (mListener.getSelectedImageInfoDTO().size() > 0) {
                mListener.onBackPressed();
            } else {
                DialogUtil.getInstance().showSingleDialog(getActivity(), 0, getString(R.string.no_picture_selected), false, true, new Fm_Dlg_Default.DlgSingleListener() {
                    @Override
                    public void OnClick_Yes(Fm_Dlg_Default dlg) {}
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 멤버 LinearLayout을 보여주거나 사라지게 하는 함수
     * @param toVisibility
     */
    private void setVisibleFlMembers(final int toVisibility) {
        // Posted to the handler so the change runs on the main thread's queue after the current
        // work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toVisibility == View.VISIBLE) {
                    flMembers.setVisibility(View.VISIBLE);
                    flMembers.startAnimation(anim_appear_down);
                } else {
                    // The panel stays visible while the disappear animation runs and is set to
                    // GONE only in onAnimationEnd. The listener is replaced on every hide.
                    flMembers.startAnimation(anim_disappear_up);
                    anim_disappear_up.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flMembers.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            }
        });
    }

    /**
     * 선택 상태를 다시 계산하는 함수
     */
    public void recalcSelectedState () {
        // Only rows whose flag differs from mListener are rebound. For example, with 30 items and
        // 2 changed selections, 2 rows are notified.
        int itemCount = model.size();
        for (int i = 0; i < itemCount; i++) {
            FandomAlbumItem item = model.get(i);
            boolean isSelected = mListener.isSelected(item);
            if (item.selected != isSelected) {
                adapter.notifyItemChanged(i); // 이 항목이 변경되었음을 Adapter에 알린다.
            }
            item.selected = isSelected;
        }
    }

    /**
     * 이미지 추가 로드
     **/
    private void loadMoreArtistImage() {
        // 팬달딥링크 라면 .. imageIndex
        long loadAfter = 0;
        // The cursor is the imageIndex of the last loaded item, or 0 when model is empty, as after
        // a filter change.
        if (model.size() > 0) {
            loadAfter = model.get(model.size() - 1).imageIndex;
        }
        // A pending deeplink takes priority over the list tail, so its request is built around the
        // linked image.
        if (linkedImageID != 0) loadAfter = linkedImageID;

        String url = InitUrlHelper.getArtistImgaes(getRealActivity().getArtistID(), tagPresetID, loadAfter);
        RequestBundle<ArtistImageDTO> bundle = new RequestBundle<ArtistImageDTO>(getActivity(), adapter);
        RequestArrayData.get().request(url, bundle, new RequestArrayDataSelectingListener<ArtistImageDTO>() {
            @Override
            public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String data) {
                return ParseHelper.getArtistImgaes(arrTemp, data);
            }

            @Override
            public long getLastTargetID(ArrayList<ArtistImageDTO> arrTemp, int arraySize) {
                // Reports the last element's imageIndex of the fetched batch as the last target
                // ID.
                return arrTemp.get(arraySize - 1).imageIndex;
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<ArtistImageDTO> bundle, ArrayList<ArtistImageDTO> arrTemp, Object result) {
                super.OnDownloadSuccess(bundle, arrTemp, result);
                // Each result is wrapped with its selected flag taken from mListener, so pictures
                // already picked stay marked on new pages.
                for (ArtistImageDTO dto: arrTemp) {
                    FandomAlbumItem item = new FandomAlbumItem(dto);
                    if (mListener != null) {
                        item.selected = mListener.isSelected(dto);
                    }
                    model.add(item);
                    adapter.notifyItemChanged(model.indexOf(item));
                }

                // After the deeplinked request succeeds, the first item is opened as if clicked at
                // position 0. The ID is then reset so later pages page from the list tail.
                if (linkedImageID != 0) {
                    FandomAlbumItem imageDTO;
                    try {
                        imageDTO = model.get(0);
                        if (imageDTO == null)
                            return;
                    } catch (IndexOutOfBoundsException e) {
                        return;
                    }
                    ImageInfoDTO infoDTO = new ImageInfoDTO(imageDTO.imageIndex, imageDTO.url, imageDTO.hasFrame, imageDTO.dominantColor, imageDTO.width, imageDTO.height);
                    mListener.onFandomAlbumItemClickListener(infoDTO, 0);
                    adapter.notifyItemChanged(0);
                    linkedImageID = 0;
                }
            }

            @Override
            public boolean isRemoveCondition(ArtistImageDTO item) {
                // Images the local database records as reported pictures are marked for removal
                // from the fetched batch.
                return DBHandler.getInstance().isReported(item.imageIndex, Report_v2_DTO.ReportType.Picture);
            }

            @Override
            public void onRemovedAllData() {
            }
        });
    }

    /**
     * 멤버 필터를 보여주고 있다면 닫는다
     */
    @Override
    public void onPause() {
        // Closes the filter panel when the fragment is paused, so it is not left open on return.
        if (flMembers.getVisibility() == View.VISIBLE) {
            setVisibleFlMembers(View.GONE);
        }
        super.onPause();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 팬달맴에서 사용하는 RecyclerView Adapter, ViewHolder 및 데이터 클래스
     **/
    private class FandomAlbumAdapter extends RecyclerView.Adapter<FandomAlbumViewHolder> {

        /**
         * Candidate thumbnail widths; the selection loop relies on them being in ascending order.
         */
        private final int[] thumbnailWidth = new int[]{240, 360, 480, 720, 1080, 1440, 2160};
        private ArrayList<FandomAlbumItem> model;

        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;

        /**
         * Measured once when the adapter is created and used to cap thumbnail width.
         */
        private int screenWidth;

        private View.OnTouchListener touchListener;

        public FandomAlbumAdapter(ArrayList<FandomAlbumItem> model, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            this.model = model;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            screenWidth = obtainScreenWidth();
        }
        public FandomAlbumAdapter(ArrayList<FandomAlbumItem> model, OnItemClickListener clickListener, OnItemLongClickListener longClickListener, View.OnTouchListener touchListener) {
            this.model = model;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            this.touchListener = touchListener;
            screenWidth = obtainScreenWidth();
        }

        private int obtainScreenWidth() {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.widthPixels;
        }

        @Override
        public FandomAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_picture_square, parent, false);
            return new FandomAlbumViewHolder(view, clickListener, longClickListener, touchListener);
        }

        @Override
        public void onBindViewHolder(FandomAlbumViewHolder holder, int position) {
            FandomAlbumItem imageDTO = model.get(position);

            // 배경 색
            try {
                // dominantColor is treated as six hex digits with an opaque alpha prefix, so
                // "3A2F1C" becomes "#FF3A2F1C". Text that fails to parse as hex gives a black
                // background.
                int color = Color.parseColor("#FF" + imageDTO.dominantColor);
                holder.background.setBackgroundColor(color);
            } catch (NumberFormatException e) {
                holder.background.setBackgroundResource(R.color.black);
            }

            // 이미지
            if (imageDTO.hasFrame) {
                // Case 1 : 프레임이 있는 이미지 ( 팬달맴 섬네일 )
                GlideHelper.displayGif(getActivity(), imageDTO.url, holder.imageView);
            } else {
                // Case 2 : 프레임이 없는 이미지 ( 덕질맴, 짤맴 ) -> 자체적으로 섬네일 조정
                String originImageUrl = imageDTO.url;

                String resizeImageUrl = "";
                String urlEtc = "";

                // Splits at the last dot into base and extension. For ".../b.jpg" the base is
                // ".../b" and the extension ".jpg"; without a dot, both stay empty.
                if (originImageUrl.contains(".")) {
                    urlEtc = originImageUrl.substring(originImageUrl.lastIndexOf("."));
                    resizeImageUrl = originImageUrl.substring(0, originImageUrl.lastIndexOf("."));
                }

                // Keeps the largest width that is no larger than a third of the screen and no
                // larger than the image. Screen 1080 gives a cap of 360: an 800 px image gets 360,
                // a 300 px image gets 240, and a 100 px image keeps the default 240.
                int targetGridColumnCount = 3;
                int maxImageSize = screenWidth / targetGridColumnCount;

                int onProperImageSize = thumbnailWidth[0];
                for (int size : thumbnailWidth) {
                    if (size > maxImageSize) {
                        break;
                    }
                    if (imageDTO.width < size) {
                        break;
                    }
                    onProperImageSize = size;
                }

                // For example, ".../b.jpg" at 360 becomes ".../b_360p.jpg".
                resizeImageUrl = resizeImageUrl + "_" + onProperImageSize + "p" + urlEtc;

                // The original URL is the fallback if the resized variant cannot be loaded.
                GlideHelper.displayWithFallback(getContext(), holder.imageView, 150, 150, resizeImageUrl, originImageUrl);
            }

            // 선택 표시
            holder.selectIndicator.setVisibility(imageDTO.selected ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return model.size();
        }
    }
    /**
     * Listeners read getAdapterPosition at click time, so they get the current position after
     * inserts. It can be -1, which the click handler in initRecyclerView guards against.
     */
    public class FandomAlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * 값 설정부
         **/
        ImageView imageView;
        FrameLayout background;
        View selectIndicator;

        public FandomAlbumViewHolder(View itemView, final OnItemClickListener clickListener, final OnItemLongClickListener longClickListener, View.OnTouchListener touchListener) {
            super(itemView);

            /**
             * 초기화 부분
             **/
            imageView = itemView.findViewById(R.id.image_view);
            background = itemView.findViewById(R.id.background);
            selectIndicator = itemView.findViewById(R.id.select_indicator);

            /**
             * 버튼 및 프래그먼트 설정부
             **/
            if (clickListener != null)
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                });

            if (longClickListener != null) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return longClickListener.onItemLongClick(v, getAdapterPosition());
                    }
                });
            }

            if (touchListener != null) {
                imageView.setOnTouchListener(touchListener);
            }
        }
    }
    /**
     * Adds a selection flag to a copy of the image DTO. It inherits Parcelable from
     * ArtistImageDTO, which lets NoSelectModeListener put the whole model into a Bundle.
     */
    @SuppressLint("ParcelCreator")
    public class FandomAlbumItem extends ArtistImageDTO {
        public boolean selected = false;

        public FandomAlbumItem(ArtistImageDTO artistImageDTO) {
            super(artistImageDTO);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    /**
     * io.bluemoon.activity.write.pictureselect.fragment.FandomAlbumFragment 에 이벤트를 이동시키기 위해 Container Activity 에서 구현
     */
    public interface OnFragmentInteractionListener {

        /* 클릭 이벤트 */
        void onFandomAlbumItemClickListener(ImageInfoDTO item, int position);

        /* 롱클릭 이벤트 */
        void onFandomAlbumItemLongClickListener(ArtistImageDTO item);

        /* 모든 선택된 이미지를 가져오기 */
        ArrayList<ImageInfoDTO> getSelectedImageInfoDTO();

        /* 이미지가 선택되었는가 확인 */
        boolean isSelected(ArtistImageDTO dto);

        /* 백버튼 */
        void onBackPressed();
    }

    /**
     * Fallback for hosts without the interface: clicks open the full-image pager, no image is ever
     * selected, and back is passed to the activity.
     */
    private class NoSelectModeListener implements OnFragmentInteractionListener {

        private Activity activity;

        public NoSelectModeListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFandomAlbumItemClickListener(ImageInfoDTO item, int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The pager receives every loaded item and the current preset, so it can continue from
            // the same list and filter.
            bundle.putParcelableArrayList("alreadyLoadedImageList", model);
            bundle.putInt("tagPresetID", tagPresetID);
            bundle.putBoolean("IS_SELECT_PICTURE_MODE", false);

            getRealActivity().replaceMainFragment(Fm_FullImageVp.class, bundle, true, true);
        }

        @Override
        public void onFandomAlbumItemLongClickListener(ArtistImageDTO item) {
            // do nothing
        }

        @Override
        public ArrayList<ImageInfoDTO> getSelectedImageInfoDTO() {
            return null; // do nothing
        }

        @Override
        public boolean isSelected(ArtistImageDTO dto) {
            // Always false, so items loaded with this listener are never marked selected.
            return false;
        }

        @Override
        public void onBackPressed() {
            activity.onBackPressed();
        }
    }

    /**
     * Calls onLoadMore when the last loaded item comes within visibleThreshold rows of the
     * viewport. It then waits until the item count grows before it can fire again.
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        public String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private boolean loading = true; // True if we are still waiting for the last set of data to load.
        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
        int firstVisibleItem, visibleItemCount, totalItemCount;
        private int current_page = 1;
        private GridLayoutManager mGridLayoutManager;

        public EndlessRecyclerOnScrollListener(GridLayoutManager gridLayoutManager) {
            this.mGridLayoutManager = gridLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mGridLayoutManager.getItemCount();
            firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

            // A smaller count means the list was cleared, as on a filter change, so tracking
            // restarts from zero.
            if (totalItemCount < previousTotal) {
                previousTotal = 0;
                loading = true;
            }

            // After the first page of 30 arrives, the total of 30 exceeds previousTotal of 0, so
            // loading becomes false and previousTotal becomes 30.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // With 30 items, 15 visible and the first visible item at 12: 30 - 15 = 15 is at most
            // 12 + 5 = 17, so the next page is requested and loading stays true until the count
            // grows.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                current_page++;

                onLoadMore(current_page);

                loading = true;
            }
        }

        public abstract void onLoadMore(int currentPage);
    }

    /**
     * Splits the spacing between neighbouring columns so every gap totals one spacing value and
     * cells keep equal widths.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Integer division splits the offsets. For spanCount 3 and spacing 3 without edges,
            // columns get left/right offsets 0/2, 1/1 and 2/0, so each inner gap is 3.
            int column = position % spanCount; // item column

            // With edges, the same values give 3/1, 2/2 and 1/3, so the outer margins also equal
            // one spacing value, and the first row gets a top margin.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges, only rows after the first get a top gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
