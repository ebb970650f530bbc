/*
 * Talk categories, each with a stored numeric code and a string resource for its title, with
 * lookups in both directions. Any lookup that finds no match falls back to ETC.
 */
package io.bluemoon.db.dto;

import com.daltator.fandomMainLibrary.R;

public enum TalkCategory {
	BROADCAST(1) {
		@Override
		public int getTitleID() {
			return R.string.broadcast;
		}
	},
	DATA(2) {
		@Override
		public int getTitleID() {
			return R.string.data;
		}
	},
	ETC(0){
		@Override
		public int getTitleID() {
			return R.string.etc;
		}
	};

	public int value;

	TalkCategory(int value) {
		this.value = value;
	}

	public abstract int getTitleID();

	/**
	 * Scans every constant; an unknown code such as 5 returns ETC instead of null.
	 */
	public static TalkCategory fromValue(int value){
		TalkCategory result = null;
		for(TalkCategory category: TalkCategory.values()){
			if( category.value == value ){
				result = category;
			}
		}
		if( result == null ){
			result = TalkCategory.ETC;
		}
		return result;
	}

	/**
	 * Matches on the resource ID each constant returns, defaulting to ETC when none matches.
	 */
	public static TalkCategory fromTitleID(int titleID){
		TalkCategory result = null;
		for(TalkCategory value: TalkCategory.values()){
			if( value.getTitleID() == titleID ){
				result = value;
			}
		}
		if( result == null ){
			result = TalkCategory.ETC;
		}
		return result;
	}
}
