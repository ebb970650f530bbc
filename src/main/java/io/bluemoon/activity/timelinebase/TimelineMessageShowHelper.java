/*
 * Binds timeline messages to recycled list-row views and wires up each row's actions. initView
 * looks up a row's views once and stores them in a TimeLineViewHolder. showMessage is then called
 * for every MessageDTO placed in that row. It collapses rows from denied users and masks secret
 * posts unless isAddicted is set. Otherwise it fills the header, body and counters, plus at most
 * one attachment: a YouTube thumbnail, a voice card, an image or a day schedule. Image-size
 * limits, board image options, the MoreDialog and fetched schedules are kept in fields and shared
 * by every row this helper binds.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.widget.ScaleImageView;

import io.bluemoon.activity.addicted.AddictedBaseActivity;
import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.helper.DayScheduleParser;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.SnsType;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimelineMessageShowHelper {
	/**
	 * When false, secret posts are replaced by a placeholder that offers registration through
	 * AddictedBaseActivity; when true they are shown like any other post.
	 */
	public boolean isAddicted = false;
	TimeLineBaseActivity activity;
	/**
	 * Created lazily by getBoardImageLoadOptions and reused for every board image.
	 */
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * Paired with lastArtistID; getMoreDialog rebuilds this dialog when the activity reports a
	 * different artist ID.
	 */
	private MoreDialog moreDialog;
	MoreDialog.RedrawManager redrawManager;

	/**
	 * Schedules fetched by startDayScheduleParser, keyed by schedulePageIndex. The map holds its
	 * keys weakly, so an entry can disappear after garbage collection, and the next bind then
	 * fetches it again.
	 */
	public Map<Integer, ScheduleDTO> scheduleList = new WeakHashMap<Integer, ScheduleDTO>();

	/**
	 * Zero means "not computed yet"; getImageViewSize fills both limits from screen metrics the
	 * first time it runs.
	 */
	private float imgViewMaxWidth = 0;
	private float imgViewMaxHeight = 0;
	private String lastArtistID = null;
	/**
	 * USER_PAGE hides the registration button on secret-post placeholders; NORMAL wires it.
	 */
	MESSAGE_SHOW_TYPE messageShowType = MESSAGE_SHOW_TYPE.NORMAL;
	/**
	 * Used to post schedule results back to the UI and passed on to InsertMessageReaction and
	 * MoreDialog.
	 */
	Handler handler;

	public TimelineMessageShowHelper(TimeLineBaseActivity activity,
			ImageLoader imageLoader, Handler handler, boolean isAddicted) {
		super();
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.handler = handler;
		this.isAddicted = isAddicted;
		// The activity itself is stored as the redraw manager, so it receives the own-message
		// delete callback from MoreDialog.
		redrawManager = activity;
	}

	public void setMessageShowType(TimelineMessageShowHelper.MESSAGE_SHOW_TYPE messageShowType) {
		this.messageShowType = messageShowType;
	}

	public enum FullImageType {
		Gif, Jpg
	};

	public enum MESSAGE_SHOW_TYPE {
		NORMAL, USER_PAGE
	};

	/**
	 * Returns the shared MoreDialog. A new one is built on first use, or when the activity reports
	 * a non-null artist ID different from the one the current dialog was built for. A null artist
	 * ID keeps the existing dialog.
	 */
	public MoreDialog getMoreDialog() {
		String currArtistID = activity.getArtistID();
		if ((moreDialog == null)
				|| (currArtistID != null && currArtistID.equals(lastArtistID) == false)) {

			moreDialog = new MoreDialog(activity, currArtistID, handler);
			lastArtistID = currArtistID;

		}

		return moreDialog;
	}

	/**
	 * Caches every child view so later binds avoid findViewById. Call it only on a freshly
	 * inflated row, because it also inflates the voice ViewStub, and a stub can be inflated just
	 * once.
	 */
	public TimeLineViewHolder initView(View convertView) {
		TimeLineViewHolder viewHolder = new TimeLineViewHolder();

		viewHolder.vSecretPostMain = convertView
				.findViewById(R.id.vsSecretPostMain);
		viewHolder.tvSecretDesc = (TextView) convertView
				.findViewById(R.id.tvSecretDesc);

		// The secret-post description is an HTML string resource, so it is parsed into styled text
		// rather than set verbatim.
		String text = activity.getString(R.string.secretPostDesc_html);
		viewHolder.tvSecretDesc.setText(Html.fromHtml(text));

		viewHolder.butGoAddict = (View) convertView
				.findViewById(R.id.butGoAddict);
		viewHolder.rlListItemMessage = convertView
				.findViewById(R.id.rlListItemMessage);
		viewHolder.rlMessageMain = convertView
				.findViewById(R.id.rlMessageMain);
		viewHolder.vLikeCommentCount = convertView
				.findViewById(R.id.vLikeCommentCount);
		viewHolder.tvLikeCount = (TextView) convertView
				.findViewById(R.id.tvLikeCount);
		viewHolder.tvCommentCount = (TextView) convertView
				.findViewById(R.id.tvCommentCount);
		viewHolder.tvShareCount = (TextView) convertView
				.findViewById(R.id.tvShareCount);
		viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
		viewHolder.tvUserID = (TextView) convertView.findViewById(R.id.tvUserID);
		viewHolder.tvRegistTime = (TextView) convertView
				.findViewById(R.id.tvRegistTime);

		viewHolder.tvBoardContent = (TextView) convertView
				.findViewById(R.id.tvBoardContent);
		viewHolder.tvReadMore = (TextView) convertView
				.findViewById(R.id.tvReadMore);

		viewHolder.flItem = convertView.findViewById(R.id.flItem);
		viewHolder.ivImageOrYoutube = (ScaleImageView) convertView
				.findViewById(R.id.ivImageOrYoutube);
		viewHolder.ivPlayButton = (ImageView) convertView
				.findViewById(R.id.ivPlayButton);
		viewHolder.vsVoiceView = (ViewStub) convertView
				.findViewById(R.id.vsVoiceView);

		// The stub is inflated at once so the voice card's children can be cached. After
		// inflation, the platform forwards setVisibility on the stub to the inflated view, which
		// is how setItem shows and hides the card through vsVoiceView.
		View vVoiceView = ((ViewStub) convertView.findViewById(R.id.vsVoiceView))
				.inflate();

		viewHolder.ivStar = (ImageView) vVoiceView.findViewById(R.id.ivStar);
		viewHolder.tvStarName = (TextView) vVoiceView
				.findViewById(R.id.tvStarName);
		viewHolder.tvVoiceContent = (TextView) vVoiceView
				.findViewById(R.id.tvVoiceContent);
		viewHolder.tvUploader = (TextView) vVoiceView
				.findViewById(R.id.tvUploader);
		viewHolder.butVoiceListen = (FrameLayout) vVoiceView
				.findViewById(R.id.butVoiceListen);

		viewHolder.butVoiceConfirm = (FrameLayout) vVoiceView
				.findViewById(R.id.butVoiceConfirm);

		// Styling is applied once per row, at inflation time, rather than on every bind.
		setVoiceLayoutParams(vVoiceView, viewHolder.tvStarName);

		viewHolder.tvNativeAdAction = (TextView) convertView
				.findViewById(R.id.tvNativeAdAction);
		viewHolder.butMore = (FrameLayout) convertView
				.findViewById(R.id.butMore);
		viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
		viewHolder.ivMsgFlag = (ImageView) convertView
				.findViewById(R.id.ivMsgFlag);
		viewHolder.ivAlarmMute = (ImageView) convertView
				.findViewById(R.id.ivAlarmMute);
		viewHolder.llButtons = convertView.findViewById(R.id.llButtons);
		viewHolder.butLike = convertView.findViewById(R.id.butLike);
		// Backgrounds for the left, middle and right cells of the bottom button bar are set once
		// per row here, not on each bind.
		viewHolder.butLike
				.setBackgroundResource(R.drawable.but_common_cell_bot_left_gray);

		viewHolder.butPosting = convertView.findViewById(R.id.butPosting);
		viewHolder.butPosting
				.setBackgroundResource(R.drawable.but_common_cell_bot_mid_gray);
		viewHolder.butShare = convertView.findViewById(R.id.butShare);
		viewHolder.butScrap = convertView.findViewById(R.id.butScrap);

		viewHolder.butShare
				.setBackgroundResource(R.drawable.but_common_cell_bot_right_gray);
		viewHolder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
		viewHolder.tvPosting = (TextView) convertView
				.findViewById(R.id.tvPosting);

		viewHolder.vDaySchedule = convertView.findViewById(R.id.vDaySchedule);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvCategoryAndMems = (TextView) convertView
				.findViewById(R.id.tvCategoryAndMems);
		viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
		viewHolder.pbLoading = (ProgressBar) convertView
				.findViewById(R.id.pbLoding);
		viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
		viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
		viewHolder.flDescription = (FrameLayout) convertView.findViewById(R.id.flDescription);
		
		
		return viewHolder;
	}

	public void setVoiceLayoutParams(View vVoiceView, TextView tvStarName) {
		setVoiceLayoutParams(activity, vVoiceView, tvStarName);
	}

	/**
	 * Static so other screens can style a voice card the same way: board background, 3dp padding
	 * converted to pixels, and a black star name.
	 */
	public static void setVoiceLayoutParams(Context context, View vVoiceView, TextView tvStarName) {
		vVoiceView.setBackgroundResource(R.drawable.but_bg_voice_board);
		int padding = (int) DimUtil.getPxByDp(context, 3);
		vVoiceView.setPadding(padding, padding, padding, padding);
		tvStarName.setTextColor(Color.BLACK);
	}

	public void showMessage(TimeLineViewHolder viewHolder, MessageDTO dto,
			int position) {
		showMessage(viewHolder, dto, position, null);
	}

	/**
	 * Entry point for each bind. Messages from denied users collapse the whole row. Secret posts,
	 * when the user is not addicted, show only the placeholder, and the row click is cleared so a
	 * listener left from a recycled bind cannot open the hidden message. All other posts get their
	 * content and listeners.
	 */
	public void showMessage(TimeLineViewHolder viewHolder, MessageDTO dto,
			int position, FandomInfoBaseDTO fandomInfoDTO) {

		if (DBHandler.getInstance().isDenyUser(dto.userIndex)) {
			viewHolder.ivMsgFlag.setVisibility(View.GONE);
			viewHolder.rlListItemMessage.setVisibility(View.GONE);

		} else {
			viewHolder.rlListItemMessage.setVisibility(View.VISIBLE);
			// The secret branch skips setContent and initListener, so the body, buttons and flag
			// of a reused row stay hidden rather than being refilled.
			if (dto.isSecret() && isAddicted == false) { // 시크릿 보여주기
				viewHolder.rlListItemMessage.setOnClickListener(null);
				viewHolder.vSecretPostMain.setVisibility(View.VISIBLE);
				viewHolder.llButtons.setVisibility(View.GONE);
				viewHolder.rlMessageMain.setVisibility(View.GONE);
				viewHolder.ivMsgFlag.setVisibility(View.GONE);

				if (messageShowType == MESSAGE_SHOW_TYPE.USER_PAGE) {
					viewHolder.butGoAddict.setVisibility(View.GONE);
				} else {
					viewHolder.butGoAddict
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AddictedBaseActivity.registerAddited(
											activity, activity.getFandomName(),
											activity.getArtistID(),
											activity.isMan());
								}
							});
				}

			} else { // 일반 포스팅 보여주기

				viewHolder.vSecretPostMain.setVisibility(View.GONE);
				viewHolder.llButtons.setVisibility(View.VISIBLE);
				viewHolder.rlMessageMain.setVisibility(View.VISIBLE);
				setContent(viewHolder, dto);
				initListener(viewHolder, dto, position, fandomInfoDTO);
			}
		}

	}

	/**
	 * Shows an explanation dialog for a message flag icon. msgType is the message inputType, or -1
	 * for the user's own post and -2 for a star SNS post. A code outside -2..2 leaves strId at 0,
	 * so no dialog opens.
	 */
	private class onMsgFlagClickListener implements View.OnClickListener {
		int msgType;

		public onMsgFlagClickListener(int msgType) {
			this.msgType = msgType;
		}

		@Override
		public void onClick(View v) {
			int strId = 0;

			switch (msgType) {
			case -2: // starSNS
				strId = R.string.starSNSFlagDesc;
				break;
			case -1: // my
				strId = R.string.myFlagDesc;
				break;
			case 0: // normal.... 이건 여기 들어오지 않겠지만...
				strId = R.string.myFlagDesc;
				break;
			case 1: // secret
				strId = R.string.secretFlagDesc;
				break;
			case 2: // friendShip
				strId = R.string.friendShipFlagDesc;
				break;
			}

			if (strId != 0) {
				DialogUtil.getInstance().showSingleDialog(activity, 0, strId,
						false);
			}

		}

	};

	/**
	 * One BoardListener instance serves all five views and tells them apart by view ID. It is
	 * rebuilt on every bind so it holds the message and position currently shown in the row.
	 */
	private void initListener(TimeLineViewHolder viewHolder,
			MessageDTO messageDTO, int position, FandomInfoBaseDTO fandomInfoDTO) {
		BoardListener listener = new BoardListener(viewHolder, messageDTO,
				position, fandomInfoDTO);
		viewHolder.butLike.setOnClickListener(listener);
		viewHolder.rlListItemMessage.setOnClickListener(listener);
		viewHolder.butPosting.setOnClickListener(listener);
		viewHolder.butShare.setOnClickListener(listener);
		viewHolder.butScrap.setOnClickListener(listener);

	}

	/**
	 * Keeps the message bound at click time. Counters are changed on that DTO in place, and the
	 * bar is redrawn from it without reloading the list.
	 */
	class BoardListener implements View.OnClickListener {
		TimeLineViewHolder viewHolder;
		MessageDTO messageDTO;
		int position;
		FandomInfoBaseDTO fandomInfoDTO;

		public BoardListener(TimeLineViewHolder viewHolder,
				MessageDTO messageDTO, int position,
				FandomInfoBaseDTO fandomInfoDTO) {
			this.viewHolder = viewHolder;
			this.messageDTO = messageDTO;
			this.position = position;
			this.fandomInfoDTO = fandomInfoDTO;
		}

		@Override
		public void onClick(View v) {
			if (messageDTO != null) {
				int id = v.getId();
				if (id == R.id.butLike) {
					new InsertMessageReaction(activity, handler, messageDTO,
							MessageReactionDTO.MessageReactionType.G_Like,
							new InsertMessageReaction.InsertMessageListener() {
								@Override
								public void onDeleted() {
									// The count never drops below zero: removing a like from a
									// count of 0 leaves 0.
									int newLikeCount = messageDTO.likeCount;
									if (newLikeCount > 0) {
										newLikeCount--;
									}
									messageDTO.likeCount = newLikeCount;
									setLikeCommentShareCount(
											viewHolder.vLikeCommentCount,
											viewHolder.tvLikeCount,
											viewHolder.tvCommentCount,
											viewHolder.tvShareCount, messageDTO);
								}

								@Override
								public void onAdded() {
									// For example, likeCount 1 becomes 2, and
									// setLikeCommentShareCount switches the label from the
									// singular to the plural string.
									int newLikeCount = messageDTO.likeCount + 1;
									messageDTO.likeCount = newLikeCount;
									setLikeCommentShareCount(
											viewHolder.vLikeCommentCount,
											viewHolder.tvLikeCount,
											viewHolder.tvCommentCount,
											viewHolder.tvShareCount, messageDTO);
								}
							});
				} else if (id == R.id.rlListItemMessage) {
					activity.showCommentView(position, messageDTO, false,
							fandomInfoDTO);

				} else if (id == R.id.butPosting) {
					// Posting opens the same comment view as a row tap, then clicks the activity's
					// comment field so the user can start typing there.
					activity.showCommentView(position, messageDTO, false,
							fandomInfoDTO);
					activity.etComment.performClick();

				} else if (id == R.id.butScrap) {
					// Scrapping needs a logged-in user; when logonCheck returns false, the click
					// ends here.
					if (!MainUserCtrl.getInstance().logonCheck(activity))
						return;
					ScrapActivity.startActivityScrapItem(activity, new ScrapItemDTO(messageDTO));

				} else if (id == R.id.butShare) {
					// The Runnable passed to shareMessage records a Share reaction for this
					// message; only a successful add raises the local share counter.
					SNSShareHelper.getInstance().shareMessage(activity,
							messageDTO, new Runnable() {
								@Override
								public void run() {
									new InsertMessageReaction(activity,
											handler,
											messageDTO,
											MessageReactionDTO.MessageReactionType.Share,
											new InsertMessageReaction.InsertMessageListener() {
												@Override
												public void onDeleted() {
												}

												@Override
												public void onAdded() {
													// The counter and its views are updated through
													// runOnUiThread, so the redraw runs on the UI thread
													// whichever thread delivers onAdded.
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															int newShareCount = messageDTO.shareCount + 1;
															messageDTO.shareCount = newShareCount; 
															setLikeCommentShareCount(
																	viewHolder.vLikeCommentCount,
																	viewHolder.tvLikeCount,
																	viewHolder.tvCommentCount,
																	viewHolder.tvShareCount,
																	messageDTO);

														}
													});
												}
											});

								}
							});
				}
			}
		}
	};

	/**
	 * Star SNS messages are recognised by a non-null star_SNS_info. For user posts the more icon
	 * is reset to the default selector, because a star post bound earlier to this row may have
	 * left an SNS icon there.
	 */
	private void setContent(TimeLineViewHolder viewHolder, MessageDTO messageDTO) {

		// user content 가 아닌 경우(스타 SNS) 처리.
		if (messageDTO.star_SNS_info != null) {
			setStarSnsContent(viewHolder, messageDTO);
		} else { // 일반

			viewHolder.ivMore.setImageResource(R.drawable.but_post_option_selector); // default

			setUserContent(viewHolder, messageDTO);
		}

		String regTime = messageDTO.registTime;
		// Converts the stored GMT registration time to a relative string. The text view is updated
		// only when the conversion returns a value.
		regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);

		if (regTime != null) {
			viewHolder.tvRegistTime.setText(regTime);
		}

		activity.setIvUserClickListener(viewHolder.ivUser, messageDTO);

		String upImgUrl = messageDTO.upImgUrl;
		// An empty or null upImgUrl shows the placeholder drawable, which also replaces any
		// profile picture left from the row's previous message.
		if (StringUtil.isEmpty(upImgUrl) == false) {
			String url = LocalUtil.getFullProfileImgPath(upImgUrl, LocalUtil.Size.Medium);
			imageLoader.displayImage(url, viewHolder.ivUser,
					AUIL_Options.getUserProfileCircleOptions());
		} else {
			viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);
		}

		alarmOffViewCheck(viewHolder.ivAlarmMute, messageDTO);
		
		// Counters are drawn before the attachment; both read only the DTO, so the order does not
		// change the result.
		setLikeCommentShareCount(viewHolder.vLikeCommentCount, viewHolder.tvLikeCount,
				viewHolder.tvCommentCount, viewHolder.tvShareCount, messageDTO);
		setItem(messageDTO, viewHolder);

	}

	/**
	 * Shows the author name and a body trimmed by ViewUtil.cutToSetText with limits 3 and 70; that
	 * call also receives tvReadMore. Then it sets the flag and the more-menu action.
	 */
	private void setUserContent(TimeLineViewHolder viewHolder,
			final MessageDTO messageDTO) {

		viewHolder.tvUserID.setText(messageDTO.name);
		String content = ViewUtil.cutToSetText(viewHolder.tvReadMore,
				messageDTO.content, 3, 70);
		viewHolder.tvBoardContent.setText(content);

		boolean isMyPost;
		// A post counts as the user's own when its userIndex equals the logged-in user's index.
		if (messageDTO.userIndex == MainUserCtrl.getInstance().userInfo.userIndex) { // my 글로 표시해야 함.
			isMyPost = true;
		} else {
			isMyPost = false;
		}

		setFalg(messageDTO, isMyPost, viewHolder.ivMsgFlag);

		if (isMyPost) {
			viewHolder.tvUserID.setTextColor(activity.getResources().getColor(
					R.color.myPostName));
			viewHolder.butMore.setClickable(true);
			viewHolder.butMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The MY_POST menu gets a listener whose OnDelete asks the redraw manager to
					// reprocess the list without this message.
					getMoreDialog().showMoreDialog(MoreDialog.MORE_TYPE_BOARD.MY_POST,
							messageDTO, redrawManager,
							new MoreDialog.MoreDialogListener() {
								@Override
								public void OnHideConfirmed() {
								}

								@Override
								public void OnDelete() {
									if (redrawManager != null) {
										redrawManager
												.onDeletedMyMessage(messageDTO); // My
																					// 메시지
																					// 삭제시
																					// 재처리
									}
								}

								@Override
								public void OnAlarmOffClicked(int alarmStatus) {
								}
							});
				}
			});
		} else {
			viewHolder.tvUserID.setTextColor(activity.getResources().getColor(
					R.color.black));
			viewHolder.butMore.setClickable(true);
			viewHolder.butMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoreDialog.MORE_TYPE_BOARD moreTypeBoard = MoreDialog.MORE_TYPE_BOARD.POST;

					// One fixed artist ID switches the menu to MASTER_FANDOM. For any other
					// artist, other users' posts get the POST menu with no listener.
					if (activity.getArtistID()
							.equals("19810325")) {
						moreTypeBoard = MoreDialog.MORE_TYPE_BOARD.MASTER_FANDOM; // 마스터
																		// 팬덤
					}

					getMoreDialog()
							.showMoreDialog(moreTypeBoard, messageDTO,
									redrawManager, null);

				}
			});
		}
	}

	/**
	 * Picks the flag by inputType: 1 shows the otaku flag and 2 the friendship flag. Any other
	 * value shows the "my" flag only on the user's own posts and hides the flag otherwise. The
	 * click code passed on is inputType for 1 and 2, and -1 for own posts.
	 */
	private void setFalg(MessageDTO messageDTO, boolean isMyPost,
			ImageView ivMsgFlag) {
		switch (messageDTO.inputType) {
		case 1:
			ivMsgFlag.setVisibility(View.VISIBLE);
			ivMsgFlag.setImageResource(R.drawable.msgflag_otaku);
			ivMsgFlag.setOnClickListener(new onMsgFlagClickListener(
					messageDTO.inputType));

			break;
		case 2:
			ivMsgFlag.setVisibility(View.VISIBLE);
			ivMsgFlag.setImageResource(R.drawable.msgflag_friendship);
			ivMsgFlag.setOnClickListener(new onMsgFlagClickListener(
					messageDTO.inputType));

			break;

		default:
			if (isMyPost) {
				ivMsgFlag.setVisibility(View.VISIBLE);
				ivMsgFlag.setImageResource(R.drawable.msgflag_my);
				ivMsgFlag.setOnClickListener(new onMsgFlagClickListener(-1));
			} else {
				ivMsgFlag.setVisibility(View.GONE);
			}

			break;
		}

	}

	/**
	 * SnsType is parsed from messageDTO.name. It supplies the gray icon shown in the more slot,
	 * the colour of the star ID and whether the body is trimmed. The more button is made
	 * unclickable because star posts have no menu.
	 */
	private void setStarSnsContent(TimeLineViewHolder viewHolder,
			MessageDTO messageDTO) {

		SnsType snsType = SnsType.fromString(messageDTO.name);
		viewHolder.ivMore.setImageResource(snsType.getIcon_Gray()); // gray icon
		viewHolder.ivMsgFlag.setVisibility(View.VISIBLE);
		viewHolder.ivMsgFlag.setImageResource(R.drawable.msgflag_star);
		viewHolder.ivMsgFlag.setOnClickListener(new onMsgFlagClickListener(-2));

		setStarName(viewHolder.tvUserID, messageDTO.name, snsType);

		setStarContent(viewHolder.tvBoardContent, viewHolder.tvReadMore,
				messageDTO.content, snsType);
		viewHolder.butMore.setClickable(false);

	}

	/**
	 * Resets every optional element first, because the holder may still show a previous message.
	 * It then shows at most one attachment, in this order of priority: YouTube link, voice, image,
	 * schedule. Only the YouTube and image branches set link, so only they load into
	 * ivImageOrYoutube.
	 */
	private void setItem(MessageDTO messageDTO, TimeLineViewHolder viewHolder) {
		String youtubeLink = messageDTO.youtubeLink;
		String imageLink = messageDTO.imageLink;// 이미지 또는 GIF
		String voiceLink = messageDTO.voiceLink;
		int schedulePageIndex = messageDTO.schedulePageIndex;
		String link = null;
		viewHolder.rlMessageMain
				.setBackgroundResource(R.drawable.but_common_cell_top_white);
		viewHolder.llButtons.setVisibility(View.VISIBLE);
		viewHolder.tvNativeAdAction.setVisibility(View.GONE);
		viewHolder.butMore.setVisibility(View.VISIBLE);
		viewHolder.ivImageOrYoutube.setVisibility(View.GONE);
		viewHolder.vsVoiceView.setVisibility(View.GONE);
		viewHolder.ivPlayButton.setVisibility(View.GONE);
		viewHolder.vDaySchedule.setVisibility(View.GONE);
		viewHolder.pbLoading.setVisibility(View.GONE);

		if (youtubeLink != null) {
			link = YoutubeUtil.getYoutubeThumLink(youtubeLink,
					YoutubeUtil.YoutubeQuality.sddefault);
			viewHolder.ivPlayButton.setVisibility(View.VISIBLE);
			viewHolder.ivPlayButton.setImageResource(R.drawable.icon_play);
		} else if (voiceLink != null) {
			viewHolder.vsVoiceView.setVisibility(View.VISIBLE);
			viewHolder.butVoiceListen.setVisibility(View.GONE);
			viewHolder.butVoiceConfirm.setVisibility(View.GONE);
			viewHolder.tvStarName.setText(messageDTO.artistName);
			viewHolder.tvVoiceContent.setText(messageDTO.voiceContent);
			viewHolder.tvUploader.setText(messageDTO.voiceUploader);
			imageLoader.displayImage(messageDTO.artistImageLink,
					(ImageView) viewHolder.ivStar);
		} else if (imageLink != null) {
			link = imageLink;
			// hasFrame marks an animated image, so the GIF play icon is laid over the still
			// picture.
			if (messageDTO.hasFrame) {
				viewHolder.ivPlayButton.setVisibility(View.VISIBLE);
				viewHolder.ivPlayButton.setImageResource(R.drawable.icon_play_gif);
			}
		} else if (schedulePageIndex != 0 && Build.VERSION.SDK_INT > 10) { // 일정 보여주기
			viewHolder.vDaySchedule.setVisibility(View.VISIBLE);
			startDayScheduleParser(messageDTO, viewHolder);
		}

		if (link != null) {
			viewHolder.ivImageOrYoutube.setVisibility(View.VISIBLE);
			disPlayImage(link, viewHolder);
		}

	}

	/**
	 * The progress bar is shown when loading starts and hidden on failure, completion or
	 * cancellation. On success the view's height is set from getImageViewSize, so the row fits the
	 * bitmap.
	 */
	private void disPlayImage(String link, final TimeLineViewHolder viewHolder) {

		imageLoader.displayImage(link, viewHolder.ivImageOrYoutube,
				getBoardImageLoadOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewHolder.pbLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						viewHolder.pbLoading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						viewHolder.pbLoading.setVisibility(View.GONE);
						if (view != null && loadedImage != null) {
							((ImageView) view).getLayoutParams().height = getImageViewSize(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						viewHolder.pbLoading.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Scales the bitmap to the full content width without exceeding the height limit. Example: a
	 * 1080px screen at density 3 gives a max width of 1080-60=1020 and a max height of 1200. A
	 * 510x300 bitmap scales by 2 to a height of 600. A 200x1000 bitmap scales to 5100 and is
	 * clamped to 1200. A bitmap 1200 or more tall skips scaling and is clamped.
	 */
	private int getImageViewSize(Bitmap bm) {

		if (imgViewMaxWidth == 0) {
			imgViewMaxWidth = DimUtil.getScreenWidth(activity)
					- DimUtil.getPxByDp(activity, 20);
		}

		if (imgViewMaxHeight == 0) {
			imgViewMaxHeight = DimUtil.getPxByDp(activity, 400);
		}

		float bw = bm.getWidth();
		float bh = bm.getHeight();

		if (bh < imgViewMaxHeight) {
			float t = (imgViewMaxWidth / bw);

			bh = bh * t;
		}

		if (bh > imgViewMaxHeight) {
			bh = imgViewMaxHeight;
		}

		return (int) bh;
	}

	/**
	 * Hides the whole bar when all three counts are zero or negative. Otherwise each positive
	 * count is shown with its singular or plural string: likeCount 1 uses likeCount, 3 uses
	 * likesCount. Only the like count is clickable; it opens the list of likers.
	 */
	public void setLikeCommentShareCount(View vLikeCommentCount,
			TextView tvLikeCount, TextView tvCommentCount,
			TextView tvShareCount, final MessageDTO messageDTO) {
		int likeCount = messageDTO.likeCount;
		int commentCount = messageDTO.replyCount;
		int shareCount = messageDTO.shareCount;

		if (likeCount <= 0 && commentCount <= 0 && shareCount <= 0) {
			vLikeCommentCount.setVisibility(View.GONE);
		} else {
			vLikeCommentCount.setVisibility(View.VISIBLE);
			if (likeCount > 0) {
				tvLikeCount.setVisibility(View.VISIBLE);
				tvLikeCount.setClickable(true);
				tvLikeCount
						.setBackgroundResource(R.drawable.but_gray_gradient_selector);
				tvLikeCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.showLikeListView(messageDTO);
					}
				});

				if (likeCount == 1) {
					tvLikeCount.setText(activity.getString(R.string.likeCount,
							likeCount));
				} else {
					tvLikeCount.setText(activity.getString(R.string.likesCount,
							likeCount));
				}
			} else {
				tvLikeCount.setVisibility(View.GONE);
			}

			if (commentCount > 0) {
				tvCommentCount.setVisibility(View.VISIBLE);

				if (commentCount == 1) {
					tvCommentCount.setText(activity.getString(
							R.string.commentCount, commentCount));
				} else {
					tvCommentCount.setText(activity.getString(
							R.string.commentsCount, commentCount));
				}
			} else {
				tvCommentCount.setVisibility(View.GONE);
			}

			if (shareCount > 0) {
				tvShareCount.setVisibility(View.VISIBLE);

				if (shareCount == 1) {
					tvShareCount.setText(activity.getString(
							R.string.shareCount, shareCount));
				} else {
					tvShareCount.setText(activity.getString(
							R.string.shareCount, shareCount));
				}
			} else {
				tvShareCount.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * An alarmStaus of 0 means not loaded yet. The status is read from DBHandler and stored on the
	 * DTO, so later binds skip the lookup unless the stored value is still 0. A value of -1 shows
	 * the mute icon.
	 */
	public void alarmOffViewCheck(ImageView ivAlarmMute, MessageDTO messageDTO) {
		if (messageDTO.alarmStaus == 0) {
			int status = DBHandler.getInstance()
					.getBoardMessageAlarmDenyStatus(messageDTO.num);

			messageDTO.alarmStaus = status;
		}

		if (messageDTO.alarmStaus == -1) {
			ivAlarmMute.setVisibility(View.VISIBLE);
		} else {
			ivAlarmMute.setVisibility(View.GONE);
		}
	}

	public void setStarContent(TextView tvBoardContent, TextView tvReadMore,
			String content, SnsType snsType) {
		switch (snsType) {
		case Twitter:
			if (tvReadMore != null) {
				tvReadMore.setVisibility(View.GONE);
			}
			break;
		default:
			if (tvReadMore != null) {
				content = ViewUtil.cutToSetText(tvReadMore, content, 5, 100);
			}
			break;
		}

		try {
			// The first alternative takes "RT @" plus the handle up to a space or colon, and one
			// more character. The second takes an @ or # token up to a space, brace, bracket,
			// parenthesis, colon, quote, angle bracket or newline.
			Pattern p = Pattern
					.compile("(RT @[^ :]*.|(@|#)[^ }\\[\\]:\\(\\)'<>\n]*)");

			Matcher m = p.matcher(content);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "<font color=\"#808080\"><u>"
						+ m.group() + "</u></font>");
			}

			m.appendTail(sb);
			tvBoardContent.setText(Html.fromHtml(sb.toString().replaceAll(
					"\n", "<br>")));
		} catch (Exception e) {
			tvBoardContent.setText(content);
		}
	}

	/**
	 * Colouring the star ID relies on HTML markup and is applied only on API 14 or later; lower
	 * levels show the raw name.
	 */
	public void setStarName(TextView tvUserID, String name, SnsType snsType) {
		tvUserID.setTextColor(Color.BLACK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			String newName = insertStarIdColor(name, snsType.getColor_String());
			tvUserID.setText(Html.fromHtml(newName));
		} else {
			tvUserID.setText(name);
		}
	}

	private String insertStarIdColor(String name, String color) {
		try {
			int atIndex = name.lastIndexOf('@');
			String starIdOld = name.substring(atIndex, name.length());

			String starIdnew = "<small><font color=\"#" + color + "\">"
					+ starIdOld + "</font></small>";
			name = name.replace(starIdOld, starIdnew);
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Built once and shared. It shows a gray placeholder while loading and resets the view before
	 * each load, so a recycled row does not briefly show the previous image. It adds a short delay
	 * and caches both on disk and in memory.
	 */
	public DisplayImageOptions getBoardImageLoadOptions() {

		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.gray1)
					.resetViewBeforeLoading(true).delayBeforeLoading(20)
					.cacheOnDisc(true).cacheInMemory(true)
					.build();

		}

		return options;
	}

	public void startDayScheduleParser(MessageDTO messageDTO,
			TimeLineViewHolder viewHolder) {
		startDayScheduleParser(messageDTO, viewHolder.vDaySchedule,
				viewHolder.llMain, viewHolder.tvTitle,
				viewHolder.tvCategoryAndMems, viewHolder.tvTime,
				viewHolder.tvPlace, viewHolder.tvDescription,
				viewHolder.flDescription);
	}

	/**
	 * A schedule already in scheduleList is shown at once. Otherwise DayScheduleParser fetches it:
	 * on success the result is cached and displayed through handler. On deletion, a placeholder
	 * whose title is the "deleted" string is cached, so that page is not fetched again.
	 */
	public void startDayScheduleParser(final MessageDTO messageDTO,
			final View vDaySchedule, final LinearLayout llMain,
			final TextView tvTitle, final TextView tvCategoryAndMems,
			final TextView tvTime, final TextView tvPlace,
			final TextView tvDescription, final FrameLayout flDescription) {
		ScheduleDTO scheduleDTO = scheduleList.get(messageDTO.schedulePageIndex);

		if (scheduleDTO == null) { // 캐시에 없으면 서버에서 가져오기
			DayScheduleParser dayParser = new DayScheduleParser();
			dayParser.setListener(new DayScheduleParser.DayScheduleParserListener() {
				@Override
				public void OnSuccess(final ScheduleDTO scheduleDTO) {
					// The result is cached before the post, so a bind that runs before the
					// Runnable already finds it in the map.
					scheduleList.put(messageDTO.schedulePageIndex, scheduleDTO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDaySchedule(scheduleDTO, vDaySchedule, llMain,
									tvTitle, tvCategoryAndMems, tvTime,
									tvPlace, tvDescription, flDescription);
						}
					});
				}

				@Override
				public void OnDeleted() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ScheduleDTO scheduleDTO = new ScheduleDTO();
							scheduleDTO.title = activity.getString(R.string.deleted);
							scheduleList.put(messageDTO.schedulePageIndex, scheduleDTO);
							showDaySchedule(scheduleDTO, vDaySchedule, llMain,
									tvTitle, tvCategoryAndMems, tvTime,
									tvPlace, tvDescription, flDescription);
						}
					});
				}
			});
			dayParser.startDayScheduleParser(activity, messageDTO.schedulePageIndex);
		} else {
			showDaySchedule(scheduleDTO, vDaySchedule, llMain, tvTitle,
					tvCategoryAndMems, tvTime, tvPlace, tvDescription,
					flDescription);
		}
	}

	/**
	 * Whether a description exists picks either a two-part background with the description cell
	 * shown, or a single blue cell. The deleted placeholder is recognised by its title matching
	 * the "deleted" string and made unclickable. ShowDayScheduleHelper then fills the text views.
	 */
	private void showDaySchedule(ScheduleDTO scheduleDTO, View vDaySchedule,
			LinearLayout llMain, TextView tvTitle, TextView tvCategoryAndMems,
			TextView tvTime, TextView tvPlace, TextView tvDescription,
			FrameLayout flDescription) {
		if (scheduleDTO.description != null) {
			llMain.setBackgroundResource(R.drawable.common_cell_top_blue);
			flDescription.setBackgroundResource(R.drawable.common_cell_bot);
			flDescription.setVisibility(View.VISIBLE);
		} else {
			llMain.setBackgroundResource(R.drawable.common_cell_blue);
			flDescription.setVisibility(View.GONE);
		}

		// 삭제된 일정은 클릭 불가
		if (scheduleDTO.title != null
				&& scheduleDTO.title.equals(activity.getString(R.string.deleted))) {
			vDaySchedule.setClickable(false);
		}

		ShowDayScheduleHelper.setContent(activity, scheduleDTO, tvTitle,
				tvCategoryAndMems, tvTime, tvPlace, tvDescription,
				flDescription, null, null, false);
	}

	/**
	 * View references filled once by initView and reused on every bind of the row; ivUser is the
	 * only public field.
	 */
	static public class TimeLineViewHolder {
		View vSecretPostMain;
		TextView tvSecretDesc;
		View butGoAddict;
		View rlListItemMessage; // 메인 백그라운드
		View rlMessageMain;
		View vLikeCommentCount;
		TextView tvLikeCount;
		TextView tvCommentCount;
		TextView tvShareCount;
		public ImageView ivUser;
		TextView tvUserID;
		TextView tvRegistTime;
		TextView tvBoardContent; // 게시물
		TextView tvReadMore; // 더보기
		View flItem; // 이미지, youtube 감싸는 부분
		ScaleImageView ivImageOrYoutube;
		ImageView ivPlayButton; // youtube 플레이 버튼
		ViewStub vsVoiceView;
		View ivStar;
		TextView tvStarName;
		TextView tvVoiceContent;
		TextView tvUploader;
		FrameLayout butVoiceListen;
		FrameLayout butVoiceConfirm;
		TextView tvNativeAdAction; // native_ad action
		FrameLayout butMore; // 더보기 Layout
		ImageView ivMore; // 더보기 (... or v)
		ImageView ivMsgFlag; // 메시지 깃발
		ImageView ivAlarmMute;
		View llButtons;
		View butLike;
		View butPosting;
		View butShare;
		View butScrap;
		TextView tvLike; // 텍스트 ( 좋아요 )
		TextView tvPosting;
		View vDaySchedule; // 일정 영역
		TextView tvTitle;
		TextView tvCategoryAndMems;
		TextView tvTime;
		TextView tvPlace;
		ProgressBar pbLoading;
		LinearLayout llMain;
		TextView tvDescription; // 설명 TextView 
		FrameLayout flDescription; // 설명 FrameLayout
	}

}
