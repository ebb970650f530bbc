/*
 * Callbacks for refreshing a message list: redraw everything, redraw one row, or handle own
 * deletion.
 */
package io.bluemoon.activity.timelinebase;

import io.bluemoon.db.dto.MessageBaseDTO;

public interface RedrawManager {
    void notifyAllDataSetChanged(MessageBaseDTO dto);

    void redrawSingleRow(MessageBaseDTO dto);

    /**
     * 내가 작성한 글이 삭제되었을때 응답
     */
    void onDeletedMyMessage(MessageBaseDTO dto);
}
