/*
 * Reports usage events to Adbrix, to GAHelper when Values.USE_GA is set, and to LogClient. Page
 * views are reported after a delay: enterFragment schedules an EnterFragmentRunnable through a
 * LogHandler. exitFragment reports an exit only if that runnable already ran, and otherwise
 * cancels it so the enter is never sent. init must store a Context before retention runs.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.igaworks.adbrix.IgawAdbrix;

import io.bluemoon.socket.LogClient;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.values.Values;

import java.util.HashMap;

public class LogHelper {
    static private Context context;

    /**
     * Maps each fragment to the handler that holds its pending or finished enter report;
     * exitFragment removes the entry.
     */
    static private HashMap<Object, LogHandler> _enterMap = new HashMap<>();

    public static void init(Context _context) {
        context = _context;
    }

    private static void SendDefault(String category, String action) {
        SendDefault("BASIC_", category, action);
    }

    /**
     * Adbrix always gets "category/action". The prefix goes only to the GAHelper event, together
     * with the current language code and a value of 1.
     */
    private static void SendDefault(String prefix, String category, String action) {
        IgawAdbrix.retention(category + "/" + action);

        if (Values.USE_GA) {
            GAHelper.sendEvent(prefix, category, action, LocaleUtil.getLanguageCode().toString(), 1L);
        }
    }

    public static void login(String type) {
        SendDefault("Login", type);
        LogClient.getInstance().login(type);
    }

    public static void enterFragment(Fragment fragment, String name, int sec) {
        LogHandler handler = new LogHandler(new EnterFragmentRunnable(fragment, name));
        // Seconds become milliseconds for postDelayed, so 3 gives 3000; the handler is bound to
        // the calling thread's Looper.
        handler.post(sec * 1000);
        _enterMap.put(fragment, handler);
    }

    public static void exitFragment(Fragment fragment) {
        LogHandler h = _enterMap.get(fragment);
        if (h != null) {
            if (h.finished()) {
                String name = LogClient.getInstance().pageExit(fragment);
                // 즉시보고
                SendDefault("VIEW_", name, "EXIT");
            } else {
                h.kill();
            }
            _enterMap.remove(fragment);
        }
    }

    static public void retention() {
        //최초 사용 처리
        String firstDate = (String) CommonUtil.getSharedPreferences(context, "FirstDate", "empty");
        // "empty" marks a first launch, so the first-use day is written once and then kept.
        if (firstDate.equals("empty")) {
            firstDate = DateUtil.getToday();
            CommonUtil.setSharedPreferences(context, "FirstDate", firstDate);
        }

        String today = DateUtil.getToday();
        String reportDay = CommonUtil.getSharedPreferences(context, "RetentionReportDay", "");

        // Reports at most once per calendar day by comparing today with the stored report day,
        // which is saved before anything is sent.
        if (!today.equals(reportDay)) {
            CommonUtil.setSharedPreferences(context, "RetentionReportDay", today);
            //오늘 방문 보고
            SendDefault("RETENTION_", today.replace('-', '_'), context.getPackageName());
            LogClient.getInstance().retention();
        }
    }

    public static void trace(String name) {
        SendDefault("TRACE_", name, "");
        LogClient.getInstance().trace(name);
    }

    public static class LogHandler extends Handler {
        private EnterFragmentRunnable runnable;

        LogHandler(EnterFragmentRunnable run) {
            runnable = run;
        }

        void post(int delay) {
            super.postDelayed(runnable, delay);
        }

        void kill() {
            super.removeCallbacks(runnable);
        }

        boolean finished() {
            return !runnable.alive;
        }
    }

    public static class EnterFragmentRunnable implements Runnable {
        public Fragment fragment;
        public String name;
        public boolean alive = true;

        EnterFragmentRunnable(Fragment _fragment, String _name) {
            fragment = _fragment;
            name = _name;
        }

        @Override
        public void run() {
            // 즉시 보고
            LogClient.getInstance().pageEnter(fragment, name);
            SendDefault("VIEW_", name, "ENTER");
            GAHelper.sendView(name);
            // finished() reads this flag, which tells exitFragment that the enter report was
            // already sent.
            alive = false;
        }
    }
}
