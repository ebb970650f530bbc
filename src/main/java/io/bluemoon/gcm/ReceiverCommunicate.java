/*
 * Forwards a communicate push to the open communicate screen and does nothing else. When
 * CommunicateBaseActivity is not live, the push is dropped without being stored or announced.
 * Otherwise the extras are copied into a string map and parsed into a CommunicateDTO. The message
 * is discarded if parsing fails, if the sender is denied, or if the sender is the signed-in user.
 */
package io.bluemoon.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.communicate.CommunicateBaseActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommunicateDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ReceiverCommunicate extends ReceiverInterface {

    /**
     * Created once per receiver; the service makes a new receiver for each push, so every push
     * fills a fresh DTO.
     */
    CommunicateDTO dto = new CommunicateDTO();
    HashMap<String, String> mapReceiveData;

    public void onReceive(Context context, Handler handler, Intent intent) {

        boolean isReadNow = CommunicateBaseActivity.isLive;

        if (isReadNow != true)
            return;

        Bundle b = intent.getExtras();

        Set<String> set = b.keySet();

        Iterator<String> iterator = set.iterator();

        mapReceiveData = new HashMap<String, String>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = b.getString(key);
            mapReceiveData.put(key, value);
        }


        // A missing or non-numeric communicateID, senderDBID or status ends handling here without
        // a trace.
        try {
            dto.communicateID = Long.parseLong(mapReceiveData.get("communicateID"));
            dto.artistID = mapReceiveData.get("artistID");
            dto.senderDBID = Integer.parseInt(mapReceiveData.get("senderDBID"));
            dto.senderName = mapReceiveData.get("senderName");
            dto.senderImgUrl = mapReceiveData.get("senderImgUrl");
            dto.content = mapReceiveData.get("content");
            dto.sendTime = mapReceiveData.get("sendTime");
            dto.status = Integer.parseInt(mapReceiveData.get("status"));
            dto.countryCode = mapReceiveData.get("countryCode");
        } catch (Exception e) {
            return;
        }

        if (DBHandler.getInstance().isDenyUser(dto.senderDBID) == true || MainUserCtrl.getInstance().userInfo.userIndex == dto.senderDBID) {
            return;
        }

        // NEW_TASK lets the service start the activity, and CLEAR_TOP with SINGLE_TOP hands the
        // DTO to the running screen rather than to a new one.
        Intent dataIntent = new Intent("fandom.intent.action.fxFandom.CommunicateActivity");
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        dataIntent.putExtra("CommunicateDTO", dto);
        context.startActivity(dataIntent);
    }
}
