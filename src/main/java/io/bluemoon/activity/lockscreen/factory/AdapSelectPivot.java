/*
 * Fills a three-column grid of square lock screen pivot images from the file cache, drawing the
 * same select or delete marks as AdapSelectBG through AdapSelectBase. A frame drawable is set as
 * both foreground and background of each image. The square side is computed once from the screen
 * width.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;
import com.dogmalabs.foregroundviews.FImageView;

import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.DimUtil;

import java.io.File;

public class AdapSelectPivot extends AdapSelectBase
{
	public AdapSelectPivot(Context context, FileCache.CacheFolder cacheFolder)
	{
		super(context, cacheFolder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_lsf_select_pivot, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.ivLsPivot = (FImageView) convertView.findViewById(R.id.ivLsPivot);
			viewHolder.ivLsImg_Check = (ImageView) convertView.findViewById(R.id.ivLsImg_Check);

			viewHolder.ivLsPivot.setForeground(context.getResources().getDrawable(R.drawable.fg_ls_pivot));
			viewHolder.ivLsPivot.setBackgroundResource(R.drawable.fg_ls_pivot);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.ivLsPivot.getLayoutParams();

			// The size is applied only on inflation, and the cast above needs ivLsPivot's parent
			// in the layout to be a FrameLayout.
			params.height = getSize();
			params.width = getSize();

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LockScreenImgDTO dto = list.get(position);

		if (viewHolder != null && dto != null)
		{
			File f = FileCache.getInstance(context).getFile(cacheFolder, dto.getFilename());

			// A missing cache file leaves the row's mark and image as they were.
			if (f.exists())
			{
				boolean flag = getFlag(position);

				showFlag(viewHolder.ivLsImg_Check, flag);

				imageLoader.displayImage(AUIL_Util.addFileSchema(f), viewHolder.ivLsPivot );
			}
		}

		return convertView;
	}

	/**
	 * 0 means not yet computed. Example: a 1080-pixel screen with a 54-pixel margin gives (1080 -
	 * 54) / 3 = 342 per side.
	 */
	int itemSize = 0;
	public int getSize()
	{
		if ( itemSize == 0 )
		{
			int sw = DimUtil.getScreenWidth(context);
			int margin = (int) DimUtil.getPxByDp(context, 18);

			itemSize = (sw - margin) / 3;
		}

		return itemSize;
	}

	public class ViewHolder
	{
		FImageView ivLsPivot;
		ImageView ivLsImg_Check;
	}
}
