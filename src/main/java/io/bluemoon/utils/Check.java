package io.bluemoon.utils;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CategoryDTO;

import java.util.WeakHashMap;

/**
 * Answers "first run" and "updated today" questions from the DB, keeping first-run lookups in
 * memory to avoid repeated queries.
 */
public class Check {

    /**
     * DB 저장 유무를 memory 에 저장 해놓음.
     */
    private static final WeakHashMap<String, Boolean> memoryCache = new WeakHashMap<>();

    /**
     * 설치 후 첫 실행 인지? key 에 대해 확인.
     */
    public static boolean isFirst(String key){
        //memory 에서 먼저 체크.
        Boolean hasKey = memoryCache.get(key);
        // null means this key was never looked up. A stored false is kept too, so an absent key is
        // queried once until setFirstRun stores true. WeakHashMap entries can still vanish, which
        // just costs another DB read.
        if(hasKey == null){
            //null: memory 에 캐시된 적이 없음.
            hasKey =  DBHandler.getInstance().isExistKey(key);
            //memory 에 조회 결과 저장.
            memoryCache.put(key, hasKey);
        }
        // The cache holds "key exists", so first run is its negation.
        return !hasKey;
    }

    /**
     * 설치 최초 1회 실행시 동작 처리에 대한 flag 셋팅. (보통 해당 메소드 실행은 if(check.isFirst("") 조건문 내부에서 된다)
     */
    public static void setFirstRun(String key){
        //flag 를 memory 에 우선 기록. Ex)isFirst 메소드를 최초 실행 했을때 데이터가 없으므로, 기록을 하고 바로 다시 호출했을때는 여기서 리턴되게.
        memoryCache.put(key, true);
        //flag 를 DB 에 기록.
        DBHandler.getInstance().replaceValue(key, DateUtil.getNow());
    }

    public static boolean isUpdatedToday(String key){
        String sToday = DateUtil.getToday();
        String localUpdateDay = DBHandler.getInstance().getLastUpdate(key);
        // Compares day strings by text. A stored day equal to or after today counts as updated,
        // which holds only if both strings use the same fixed-width format.
        int result = localUpdateDay.compareTo(sToday);
        return result >= 0;
    }

    public static boolean isUpdatedToday(CategoryDTO catDto){
        String sToday = DateUtil.getToday();
        String localUpdateDay = DBHandler.getInstance().getLastUpdate(catDto);
        int result = localUpdateDay.compareTo(sToday);
        return result >= 0;
    }

    public static void setUpdatedToday(String key){
        DBHandler.getInstance().insertUpdateDay(key);
    }
}
