/*
 * Adapter with empty bodies for the alarm, block, delete and edit callbacks, so a caller can pass
 * one object as every listener the post menu takes and override only the callbacks it needs.
 */
package io.bluemoon.dialog;

import io.bluemoon.activity.timelinebase.MoreDialogBase;

public class PostMoreDialogListener implements MoreDialogBase.AlarmStatusChangeListener,
        MoreDialogBase.BlockUserListener, MoreDialogBase.DeleteListener, MoreDialogBase.EditButtonListener {
    @Override
    public void onAlarmStatusChanged(int alarmStaus) {

    }

    @Override
    public void onBlockuserButtonClicked() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onEditButtonClicked() {

    }
}
