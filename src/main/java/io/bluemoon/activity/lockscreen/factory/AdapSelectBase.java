package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for selectable image grids. list, arrSelectFlag and arrDeleteFlag are parallel and matched
 * by position.
 */
public class AdapSelectBase extends BaseAdapter
{
	Context context;

	FileCache.CacheFolder cacheFolder;

	List<LockScreenImgDTO> list = new ArrayList<LockScreenImgDTO>();

	//Select flag of each items
	//Flag : selected = true, unselected = false
	ArrayList<Boolean> arrSelectFlag = new ArrayList<Boolean>();

	//Delete flag of each items
	//Flag : set for delete = true, not set = false
	ArrayList<Boolean> arrDeleteFlag = new ArrayList<Boolean>();

	//Save working mode(Select, Delete)
	LockScreenFactoryBaseActivity.Mode mode = LockScreenFactoryBaseActivity.Mode.Select;

	ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapSelectBase(Context context, FileCache.CacheFolder cacheFolder )
	{
		this.context = context;
		this.cacheFolder = cacheFolder;
	}

	/**
	 * Only a select flag is appended here. Delete flags are rebuilt by addAll and by
	 * setMode(Delete).
	 */
	public void add(LockScreenImgDTO lockScreenImgDTO)
	{
		list.add(lockScreenImgDTO);

		//selected default
		arrSelectFlag.add(true);
	}

	public void addAll(ArrayList<LockScreenImgDTO> arrayList, ArrayList<Boolean> arrSelectFlag)
	{
		list.addAll(arrayList);

		// Expects one select flag per item in arrayList.
		this.arrSelectFlag.addAll(arrSelectFlag);

		arrDeleteFlag.clear();

		for ( int i = 0 ; i < arrSelectFlag.size() ; i++ )
			arrDeleteFlag.add(false);

	}

	/**
	 * reset objects
	 */
	public void clear()
	{
		list.clear();
		arrSelectFlag.clear();
		arrDeleteFlag.clear();
	}

	/**
	 * Set mode
	 * If mode changed to Delete mode, reset delete flag to false.
	 * @param mode
	 */
	public void setMode(LockScreenFactoryBaseActivity.Mode mode)
	{
		// Entering Delete mode clears any earlier delete marks. Returning to Select keeps the
		// select flags as they were.
		if ( mode == LockScreenFactoryBaseActivity.Mode.Delete )
		{
			arrDeleteFlag.clear();

			for (int i = 0 ; i < arrSelectFlag.size() ; i++)
				arrDeleteFlag.add(false);
		}

		this.mode = mode;
	}

	/**
	 * Remove all src ArrayList items
	 * @param list
	 */
	public void removeAll(ArrayList<LockScreenImgDTO> list)
	{
		// Walks backwards so that removing index i does not shift the indices still to visit. The
		// flags are removed at the same index to stay aligned.
		for ( int i = this.list.size() - 1 ; i >= 0 ; i-- )
		{
			// contains compares by the DTO's equals.
			if ( list.contains(this.list.get(i)) )
			{
				this.list.remove(i);

				if ( i < arrSelectFlag.size() )
					arrSelectFlag.remove(i);

				if ( i < arrDeleteFlag.size() )
					arrDeleteFlag.remove(i);
			}
		}
	}

	/**
	 * Return list.size();
	 * @return
     */
	public int size()
	{
		return list.size();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public LockScreenImgDTO getItem(int position)
	{
		return list.get(position);
	}

	/**
	 * Return flag
	 * param position list position
	 * @return flag of the item for the current mode, false if out of range
	 */
	public boolean getFlag(int position)
	{
		//select mode
		if ( mode == LockScreenFactoryBaseActivity.Mode.Select && position < arrSelectFlag.size() )
			return arrSelectFlag.get(position);

		//arrDeleteFlag
		if (position < arrDeleteFlag.size()  )
			return arrDeleteFlag.get(position);

		return false;
	}

	/**
	 * Set flag
	 * @param position list position
	 * @param flag selected or unselcted
	 * @return previous flag
     */
	public boolean setFlag(int position, boolean flag)
	{
		//select mode
		if ( mode == LockScreenFactoryBaseActivity.Mode.Select )
			return arrSelectFlag.set(position, flag);
		else
			return arrDeleteFlag.set(position, flag);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Returns convertView unchanged. Subclasses build the actual item views.
		return convertView;
	}

	/**
	 * Show flag each mode, with flag
	 * @param iv
	 * @param flag
	 */
	void showFlag(ImageView iv, boolean flag)
	{
		//Select mode
		if ( mode == LockScreenFactoryBaseActivity.Mode.Select )
		{
			if ( flag )
				iv.setImageResource(R.drawable.but_check_b_c_selector);
			else
				iv.setImageResource(R.drawable.but_check_g_c_selector);
		}
		else //Delete mode
		{
			if ( flag )
				iv.setImageResource(R.drawable.but_trashcan_c_act_selector);
			else //Unselected
				iv.setImageResource(R.drawable.but_trashcan_c_selector);
		}
	}
}
