package io.bluemoon.helper;

import android.content.Context;
import android.util.SparseArray;

import io.bluemoon.db.dto.ABTestServerSettingDTO;

import io.bluemoon.utils.CommonUtil;
import io.bluemoon.values.Values;

/**
 * A/B테스트를 해준다.
 * ABTestStart, ABTestRecord의 testName은 동일해야 한다.
 *
 */
public class ABTestHelper {

    /** the server's setting of each A/B test, by test id */
    public static SparseArray<ABTestServerSettingDTO> saServerSetting = new SparseArray<ABTestServerSettingDTO>();

    /**
     * One arm of a test. run() applies it, and its name is what gets stored and reported.
     */
    public interface ABCondition extends Runnable {
        String getConditionName();
    }
    
    /**
     * A/B테스트를 시작한다.
     * @param testName
     * @param conditions
     */
    public static void ABTestStart(Context context, String testName, ABCondition... conditions) {
        // A given device id always picks the same arm for the same number of conditions, e.g. hash
        // 7 with 3 conditions gives index 1. Changing the order or count of conditions reassigns
        // devices. At least one condition is required, because zero throws ArithmeticException.
        int hash = Math.abs(CommonUtil.getUniqueID(context).hashCode());
        int condNum = conditions.length; 
        int mod = hash%condNum;
        
        System.out.println(hash + " " + mod);
        
        //AB테스트 관련 작업을 해준다.
        conditions[mod].run();
        // The arm runs even when GA is off. Only the first start per test name is stored and sent
        // as INIT.
        if(Values.USE_GA) {
            String sharedKey = "AB_" + testName;
            String oldValue = (String) CommonUtil.getSharedPreferences(context, sharedKey, "empty");
            if(oldValue.equals("empty")) {
                CommonUtil.setSharedPreferences(context, sharedKey, conditions[mod].getConditionName());
                GAHelper.sendEvent("AB_"+testName, conditions[mod].getConditionName(), "INIT", 1l);
            }
        }
    }
    
    /**
     * A/B테스트를 기록한다.
     * acceptLastRecord를 평소엔 false로 둔다. 그리고 여러번 기록하고 싶으면 true로 줄 수 있다. 예를들어 타이머를 잰다던가.
     * @param testName
     * @param record
     * @param acceptLastRecord
     */
    public static void ABTestRecord(Context context, String testName, String record, boolean acceptLastRecord) {
        // Records only when an arm is stored. With acceptLastRecord false, the stored arm is reset
        // to "empty", so later records are dropped until the next ABTestStart stores it again and
        // resends INIT.
        if(Values.USE_GA) {
            String sharedKey = "AB_" + testName;
            String oldValue = (String) CommonUtil.getSharedPreferences(context, sharedKey, "empty");
            if(!oldValue.equals("empty")) {
                //이전 값을 읽어서 해당 레코드를 기록한다.
                if(acceptLastRecord) {
                    GAHelper.sendEvent("AB_"+testName, oldValue, record, 1l);
                } else {
                    if(!oldValue.equals("empty")) {
                        GAHelper.sendEvent("AB_"+testName, oldValue, record, 1l);
                        //기록한 후 지워준다.
                        CommonUtil.setSharedPreferences(context, sharedKey, "empty");
                    }
                }
            }
        }
    }
}
