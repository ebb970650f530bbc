/*
 * Pairs an A/B test status sent by the server with a fandom-log recording flag.
 */
package io.bluemoon.db.dto;

public class ABTestServerSettingDTO {
    public ABTestStatus status;
    public boolean recordFandomLog;

    public ABTestServerSettingDTO(ABTestStatus status, boolean recordFandomLog) {
        this.status = status;
        this.recordFandomLog = recordFandomLog;
    }
}
