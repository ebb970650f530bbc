/*
 * Builds share menus and sends app, message, schedule, vote, talk and image content to KakaoTalk,
 * KakaoStory, Facebook or the system share chooser. The public entry points collect ShareTo
 * targets, show them in a list dialog through ShareAdapter, and a click listener dispatches first
 * on the clicked item id, which is the target's string resource, and then on the runtime type of
 * the shared object. Links back into the app come from getDeeplink, which embeds URL-encoded
 * scheme and intent URIs built by getAndroidSchemeParam. Facebook shares try the native share
 * dialog and fall back to a web feed dialog that needs an open session. Kakao image shares run on
 * a daemon thread that prepares a local file and posts the send and the progress-dialog dismissal
 * back to the UI thread.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import io.bluemoon.activities.AddMessageActivity;
import io.bluemoon.activities.AddMessageActivity.ItemType;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistVoteDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendAppDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.dialog.Fm_Dlg_Listview.DlgListviewOnItemClickListener;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.KakaoLinkOld;
import io.bluemoon.utils.StoryLink;
import io.bluemoon.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class SNSShareHelper {

    /**
     * Each target supplies a label and an icon resource. The label's string resource is also the
     * list item id (see ShareAdapter.getItemId), so click listeners tell targets apart by
     * comparing the id with R.string values.
     */
    private enum ShareTo {
        ShoutOut {
            @Override
            public int getString() {
                return R.string.shareOnShoutOut;
            }

            @Override
            public int getIcon() {
                // Zero means this target has no icon resource; the row's image view gets 0 as its
                // resource.
                return 0;
            }
        },
        KakaoTalk {
            @Override
            public int getString() {
                return R.string.shareOnKakaotalk;
            }

            @Override
            public int getIcon() {
                return R.drawable.icon_kakaotalk_72x72;
            }
        },
        KakaoStory {
            @Override
            public int getString() {
                return R.string.shareOnKakaoStory;
            }

            @Override
            public int getIcon() {
                return R.drawable.icon_kakaostory_72x72;
            }
        },
        Facebook {
            @Override
            public int getString() {
                return R.string.shareOnFacebook;
            }

            @Override
            public int getIcon() {
                return R.drawable.icon_facebook_72x72;
            }
        },
        RecommendThisApp {
            @Override
            public int getString() {
                return R.string.recommendThisApp;
            }

            @Override
            public int getIcon() {
                return R.drawable.logo_72;
            }
        },
        OtherApp {
            @Override
            public int getString() {
                return R.string.otherApp;
            }

            @Override
            public int getIcon() {
                return 0;
            }
        };

        /**
         * Besides being the shown text, this value is the id the dispatchers match on, so two
         * constants must never return the same resource or one of them becomes unreachable.
         */
        public abstract int getString();

        public abstract int getIcon();

    }

    /**
     * Eagerly created single instance; the private constructor below keeps it the only one, and
     * the class keeps no other per-share state.
     */
    private static SNSShareHelper _instance = new SNSShareHelper();

    private SNSShareHelper() {
    }

    public static SNSShareHelper getInstance() {
        return _instance;
    }

    /**
     * Checks by the package name; the same check guards sharePlainTextForKakaoTalk and decides
     * whether KakaoTalk is offered in getNativeShareAppList.
     */
    public boolean isKakaoTalkInstalled(final Context context) {
        return CommonUtil.isPackageInstalled(context, "com.kakao.talk");
    }

    public boolean isKakaoStoryInstalled(final Context context) {
        return CommonUtil.isPackageInstalled(context, "com.kakao.story");
    }

    /**
     * Returns true unconditionally, so Facebook is always offered; whether the native or the web
     * dialog is used is decided later by FacebookDialog.canPresentShareDialog in each
     * shareFacebook overload.
     */
    public boolean isFacebookNativeAvailable(final Context context) {
        return true;
    }

    public String getDeeplink(final Activity activity, final String artistID, final Object messageDTO) {
        String url = "http://db.sharelink.example/deeplink.do?";
        url += "artistID=" + "179917";

        if (messageDTO != null) {
            // Both inner URIs are URL-encoded because their own "?", "=", ";" and "://" would
            // otherwise be read as part of the outer query. getAndroidSchemeParam is called twice
            // and must yield the same text both times, which holds since it only reads its
            // arguments.
            url += "&androidScheme=" + StringUtil.URLEncode(activity.getString(R.string.appHostNameLower) + "://" + "startActivity" + getAndroidSchemeParam(artistID, messageDTO))
                    + "&androidIntent=" + StringUtil.URLEncode("intent://" + "startActivity" + getAndroidSchemeParam(artistID, messageDTO) + "-Intent;scheme=" + activity.getString(R.string.appHostNameLower) + ";package=" + activity.getPackageName() + ";end");
        }

        return url;
    }

    /**
     * Picks the data suffix by runtime type: a MessageDTO gives "_message_<num>", a ScheduleDTO
     * "_schedule_<pageIndex>", a String is appended as it is and an ArtistDTO gives "_vote".
     * Example: the String "talk_12" with artist "7" yields "?data=7_talk_12". Any other type
     * yields an empty string, so the link opens the app's startActivity host with no data.
     */
    private String getAndroidSchemeParam(final String artistID, final Object messageDTO) {
        String ret = "";

        if (messageDTO instanceof MessageDTO) {
            ret += "?data=" + artistID + "_message_" + ((MessageDTO) messageDTO).num;
        } else if (messageDTO instanceof ScheduleDTO) {
            ScheduleDTO dto = (ScheduleDTO) messageDTO;
            ret += "?data=" + artistID + "_schedule_" + dto.pageIndex;
        } else if (messageDTO instanceof String) {
            ret += "?data=" + artistID + "_" + messageDTO;
        } else if (messageDTO instanceof ArtistDTO) {
            ret += "?data=" + artistID + "_vote";
        }

        return ret;
    }

    /**
     * Opens the same menu as shareApp, using a freshly built description of this app as the shared
     * content.
     */
    public void shareThisApp(final FandomBaseActivityForShare activity) {
        RecommendAppDTO dto = getThisAppDTO(activity);
        shareApp(activity, dto);
    }

    /**
     * The menu holds the installed native targets with OtherApp appended last. The listener gets
     * no afterwork; its OtherApp branch only acts on a RecommendAppDTO, which is what this passes.
     */
    public void shareApp(final FandomBaseActivityForShare activity, final RecommendAppDTO dto) {
        ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
        arrShareTo.add(ShareTo.OtherApp);
        // The label and icon of every row come from the ShareTo values, and the row id from their
        // label resource, which the listener from getListener relies on.
        final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.shareFandom, new ShareAdapter(activity, arrShareTo));
        fm_Dlg_Listview.setOnItemClickListener(getListener(activity, dto, null));
        fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /**
     * Returns a new list on every call, in the order KakaoTalk, KakaoStory, Facebook, with each
     * app checked at call time, so callers may insert into or append to it freely.
     */
    private ArrayList<ShareTo> getNativeShareAppList(final FandomBaseActivityForShare activity) {
        ArrayList<ShareTo> arrShareTo = new ArrayList<ShareTo>();
        if (isKakaoTalkInstalled(activity)) {
            arrShareTo.add(ShareTo.KakaoTalk);
        }
        if (isKakaoStoryInstalled(activity)) {
            arrShareTo.add(ShareTo.KakaoStory);
        }
        if (isFacebookNativeAvailable(activity)) {
            arrShareTo.add(ShareTo.Facebook);
        }
        return arrShareTo;
    }

    /**
     * Uses its own listener instead of getListener because the content is an image URL plus link
     * fields, not a DTO. Kakao targets receive the image file itself, Facebook receives a deep
     * link with the image as its picture.
     */
    public void shareImage(final FandomBaseActivityForShare activity, final String artistID, final String url, final String author, final String linkType, final long index, final int tagPresetID, final Runnable afterwork) {
        ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
        // When no native target is found, recommending the app is offered instead so the menu is
        // never empty.
        if (arrShareTo.size() == 0) {
            arrShareTo.add(ShareTo.RecommendThisApp);
        }
        int msgID = 0;
        // msgID stays 0 for a logged-on user; others get the shareCountNoti message in the dialog.
        if (!MainUserCtrl.getInstance().isLogon()) {
            msgID = R.string.shareCountNoti;
        }
        final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.shareToImg, msgID, new ShareAdapter(activity, arrShareTo));
        fm_Dlg_Listview.setOnItemClickListener(new DlgListviewOnItemClickListener() {
            @Override
            public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment fragment) {
                if (id == R.string.shareOnKakaotalk) {
                    // The second argument becomes the package suffix in sendImageToKakao, so it
                    // must be exactly "talk" or "story".
                    shareKakao(activity, "talk", url);
                } else if (id == R.string.shareOnKakaoStory) {
                    shareKakao(activity, "story", url);
                } else if (id == R.string.shareOnFacebook) {
                    shareFacebook(activity, artistID, url, author, linkType, index, tagPresetID);
                } else if (id == R.string.recommendThisApp) {
                    shareThisApp(activity);
                }
                // Runs after every selection, including one matched by no branch, and before the
                // dialog is dismissed. For Kakao the image thread has only been started by then,
                // so afterwork cannot rely on the share having finished.
                if (afterwork != null) {
                    afterwork.run();
                }
                fragment.dismiss();
            }
        });
        fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /**
     * The shout-out target is inserted at index 0 so it is listed first. The size check counts it:
     * with Facebook always present, the size is 2 when no Kakao app is installed and
     * RecommendThisApp is added; if only KakaoTalk is installed the list is [ShoutOut, KakaoTalk,
     * Facebook] and no recommend item is added.
     */
    public void shareSchedule(final FandomBaseActivityForShare activity, final ScheduleDTO dto, final Runnable afterwork) {
        ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
        arrShareTo.add(0, ShareTo.ShoutOut);
        if (arrShareTo.size() <= 2) {
            arrShareTo.add(ShareTo.RecommendThisApp);
        }

        // Same rule as in shareImage: msgID stays 0 when the user is logged on, otherwise the
        // share-count notice is shown.
        int msgID = 0;
        if (!MainUserCtrl.getInstance().isLogon()) {
            msgID = R.string.shareCountNoti;
        }
        final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.share, msgID, new ShareAdapter(activity, arrShareTo));
        fm_Dlg_Listview.setOnItemClickListener(getListener(activity, dto, afterwork));
        fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /**
     * Posts straight to KakaoStory with no menu; the private overload shows an error dialog when
     * KakaoStory cannot be reached.
     */
    public void postMessageToKakaoStory(final FragmentActivity activity, final MessageDTO dto) {
        shareKakaoStory(activity, dto);
    }

    /**
     * Same menu rules as shareImage but no shout-out item, so the listener's shout-out branch is
     * reached only from shareSchedule.
     */
    public void shareMessage(final FandomBaseActivityForShare activity, final MessageDTO dto, final Runnable afterwork) {
        ArrayList<ShareTo> arrShareTo = getNativeShareAppList(activity);
        if (arrShareTo.size() == 0) {
            arrShareTo.add(ShareTo.RecommendThisApp);
        }

        int msgID = 0;
        if (!MainUserCtrl.getInstance().isLogon()) {
            msgID = R.string.shareCountNoti;
        }
        final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.share, msgID, new ShareAdapter(activity, arrShareTo));
        fm_Dlg_Listview.setOnItemClickListener(getListener(activity, dto, afterwork));
        fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /** shares a talk's title and first text with its deep link through the system's share chooser */
    public void shareTalk(final FandomBaseActivityForShare activity, final TalkDTO dto) {
        // Passing the String "talk_<id>" makes getAndroidSchemeParam build
        // "?data=<artistID>_talk_<id>", e.g. talk 12 of artist 7 gives "?data=7_talk_12".
        String link = getDeeplink(activity, activity.getArtistID(), "talk_" + dto.talkID);
        sharePlainText(activity, dto.getShareString(activity, true) + "\n" + link, dto.title);
    }

    /**
     * Dispatches on the clicked id (the target's string resource) and then on the runtime type of
     * messageDTO; a combination with no matching branch does nothing. Apart from the early return
     * in the shout-out branch, afterwork runs and the dialog is dismissed after every click.
     */
    private DlgListviewOnItemClickListener getListener(final FandomBaseActivityForShare activity, final Object messageDTO, final Runnable afterwork) {
        return new DlgListviewOnItemClickListener() {
            @Override
            public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment fragment) {
                if (id == R.string.shareOnKakaotalk) {
                    if (messageDTO instanceof MessageDTO) {
                        shareKakaoTalk(activity, (MessageDTO) messageDTO);
                    } else if (messageDTO instanceof ScheduleDTO) {
                        shareKakaoTalk(activity, (ScheduleDTO) messageDTO);
                    } else if (messageDTO instanceof RecommendAppDTO) {
                        shareKakaoTalk(activity, (RecommendAppDTO) messageDTO);
                    } else if (messageDTO instanceof ArtistVoteDTO) {
                        shareKakaoTalk(activity, (ArtistVoteDTO) messageDTO);
                    }
                } else if (id == R.string.shareOnKakaoStory) {
                    if (messageDTO instanceof MessageDTO) {
                        shareKakaoStory(activity, (MessageDTO) messageDTO);
                    } else if (messageDTO instanceof ScheduleDTO) {
                        shareKakaoStory(activity, (ScheduleDTO) messageDTO);
                    } else if (messageDTO instanceof RecommendAppDTO) {
                        shareKakaoStory(activity, (RecommendAppDTO) messageDTO);
                    } else if (messageDTO instanceof ArtistVoteDTO) {
                        shareKakaoStory(activity, (ArtistVoteDTO) messageDTO);
                    }
                } else if (id == R.string.shareOnFacebook) {
                    if (messageDTO instanceof MessageDTO) {
                        shareFacebook(activity, (MessageDTO) messageDTO);
                    } else if (messageDTO instanceof ScheduleDTO) {
                        shareFacebook(activity, (ScheduleDTO) messageDTO);
                    } else if (messageDTO instanceof RecommendAppDTO) {
                        shareFacebook(activity, (RecommendAppDTO) messageDTO);
                    } else if (messageDTO instanceof ArtistVoteDTO) {
                        shareFacebook(activity, (ArtistVoteDTO) messageDTO);
                    }
                } else if (id == R.string.shareOnShoutOut) {
                    if (messageDTO instanceof ScheduleDTO) {
                        // Returns before afterwork and dismiss when the logon check fails, so in
                        // that case neither runs and the menu stays open.
                        if (!MainUserCtrl.getInstance().logonCheck(activity)) {
                            return;
                        }
                        DialogUtil.getInstance().showLowOsVersionWarning(activity);
                        // The receiving activity must read the schedule under
                        // ScheduleDTO.CLASS_NAME and the item type under ItemType's class name.
                        // The type travels as an ordinal, so reordering ItemType constants changes
                        // what SCHEDULE decodes to.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(ScheduleDTO.CLASS_NAME, (ScheduleDTO) messageDTO);
                        bundle.putInt(ItemType.class.getName(), ItemType.SCHEDULE.ordinal());
                        AddMessageActivity.startActivityForResult(activity, activity.getArtistID(), activity.getFandomName(), bundle);
                    }
                } else if (id == R.string.recommendThisApp) {
                    shareThisApp(activity);
                } else if (id == R.string.otherApp) {
                    // Only shareApp adds the OtherApp row and it always passes a RecommendAppDTO,
                    // so this branch is the only one that needs handling here.
                    if (messageDTO instanceof RecommendAppDTO) {
                        sharing(activity, (RecommendAppDTO) messageDTO);
                    }
                }
                if (afterwork != null) {
                    afterwork.run();
                }
                fragment.dismiss();
            }
        };
    }

    /**
     * Returns a new DTO on each call, so callers may change fields, as the message KakaoStory
     * share does with imageLink, without affecting other shares. The store link carries this app's
     * own package name and the image is a fixed logo address.
     */
    public RecommendAppDTO getThisAppDTO(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        String appIntro = activity.getString(R.string.appIntroduction);
        String imageLink = "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png";
        String palyStorePackageName = activity.getPackageName();
        String madeBy = activity.getString(R.string.appMadeBy);

        RecommendAppDTO dto = new RecommendAppDTO();
        dto.appName = appName;
        dto.introduceApp = appIntro;
        dto.imageLink = imageLink;
        dto.storeLink = new StoreLink();
        dto.storeLink.packageName = palyStorePackageName;
        dto.madeBy = madeBy;
        return dto;
    }

    /** shares text with the system's share chooser; title is the subject, when not null */
    public void sharePlainText(Context context, String text, String title) {
        // With a null title no subject extra is added; the text always goes in EXTRA_TEXT.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** shares text to KakaoTalk, or tells that it is not installed */
    public void sharePlainTextForKakaoTalk(Context context, String text) {
        // Checked first because the intent below is bound to the KakaoTalk package, and starting
        // it without that app installed would throw ActivityNotFoundException instead of reaching
        // a chooser.
        if (!isKakaoTalkInstalled(context)) {
            DialogUtil.getInstance().showToast(context, R.string.doNotInstallKakaoTalk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The text is the app introduction, a newline and the store download link; it is started from
     * an Activity, so no new-task flag is needed.
     */
    private void sharing(Activity activity, RecommendAppDTO recommendAppDTO) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, recommendAppDTO.appName);
        String content = recommendAppDTO.introduceApp + "\n" + recommendAppDTO.storeLink.getDownloadedStoreLink();
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Shares the schedule's share string. getKakaoTalkMeta gets the schedule as its message
     * object, so the install URL is the schedule's deep link and the execute URL is empty.
     */
    private void shareKakaoTalk(final FragmentActivity activity, final ScheduleDTO dto) {
        KakaoLinkOld kakaoLink = KakaoLinkOld.getLink(activity);
        if (!kakaoLink.isAvailableIntent()) {
            DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.doNotInstallKakaoTalk, false);
        } else {

            // Stays empty when the package lookup fails, and the share goes ahead with an empty
            // version.
            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            RecommendAppDTO app = getThisAppDTO(activity);
            kakaoLink.openKakaoAppLink(activity, "http://link.kakao.com/?", dto.toShareString(activity), app.storeLink.packageName, appVersion, app.appName, "UTF-8", getKakaoTalkMeta(activity, getThisAppDTO(activity), dto));
        }
    }

    /**
     * The post text is the schedule's share string, a newline and its deep link; the artistID is
     * turned into a String by concatenation before going to getDeeplink.
     */
    private void shareKakaoStory(final FragmentActivity activity, final ScheduleDTO dto) {
        StoryLink storyLink = StoryLink.getLink(activity);
        if (!storyLink.isAvailableIntent()) {
            DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
        } else {

            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            RecommendAppDTO app = getThisAppDTO(activity);
            // Any exception from opening the story link is printed and dropped; the keyboard is
            // hidden afterwards either way.
            try {
                storyLink.openKakaoLink(activity, dto.toShareString(activity) + "\n" + getDeeplink(activity, "" + dto.artistID, dto), app.storeLink.packageName, appVersion, app.madeBy, "UTF-8", getKakaoStoryMeta(app));
            } catch (Exception e) {
                System.out.println("shareKakaoStory schedule error : " + e);
            }
            CommonUtil.hideKeyboard(activity, null);
        }
    }

    /** shares a page on KakaoStory (web views): the post text, the app's id, version and name, and the link's title, description and image */
    public void shareKakaoStory(final Context context, final String post, final String appId, final String appVer, final String appName,
                                final String title, final String desc, final String imageUrl) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        StoryLink storyLink = StoryLink.getLink(activity);
        if (!storyLink.isAvailableIntent()) {
            DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
            return;
        }
        // Only non-null values are put because Hashtable rejects null values with a
        // NullPointerException. The image is wrapped in a one-element array, the same shape
        // getKakaoStoryMeta uses.
        Map<String, Object> urlInfo = new Hashtable<>(4);
        if (title != null) urlInfo.put("title", title);
        if (desc != null) urlInfo.put("desc", desc);
        if (imageUrl != null) urlInfo.put("imageurl", new String[]{imageUrl});
        urlInfo.put("type", "article");
        storyLink.openKakaoLink(activity, post, appId, appVer, appName, "UTF-8", urlInfo);
    }

    /**
     * Same flow as the schedule overload: the text is the message's share string and the install
     * URL in the meta is the message's deep link.
     */
    private void shareKakaoTalk(final FragmentActivity activity, final MessageDTO dto) {
        KakaoLinkOld kakaoLink = KakaoLinkOld.getLink(activity);
        if (!kakaoLink.isAvailableIntent()) {
            DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.doNotInstallKakaoTalk, false);
        } else {

            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            RecommendAppDTO app = getThisAppDTO(activity);
            kakaoLink.openKakaoAppLink(activity, "http://link.kakao.com/?", dto.toShareString(activity), app.storeLink.packageName, appVersion, app.appName, "UTF-8", getKakaoTalkMeta(activity, getThisAppDTO(activity), dto));
        }
    }

    /**
     * Same flow as the schedule overload, except the story preview can show the message's own
     * image.
     */
    private void shareKakaoStory(final FragmentActivity activity, final MessageDTO dto) {
        StoryLink storyLink = StoryLink.getLink(activity);
        if (!storyLink.isAvailableIntent()) {
            DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
        } else {

            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            RecommendAppDTO app = getThisAppDTO(activity);
            // The message's image replaces the app logo only when it is non-empty; this changes
            // only the fresh copy returned by getThisAppDTO.
            if (dto.imageLink != null && dto.imageLink.length() > 0) {
                app.imageLink = dto.imageLink;
            }
            try {
                storyLink.openKakaoLink(activity, dto.toShareString(activity) + "\n" + getDeeplink(activity, dto.artistID, dto), app.storeLink.packageName, appVersion, app.madeBy, "UTF-8", getKakaoStoryMeta(app));
            } catch (Exception e) {
                System.out.println("shareKakaoStory message error : " + e);
            }
            CommonUtil.hideKeyboard(activity, null);
        }
    }

    /**
     * The progress dialog is shown on the calling (UI) thread before the worker starts; the worker
     * always posts its dismissal when it finishes, whatever the outcome.
     */
    private void shareKakao(final Activity activity, final String talkOrStory, final String url) {
        DialogUtil.getInstance().showProgressDialog(activity, R.string.committing);
        new SendKaKaoImageThread(activity, talkOrStory, url).start();
    }

    /**
     * The target package is "com.kakao." plus talkOrStory, so only "talk" or "story" reach the two
     * Kakao apps. The local path goes into EXTRA_STREAM as a parsed Uri, and any exception, such
     * as no matching activity, is printed and dropped.
     */
    private static void sendImageToKakao(final Activity activity, final String talkOrStory, final String imageFileName) {
        try {
            Intent kakaoIntent = new Intent(Intent.ACTION_SEND);
            kakaoIntent.setType("image/png");
            kakaoIntent.setPackage("com.kakao." + talkOrStory);
            Uri uri = Uri.parse(imageFileName);
            kakaoIntent.putExtra(Intent.EXTRA_STREAM, uri);

            activity.startActivity(kakaoIntent);
        } catch (Exception e) {
            System.out.println("ImageZoomActivity - onClickKakao - e : " + e.toString());
        }
    }

    /**
     * Carries the activity, target and image URL into a background thread so the possible download
     * does not block the UI thread; marked daemon, so it does not keep the JVM alive.
     */
    private class SendKaKaoImageThread extends Thread {
        Activity activity;
        String talkOrStory;
        String url;

        public SendKaKaoImageThread(final Activity activity, final String talkOrStory, final String url) {
            this.activity = activity;
            this.talkOrStory = talkOrStory;
            this.url = url;
            this.setDaemon(true);
        }

        @Override
        public void run() {
            // Maps the URL to a local file name; a null result ends the work with a loadFail toast
            // and no download attempt.
            final String imageFileName = FileUtil.getImageFileName(url);
            if (imageFileName == null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtil.getInstance().showToast(activity, R.string.loadFail);
                    }
                });
            } else {
                File imgFile = new File(imageFileName);
                if (!imgFile.exists()) {
                    // Downloads synchronously on this worker thread, only when the file is not
                    // already present.
                    FileUtil.downloadImageFromUrl(activity, url);
                }
                // Checked again so the result of the download is seen; a file still missing gives
                // a runFail toast instead of a send.
                if (!imgFile.exists()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            DialogUtil.getInstance().showToast(activity, R.string.runFail);
                        }
                    });
                } else {
                    // The send intent is started on the UI thread, since the work before it ran on
                    // this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            sendImageToKakao(activity, talkOrStory, imageFileName);
                        }
                    });
                }
            }
            // Posted last on every path, so in the UI queue it runs after the toast or the send
            // posted above.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Shares the app introduction; getKakaoTalkMeta is called with no message object, so its
     * install URL is the store link and its execute URL comes from the DTO.
     */
    private void shareKakaoTalk(final FragmentActivity activity, final RecommendAppDTO recommendAppDTO) {
        KakaoLinkOld kakaoLink = KakaoLinkOld.getLink(activity);
        if (!kakaoLink.isAvailableIntent()) {
            DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.doNotInstallKakaoTalk, false);
        } else {

            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            kakaoLink.openKakaoAppLink(activity, "http://link.kakao.com/?", recommendAppDTO.introduceApp, recommendAppDTO.storeLink.packageName, appVersion, recommendAppDTO.appName, "UTF-8", getKakaoTalkMeta(activity, recommendAppDTO, null));
        }
    }

    /**
     * The post is just the store download link. The Throwable catch also covers a failed version
     * lookup inside the call; in that case nothing is shared and the keyboard is not hidden.
     */
    private void shareKakaoStory(final FragmentActivity activity, final RecommendAppDTO recommendAppDTO) {
        StoryLink storyLink = StoryLink.getLink(activity);
        if (!storyLink.isAvailableIntent()) {
            DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
        } else {
            try {
                storyLink.openKakaoLink(activity, recommendAppDTO.storeLink.getDownloadedStoreLink(), activity.getPackageName(), activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, recommendAppDTO.madeBy, "UTF-8", getKakaoStoryMeta(recommendAppDTO));
                CommonUtil.hideKeyboard(activity, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares the request-fandom text, the artist name and the vote percentage; the install URL in
     * the meta is the vote's deep link.
     */
    private void shareKakaoTalk(final FragmentActivity activity, final ArtistVoteDTO dto) {
        KakaoLinkOld kakaoLink = KakaoLinkOld.getLink(activity);
        // Formats voteCount divided by maxVote, times 100.0, to two decimals and adds the
        // completion suffix; a ratio of 0.185 gives "18.50" and the suffix. String.format uses the
        // default locale, so the decimal separator can be a comma. It is computed before the
        // availability check, so it runs even when KakaoTalk cannot be reached.
        String votePercent = String.format("%.2f", dto.voteCount / dto.maxVote * 100.0) + activity.getString(R.string.VotePercentComplete);
        if (!kakaoLink.isAvailableIntent()) {
            DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.doNotInstallKakaoTalk, false);
        } else {

            String appVersion = "";
            try {
                PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersion = i.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            RecommendAppDTO appDTO = getThisAppDTO(activity);
            kakaoLink.openKakaoAppLink(activity, "http://link.kakao.com/?", activity.getString(R.string.openRequestFandom) + " " + dto.name + " " + votePercent, appDTO.storeLink.packageName, appVersion, getThisAppDTO(activity).appName, "UTF-8", getKakaoTalkMeta(activity, getThisAppDTO(activity), dto));
        }
    }

    /**
     * Same percentage text as the KakaoTalk vote share.
     */
    private void shareKakaoStory(final FragmentActivity activity, final ArtistVoteDTO dto) {
        StoryLink storyLink = StoryLink.getLink(activity);
        String votePercent = String.format("%.2f", dto.voteCount / dto.maxVote * 100.0) + activity.getString(R.string.VotePercentComplete);
        if (!storyLink.isAvailableIntent()) {
            DialogUtil.getInstance().showErrorDialog(activity, R.string.doNotInstallKakaoStory);
        } else {
            try {
                // The deep link is appended directly after the percentage text with no separator.
                // Any Throwable, including a failed version lookup, is printed and nothing is
                // shared.
                storyLink.openKakaoLink(activity, activity.getString(R.string.openRequestFandom) + " " + dto.name + " " + votePercent + getDeeplink(activity, dto.artistID, dto), activity.getPackageName(), activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, getThisAppDTO(activity).madeBy, "UTF-8", getKakaoStoryMeta(getThisAppDTO(activity)));

                CommonUtil.hideKeyboard(activity, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a one-element list with a single map for Android phones. Without a message object the
     * install URL is the store link and the execute URL comes from the DTO; with one, the install
     * URL is the item's deep link and the execute URL is empty. The Hashtable capacity of 1 is
     * only an initial size and grows as the four keys are added.
     */
    private ArrayList<Map<String, String>> getKakaoTalkMeta(final Activity activity, final RecommendAppDTO recommendAppDTO, final Object messageDTO) {

        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
        String playStoreLink = recommendAppDTO.storeLink.getDownloadedStoreLink();
        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        if (messageDTO == null) {
            metaInfoAndroid.put("installurl", playStoreLink);
            metaInfoAndroid.put("executeurl", recommendAppDTO.getExecuteurl());
        } else {
            metaInfoAndroid.put("installurl", getDeeplink(activity, recommendAppDTO.artistID, messageDTO));
            metaInfoAndroid.put("executeurl", "");
        }
        metaInfoArray.add(metaInfoAndroid);

        return metaInfoArray;
    }

    /**
     * Every DTO field read here must be non-null, because Hashtable rejects null values. The image
     * goes in as a one-element array under "imageurl", the same shape the public shareKakaoStory
     * builds.
     */
    private Map<String, Object> getKakaoStoryMeta(final RecommendAppDTO recommendAppDTO) {

        Map<String, Object> urlInfoAndroid = new Hashtable<>(1);
        urlInfoAndroid.put("title", recommendAppDTO.appName);
        urlInfoAndroid.put("desc", recommendAppDTO.introduceApp);
        urlInfoAndroid.put("imageurl", new String[]{recommendAppDTO.imageLink});
        urlInfoAndroid.put("type", "article");

        return urlInfoAndroid;
    }

    /**
     * Uses the native dialog when the installed Facebook app can present SHARE_DIALOG; otherwise
     * the same fields go into a bundle for the web feed dialog. The picture is set only when the
     * image link is non-empty.
     */
    private void shareFacebook(final FandomBaseActivityForShare activity, final RecommendAppDTO dto) {

        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            // Facebook sharing
            FacebookDialog.ShareDialogBuilder builder =
                    new FacebookDialog.ShareDialogBuilder(activity)
                            .setPlace(activity.getString(R.string.app_name))
                            .setName(dto.appName)
                            .setDescription(dto.introduceApp)
                            .setLink(dto.storeLink.getDownloadedStoreLink());
            if (dto.imageLink != null && dto.imageLink.length() > 0) {
                builder.setPicture(dto.imageLink);
            }

            FacebookDialog shareDialog = builder.build();

            // present() starts the native dialog and returns its pending call; handing it to the
            // activity's UI helper lets that helper match the result when control returns to the
            // activity.
            activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
        } else {
            // 웹 페이스북 sharing
            Bundle params = new Bundle();
            params.putString("place", activity.getString(R.string.app_name));
            params.putString("name", dto.appName);
            params.putString("description", dto.introduceApp);
            params.putString("link", dto.storeLink.getDownloadedStoreLink());
            if (dto.imageLink != null && dto.imageLink.length() > 0) {
                params.putString("picture", dto.imageLink);
            }
            shareFacebookWeb(activity, params);
        }
    }

    /**
     * The link data is the String "<linkType>_<index>_<tagPresetID>": linkType "photo", index 5
     * and preset 3 give "?data=<artistID>_photo_5_3". The image URL is the picture, the author the
     * description, and the caption is a single space.
     */
    private void shareFacebook(final FandomBaseActivityForShare activity, final String artistID, final String url, final String author, final String linkType, final long index, final int tagPresetID) {

        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            // Facebook sharing
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
                    .setPlace(activity.getString(R.string.app_name))
                    .setLink(getDeeplink(activity, artistID, new String(linkType + "_" + index + "_" + tagPresetID)))
                    .setPicture(url)
                    .setName(activity.getString(R.string.app_name))
                    .setDescription(author)
                    .setCaption(" ")
                    .build();

            activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
        } else {
            // 웹 페이스북 sharing
            Bundle params = new Bundle();
            params.putString("place", activity.getString(R.string.app_name));
            params.putString("link", getDeeplink(activity, artistID, new String(linkType + "_" + index + "_" + tagPresetID)));
            params.putString("picture", url);
            params.putString("name", activity.getString(R.string.app_name));
            params.putString("description", author);
            params.putString("caption", " ");
            shareFacebookWeb(activity, params);
        }
    }

    /**
     * A message with no image shows the fixed logo instead. The native dialog uses the message
     * name as title and the app name as description; the web bundle puts the app name in "name"
     * and the message name in "description".
     */
    private void shareFacebook(final FandomBaseActivityForShare activity, final MessageDTO messageDTO) {

        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            // Facebook sharing
            FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(activity)
                    .setName(messageDTO.name)
                    .setCaption(messageDTO.content)
                    .setDescription(activity.getString(R.string.app_name))
                    .setLink(getDeeplink(activity, messageDTO.artistID, messageDTO));
            if (messageDTO.imageLink != null && messageDTO.imageLink.length() > 0) {
                builder = builder.setPicture(messageDTO.imageLink);
            } else {
                builder = builder.setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
            }
            FacebookDialog shareDialog = builder.build();

            activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
        } else {
            // 웹 페이스북 sharing
            Bundle params = new Bundle();
            params.putString("place", activity.getString(R.string.app_name));
            params.putString("link", getDeeplink(activity, messageDTO.artistID, messageDTO));
            params.putString("name", activity.getString(R.string.app_name));
            params.putString("description", messageDTO.name);
            params.putString("caption", messageDTO.content);
            if (messageDTO.imageLink != null && messageDTO.imageLink.length() > 0) {
                params.putString("picture", messageDTO.imageLink);
            } else {
                params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
            }
            shareFacebookWeb(activity, params);
        }
    }

    /**
     * Title, time-and-place text and description come from the schedule; the picture is always the
     * fixed logo, on both the native and the web path.
     */
    private void shareFacebook(final FandomBaseActivityForShare activity, final ScheduleDTO dto) {

        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            // Facebook sharing
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
                    .setPlace(activity.getString(R.string.app_name))
                    .setLink(getDeeplink(activity, "" + dto.artistID, dto))
                    .setName(dto.title)
                    .setDescription(dto.toTimePlaceString(activity))
                    .setCaption(dto.description)
                    .setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png")
                    .build();

            activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
        } else {
            // 웹 페이스북 sharing
            Bundle params = new Bundle();
            params.putString("place", activity.getString(R.string.app_name));
            params.putString("link", getDeeplink(activity, "" + dto.artistID, dto));
            params.putString("name", dto.title);
            params.putString("description", dto.toTimePlaceString(activity));
            params.putString("caption", dto.description);
            params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
            shareFacebookWeb(activity, params);
        }
    }

    /**
     * The percentage is formatted exactly as in the Kakao vote shares and goes into the caption
     * after the artist name.
     */
    private void shareFacebook(final FandomBaseActivityForShare activity, final ArtistVoteDTO dto) {
        String votePercent = String.format("%.2f", dto.voteCount / dto.maxVote * 100.0) + activity.getString(R.string.VotePercentComplete);
        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            // Facebook sharing
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
                    .setPlace(activity.getString(R.string.app_name))
                    .setLink(getDeeplink(activity, dto.artistID, dto))
                    .setName(activity.getString(R.string.openRequestFandom))
                    .setDescription(getThisAppDTO(activity).appName)
                    .setCaption(dto.name + " " + votePercent)
                    .setPicture("https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png")
                    .build();

            activity.getUiHelper().trackPendingDialogCall(shareDialog.present());
        } else {
            // 웹 페이스북 sharing
            Bundle params = new Bundle();
            params.putString("place", activity.getString(R.string.app_name));
            params.putString("link", getDeeplink(activity, dto.artistID, dto));
            params.putString("name", activity.getString(R.string.openRequestFandom));
            params.putString("description", getThisAppDTO(activity).appName);
            params.putString("caption", dto.name + " " + votePercent);
            params.putString("picture", "https://lh3.googleusercontent.com/-_kpZ59Lpe0M/VFM12JCDBRI/AAAAAAAAAAc/-Ry1rKJuzE8/s512/logo_512.png");
            shareFacebookWeb(activity, params);
        }
    }

    /**
     * Shares at once when an open active session exists; otherwise opens one with login UI and
     * shares from the callback, and only if the session it reports is opened. A login exception is
     * printed and, unless the session is open anyway, nothing is shared.
     */
    private void shareFacebookWeb(final FandomBaseActivityForShare activity, final Bundle params) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            shareFacebookWebImpl(activity, session, params);
        } else {
            facebookLogin(activity, new Session.StatusCallback() {
                @Override
                public void call(Session sessionCallback, SessionState state, Exception exception) {
                    if (exception != null) {
                        System.out.println("FacebookLogin Exception : " + exception);
                    }
                    if (sessionCallback.isOpened()) {
                        shareFacebookWebImpl(activity, sessionCallback, params);
                    }
                }
            });
        }
    }

    /**
     * The feed dialog is shown immediately. On completion a cancel by the user is silent, any
     * other error shows the connectFail toast, and success shows nothing.
     */
    private void shareFacebookWebImpl(final FandomBaseActivityForShare activity, final Session sessionCallback, final Bundle params) {
        WebDialog feedDialog = new WebDialog.FeedDialogBuilder(activity, sessionCallback, params).setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                    }
                }
            }
        })
                .build();
        feedDialog.show();
    }

    /**
     * Passing true allows the login UI, so a user without a saved session is asked to log in; the
     * callback receives each state the session reaches.
     */
    public void facebookLogin(final FandomBaseActivity activity, Session.StatusCallback statusCallback) {
        Session.openActiveSession(activity, true, statusCallback);
    }

    /**
     * Offers two actions keyed by string resources: open or install the recommended app, or open
     * the share menu for it through shareApp.
     */
    public void runOrShareApp(final FandomBaseActivityForShare activity, final RecommendAppDTO recommendAppDTO, final FandomInfoDTO fandomInfoDTO) {
        Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.shareFandom, new int[]{R.string.downloadOrExecuteApp, R.string.recommendThisApp});
        fm_Dlg_Listview.setOnItemClickListener(new DlgListviewOnItemClickListener() {
            @Override
            public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment fragment) {
                if (id == R.string.downloadOrExecuteApp) {
                    startActivityDownloadOrExecute(activity, recommendAppDTO, fandomInfoDTO);
                } else if (id == R.string.recommendThisApp) {
                    shareApp(activity, recommendAppDTO);
                }
                fragment.dismiss();
            }
        });
        fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /**
     * Returns silently without a DTO or store link. Launches the app when its package is
     * installed, passing the fandom info along; otherwise opens its store page.
     */
    private void startActivityDownloadOrExecute(Activity activity, RecommendAppDTO recommendAppDTO, FandomInfoDTO fandomInfoDTO) {
        if (recommendAppDTO == null || recommendAppDTO.storeLink == null) {
            return;
        }
        boolean isTargetExist = CommonUtil.isPackageInstalled(activity, recommendAppDTO.storeLink.packageName);
        if (isTargetExist) {
            CommonUtil.startAnotherPackage(activity, fandomInfoDTO, recommendAppDTO.storeLink.packageName);
        } else {
            CommonUtil.connectStore(activity, recommendAppDTO.storeLink);
        }
    }

    /**
     * Adapts the given target list to dialog rows; it keeps a reference to that list, so the list
     * must not change while the dialog is shown.
     */
    private static class ShareAdapter extends BaseAdapter {

        private ArrayList<ShareTo> arrShareTos;
        private LayoutInflater inflater;

        public ShareAdapter(final Context context, final ArrayList<ShareTo> arrShareTos) {
            this.arrShareTos = arrShareTos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.arrShareTos.size();
        }

        @Override
        public ShareTo getItem(final int position) {
            return this.arrShareTos.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The id is the target's label resource rather than the position, which is what lets
            // every dispatcher compare the clicked id with R.string constants.
            return this.arrShareTos.get(position).getString();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            // A new row is inflated only when there is no view to recycle; its views are cached in
            // a ViewHolder stored as the tag, so recycled rows skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.listitem_dlg_text_leftimg, parent, false);
                viewHolder.tvText = (TextView) view.findViewById(R.id.tvText);
                viewHolder.ivImg = (ImageView) view.findViewById(R.id.ivImg);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ShareTo shareTo = this.getItem(position);
            // Sets both the label and the icon on every call, because a recycled row may still
            // show another target's text and image.
            if (shareTo != null) {
                viewHolder.tvText.setText(shareTo.getString());
                viewHolder.ivImg.setImageResource(shareTo.getIcon());
            }
            return view;
        }

        class ViewHolder {
            TextView tvText;
            ImageView ivImg;
        }

    }


}
