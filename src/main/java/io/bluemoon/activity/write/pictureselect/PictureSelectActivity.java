package io.bluemoon.activity.write.pictureselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.pictureselect.fragment.FandomAlbumFragment;
import io.bluemoon.activity.write.pictureselect.fragment.GridFragment;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.ImageInfoDTO;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures from the phone's camera folder or from the fandom album.
 * Extras: "artistID" (the fandom of the album), "multiSelect" (more than one picture; default one, which ends the pick).
 * The result holds the picked phone files as Uris and the picked album pictures as ImageInfoDTOs.
 */
public class PictureSelectActivity extends FandomBaseActivity implements View.OnClickListener,
		GridFragment.OnGridFragmentListener, FandomAlbumFragment.OnFragmentInteractionListener {

	public static final String MULTI_SELECT = "multiSelect";
	public static final String SELECTED_URIS = "selectedUris";
	public static final String SELECTED_IMAGE_INFOS = "selectedImageInfos";

	private boolean isMultiSelect = false;
	private final ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	private final ArrayList<ImageInfoDTO> selectedImageInfos = new ArrayList<ImageInfoDTO>();

	private Button btnGallery, btnFandomAlbum;
	private GridFragment fmGallery;
	private FandomAlbumFragment fmFandomAlbum;

	/** the picked file of the phone, or null */
	public static Uri getSingleSelectUriFromIntent(Intent data) {
		ArrayList<Uri> uris = data != null ? data.<Uri>getParcelableArrayListExtra(SELECTED_URIS) : null;
		return uris != null && uris.size() > 0 ? uris.get(0) : null;
	}

	/** the url of the picked picture of the fandom album, or null */
	public static String getSingleSelectUrlStringFromIntent(Intent data) {
		ArrayList<ImageInfoDTO> infos = data != null ? data.<ImageInfoDTO>getParcelableArrayListExtra(SELECTED_IMAGE_INFOS) : null;
		return infos != null && infos.size() > 0 ? infos.get(0).url : null;
	}

	public PictureSelectActivity() {
		super(R.layout.activity_picture_select, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.picture);

		isMultiSelect = getIntent().getBooleanExtra(MULTI_SELECT, false);

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnFandomAlbum = (Button) findViewById(R.id.btnFandomAlbum);
		btnGallery.setOnClickListener(this);
		btnFandomAlbum.setOnClickListener(this);

		File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		fmGallery = GridFragment.newInstance(cameraDir.getAbsolutePath());
		fmFandomAlbum = FandomAlbumFragment.newInstance(true);

		showTab(fmGallery);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnGallery) {
			showTab(fmGallery);
		} else if (v.getId() == R.id.btnFandomAlbum) {
			showTab(fmFandomAlbum);
		}
	}

	private void showTab(Fragment fm) {
		getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fm).commit();
		btnGallery.setSelected(fm == fmGallery);
		btnFandomAlbum.setSelected(fm == fmFandomAlbum);
	}

	/** ends the pick: RESULT_OK with what is picked, or cancelled when nothing is */
	private void finishWithResult() {
		if (selectedUris.isEmpty() && selectedImageInfos.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(SELECTED_URIS, selectedUris);
			data.putParcelableArrayListExtra(SELECTED_IMAGE_INFOS, selectedImageInfos);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** the "select" button of the fragments and the back key */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	// ---------- pictures of the phone ----------

	@Override
	public void onGridItemClickListener(GridFragment.GridImageItem gridImageItem) {
		Uri uri = Uri.fromFile(gridImageItem.imageFile);
		if (!isMultiSelect) {
			selectedUris.clear();
			selectedImageInfos.clear();
			selectedUris.add(uri);
			finishWithResult();
		} else if (gridImageItem.selected) {
			selectedUris.remove(uri);
		} else {
			selectedUris.add(uri);
		}
	}

	@Override
	public void onGridItemLongClickListener(GridFragment.GridImageItem parent) {
	}

	@Override
	public ArrayList<Uri> getSelectedUries() {
		return selectedUris;
	}

	// ---------- pictures of the fandom album ----------

	@Override
	public void onFandomAlbumItemClickListener(ImageInfoDTO item, int position) {
		if (!isMultiSelect) {
			selectedUris.clear();
			selectedImageInfos.clear();
			selectedImageInfos.add(item);
			finishWithResult();
			return;
		}

		ImageInfoDTO selected = findSelected(item.url);
		if (selected != null)
			selectedImageInfos.remove(selected);
		else
			selectedImageInfos.add(item);
	}

	@Override
	public void onFandomAlbumItemLongClickListener(ArtistImageDTO item) {
	}

	@Override
	public ArrayList<ImageInfoDTO> getSelectedImageInfoDTO() {
		return selectedImageInfos;
	}

	@Override
	public boolean isSelected(ArtistImageDTO dto) {
		return findSelected(dto.url) != null;
	}

	private ImageInfoDTO findSelected(String url) {
		for (ImageInfoDTO info : selectedImageInfos) {
			if (info.url != null && info.url.equals(url))
				return info;
		}
		return null;
	}
}
