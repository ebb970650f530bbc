/*
 * Fills a two-column grid of lock screen background images, loading each item's cached file
 * through the shared image loader. Each cell also shows its select or delete mark from
 * AdapSelectBase. Cell width is half the screen minus a margin, and height keeps the screen's
 * aspect ratio; both are computed once and cached.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.DimUtil;

import java.io.File;

public class AdapSelectBG extends AdapSelectBase
{

	public AdapSelectBG(Context context, FileCache.CacheFolder cacheFolder )
	{
		super( context, cacheFolder );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_lsf_select_bg, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.ivLsBG = (FRoundedImageView) convertView.findViewById(R.id.ivLsBG);
			// Crops the image to fill the cell. The size casts below need ivLsBG's parent in the
			// layout to be a FrameLayout, and sizes are applied only when a row is first inflated.
			viewHolder.ivLsBG.setScaleType(ImageView.ScaleType.CENTER_CROP);

			((FrameLayout.LayoutParams)viewHolder.ivLsBG.getLayoutParams()).width = getWidth();
			((FrameLayout.LayoutParams)viewHolder.ivLsBG.getLayoutParams()).height = getHeight();

			viewHolder.ivLsImg_Check = (ImageView) convertView.findViewById(R.id.ivLsImg_Check);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LockScreenImgDTO dto = list.get(position);
		
		if ( viewHolder != null && dto != null )
		{
			File f = FileCache.getInstance(context).getFile( cacheFolder , dto.getFilename());
			
			// If the cached file is missing, neither the mark nor the image is updated for this
			// position.
			if ( f.exists() ) 
			{
				boolean flag = getFlag(position);
				showFlag(viewHolder.ivLsImg_Check, flag);

				imageLoader.displayImage(AUIL_Util.addFileSchema(f), viewHolder.ivLsBG );
			}
		}
		
		return convertView;
	}

	/**
	 * 0 means not yet computed; once set, the value is kept for the life of the adapter.
	 */
	int itemHeight=0;
	public int getHeight()
	{
		if ( itemHeight == 0 )
		{
			int sw = DimUtil.getScreenWidth(context);
			float sh = (float)DimUtil.getScreenHeight(context);

			int margin = (int) DimUtil.getPxByDp(context, 28);

			// Example: a 1080 by 1920 screen with an 84-pixel margin gives gw = 498 and a height
			// of 1920 / 1080 * 498 = 885 after truncation.
			int gw = (sw-margin)/2;

			// Keep the screen's aspect ratio for the two-column grid item
			itemHeight = (int) (sh/(float)sw*gw);
		}

		return itemHeight;
	}

	int itemWidth=0;
	public int getWidth()
	{
		if ( itemWidth == 0 )
		{
			int sw = DimUtil.getScreenWidth(context);
			int margin = (int) DimUtil.getPxByDp(context, 28);

			itemWidth = (sw-margin)/2 ;
		}

		return itemWidth;
	}

	public class ViewHolder
	{
		FRoundedImageView ivLsBG;
		ImageView ivLsImg_Check;
	}

}
