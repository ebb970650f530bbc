/*
 * Main and sub text for a shop item, with start and end Calendars.
 */
package io.bluemoon.db.dto;

import java.util.Calendar;

public class ShopItemOffTextDTO {
    public String mainText;
    public String subText;
    public Calendar start;
    public Calendar end;

    @Override
    public String toString() {
        return "ShopItemOffTextDTO [mainText=" + mainText + ", subText=" + subText + ", start=" + start + ", end=" + end + "]";
    }


}
