/*
 * Extends the basic artist record with display details: image link, debut and team info, store
 * link, an in-memory Bitmap, registration date, ranking, app introduction, search keyword and
 * daily and weekly figures. It adds no methods besides toString.
 */
package io.bluemoon.db.dto;

import android.graphics.Bitmap;

import java.util.Arrays;

public class FandomInfoDTO extends FandomInfoBaseDTO {

    /** 이미지 링크 */
    public String imageLink;
    
    /** 데뷔정보 */
    public String debutInfo;

    /** 팀 정보 */
    public String teamInfo;

    /** 스토어 링크 */
    public StoreLink storeLink;

    /** 이미지 */
    public Bitmap bmArtist;

    /** 팬덤 등록 날짜 */
    public String registrationDate;

    /** 랭킹 */
    public int popularityRating;

    /** 앱 소개 */
    public String introduceApp;

    /** 등록 키워드 */
    public String searchKeyword;

    /** 일별 */
    public int[] daily = new int[4];

    /** 주간  */
    public int[] weekly = new int[4];

    public String languageCode;

    @Override
    public String toString() {
        // daily and weekly go through Arrays.toString so their four numbers print, e.g. [0, 0, 0,
        // 0] for a fresh object, rather than an array reference.
        return "FandomInfoDTO [imageLink=" + imageLink
                + ", debutInfo=" + debutInfo + ", teamInfo=" + teamInfo
                + ", storeLink=" + storeLink + ", bmArtist=" + bmArtist
                + ", registrationDate=" + registrationDate
                + ", popularityRating=" + popularityRating + ", introduceApp="
                + introduceApp + ", searchKeyword=" + searchKeyword + ", daily="
                + Arrays.toString(daily) + ", weekly=" + Arrays.toString(weekly)
                + "]";
    }


}
