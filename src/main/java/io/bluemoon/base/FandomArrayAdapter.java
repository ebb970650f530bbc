/*
 * ArrayAdapter with a getLayoutInflater helper and addAll overloads that also work below API 11,
 * where ArrayAdapter has no addAll.
 */
package io.bluemoon.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

public class FandomArrayAdapter<T> extends ArrayAdapter<T> {
	
	public FandomArrayAdapter(Context context, int resource) {
		super(context, resource);
	}
	
    public FandomArrayAdapter(Context context, int resource, List<T> objects) {
    	super(context, resource, objects);
    }
    
    /**
     * Looks up a declared field named mInflater on this object's runtime class by reflection. If
     * the lookup or the read throws, a new inflater from the adapter's context is returned
     * instead.
     */
    public LayoutInflater getLayoutInflater() {
        LayoutInflater layoutInflater;
        try {
            final Class<?> arrayAdapterClass = super.getClass();
            final Field field_LayoutInflater = arrayAdapterClass.getDeclaredField("mInflater");
            field_LayoutInflater.setAccessible( true );
            layoutInflater = (LayoutInflater) field_LayoutInflater.get(this);
        } catch (Exception e) {
            layoutInflater = LayoutInflater.from( getContext() );
        }
        return layoutInflater;
    }

    /**
     * Below API 11 the items are added one by one with automatic notification off. A single
     * notifyDataSetChanged then refreshes the list and turns automatic notification back on.
     */
    @TargetApi(11)
    public void addAll(Collection<? extends T> collection) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.addAll(collection);
        } else {
            setNotifyOnChange(false);
            for (T item : collection)
                super.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Same fallback as the collection overload, applied to a varargs array.
     */
    @TargetApi(11)
    public void addAll(T... items) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.addAll(items);
        } else {
            setNotifyOnChange(false);
            for (T item : items)
                super.add(item);
            notifyDataSetChanged();
        }
    }
}
