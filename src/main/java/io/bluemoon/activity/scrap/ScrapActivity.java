package io.bluemoon.activity.scrap;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * Scraps: puts an item into one of the user's collections (Fm_ScrapItem), or shows the items of a collection (Fm_ScrapMain).
 */
public class ScrapActivity extends FandomBaseActivityForShare {

	public ScrapActivity() {
		super(R.layout.activity_scrap, R.id.flMain);
	}

	/** choose the collection to put dto (a post or a picture) into */
	public static void startActivityScrapItem(FandomBaseActivity activity, ScrapItemDTO dto) {
		Intent intent = new Intent(activity, ScrapActivity.class);
		intent.putExtra(ScrapItemDTO.NAME, dto);
		// The picture also goes as its own extra so Fm_ScrapItem can send its url.
		if (dto.data instanceof ArtistImageDTO)
			intent.putExtra(ArtistImageDTO.CLASS_NAME, (ArtistImageDTO) dto.data);
		activity.startActivity(intent);
	}

	/** show the items of a collection */
	public static void startActivityCollection(FandomBaseActivity activity, ScrapCollectionDTO dto) {
		Intent intent = new Intent(activity, ScrapActivity.class);
		intent.putExtra(ScrapCollectionDTO.NAME, dto);
		activity.startActivity(intent);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		// The args are kept for onCreate, which picks the fragment from them.
		this.args = args;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may already have finished the activity; nothing more is set up then.
		if (isFinishing())
			return;


		// A collection takes precedence over an item; with neither one, the activity closes.
		if (args != null && args.getParcelable(ScrapCollectionDTO.NAME) != null)
			replaceMainFragment(Fm_ScrapMain.class, args, false);
		else if (args != null && args.getParcelable(ScrapItemDTO.NAME) != null)
			replaceMainFragment(Fm_ScrapItem.class, args, false);
		else
			finish();
	}

	/** after an item was put into dto: show that collection instead of the choice */
	public void showCollection(ScrapCollectionDTO dto) {
		Bundle b = new Bundle();
		b.putParcelable(ScrapCollectionDTO.NAME, dto);
		// Replaces the choice list (Fm_ScrapItem) with the collection the item went into.
		replaceMainFragment(Fm_ScrapMain.class, b, false, true);
	}

	/** a picture, or a post's first picture, full size; a post without pictures as text */
	public void startShowItem(ScrapItemDTO dto) {
		ContentImage image = null;
		// A picture item opens full size directly.
		if (dto.isImage(true)) {
			image = ContentImage.fromArtistImageDTO((ArtistImageDTO) dto.data);
		} else if (dto.isMessage(true)) {
			MessageDTO messageDTO = (MessageDTO) dto.data;
			ContentImage first = messageDTO.getFirstImage();
			// A post's first image is shown only when it has a url; otherwise the post's first
			// text is shown in a dialog.
			if (first.imageInfoDTO != null && !StringUtil.isEmpty(first.imageInfoDTO.url))
				image = first;
			else
				DialogUtil.getInstance().showSingleDialog(this, 0, messageDTO.getFirstText(), false, true, null);
		}

		// Any other item type opens nothing.
		if (image != null)
			Fm_MessageFullImg.replaceFragment(this, image);
	}
}
