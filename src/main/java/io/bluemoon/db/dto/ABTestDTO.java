/*
 * Decides which test condition this device uses for one A/B test. getConditionIndex reads the
 * server setting for the test's id, falls back to ABTestStatus.DEFAULT, and recomputes only when
 * that status differs from the one seen on the previous call.
 */
package io.bluemoon.db.dto;

import android.content.Context;

import io.bluemoon.helper.ABTestHelper;
import io.bluemoon.utils.DeviceID;

public class ABTestDTO {
    public int id;
    public String testName;
    public int conditionCount;
    /**
     * Starts at -1. The fallback status is never null while lastStatus starts as null, so the
     * first call always computes a value before any cached value is returned.
     */
    private int conditionIndex = -1;
    private ABTestStatus lastStatus;

    public ABTestDTO(int id, String testName, int conditionCount) {
        this.id = id;
        this.testName = testName;
        this.conditionCount = conditionCount;
    }

    public int getConditionIndex(Context context) {
        ABTestServerSettingDTO serverSettingDTO = ABTestHelper.saServerSetting.get(id);
        ABTestStatus serverStatus;
        if (serverSettingDTO != null && serverSettingDTO.status != null) {
            serverStatus = serverSettingDTO.status;
        } else {
            serverStatus = ABTestStatus.DEFAULT;
        }

        if(serverStatus == lastStatus) {
            // 변화가 없으면 이전 값 사용.
            return conditionIndex;
        } else if(ABTestStatus.X == serverStatus) {
            // 기기아이디에 의한 분산
            int hashCode = Math.abs(DeviceID.get().hashCode());
            conditionIndex = hashCode % conditionCount;
        } else {
            // 서버에서 온 설정값으로 세팅
            conditionIndex = serverStatus.value;
        }
        // 그 외의 경우 첫번째 조건을 사용
        if (conditionIndex < 0) {
            conditionIndex = 0;
        }
        // Wraps values that are too large, so conditionCount must be positive here and for status
        // X. For example, a server value of 5 with 3 conditions gives 5 % 3 = 2.
        if(conditionIndex >= conditionCount) {
            conditionIndex = conditionIndex % this.conditionCount;
        }
        lastStatus = serverStatus;
        return conditionIndex;
    }
}
