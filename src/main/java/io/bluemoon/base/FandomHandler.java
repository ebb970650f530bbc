package io.bluemoon.base;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.badoo.mobile.util.WeakHandler;

import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hands out one cached handler per Activity or Fragment. Runnables post to the main looper and are
 * dropped if their owner is gone when they run.
 */
public class FandomHandler {

    /** Map에서 Fragment와 SafeFragmentHandler 를 관리함. */
    private static final Map<Fragment, SafeFragmentHandler> mpSafeFragmentHandler = Collections.synchronizedMap(new HashMap<Fragment, SafeFragmentHandler>());

    /** Map에서 Activity와 SafeActivityHandler 를 관리함. */
    private static final Map<Activity, SafeActivityHandler> mpSafeActivityHandler = Collections.synchronizedMap(new HashMap<Activity, SafeActivityHandler>());

    /** SafeHandler Interface */
    public interface SafeHandler {
        public boolean post(Runnable runnable);
        public boolean postDelayed(Runnable runnable, long millis);
    }

    /**
     * Fragment 로 안전하게 handler 사용시에 Fragment로 부터 얻을 수 있다.
     * @param fragment Fragment 클래스 정보
     * @return SafeFragmentHandler Handler 클래스
     */
    public static SafeFragmentHandler with( Fragment fragment ) {
        return FandomHandlerManager.getInstance().get( fragment );
    }

    /**
     * Activity 로 안전하게 handler 사용시에 Activity 로 부터 얻을 수 있다.
     * @param activity Activity 클래스 정보
     * @return SafeActivityHandler Handler 클래스
     */
    public static SafeActivityHandler with( Activity activity ) {
        return FandomHandlerManager.getInstance().get( activity );
    }

    private static boolean isValidFragment(Fragment fragmentBase) {
        return !CommonUtil.hasNull(fragmentBase, fragmentBase.getActivity(), fragmentBase.getView() ,fragmentBase);
    }

    /** Fandom Handler Manager */
    public static class FandomHandlerManager {
        private static final FandomHandlerManager INSTANCE = new FandomHandlerManager();

        /**
         * FandomHandlerManager Instance 정보
         * @return FandomHandlerManager Instance 정보
         */
        public static FandomHandlerManager getInstance() {
            return INSTANCE;
        }

        /**
         * 전달 받은 Activity로 부터 SafeActivityHandler 를 얻음
         * @param activity Activity 클래스
         * @return SafeActivityHandler
         */
        SafeActivityHandler get( Activity activity ) {
            // The first request creates and caches a handler and makes sure the cleanup thread is
            // running. Later requests reuse the cached handler.
            SafeActivityHandler pSafeHandler = mpSafeActivityHandler.get( activity );
            if ( pSafeHandler == null ) {
                pSafeHandler = new SafeActivityHandler( activity );
                mpSafeActivityHandler.put( activity, pSafeHandler );

                gcStart();
            }

            return pSafeHandler;
        }

        /**
         * 전달 받은 Fragment 로 부터 SafeFragmentHandler 를 얻음
         * @param fragment 프래그먼트 클래스
         * @return SafeFragmentHandler
         */
        SafeFragmentHandler get ( Fragment fragment ) {
            SafeFragmentHandler pSafeHandler = mpSafeFragmentHandler.get( fragment );
            if ( pSafeHandler == null ) {
                pSafeHandler = new SafeFragmentHandler( fragment );
                mpSafeFragmentHandler.put( fragment, pSafeHandler );

                gcStart();
            }

            return pSafeHandler;
        }

        FandomHandlerGcThread gcThread;
        /**
         * A stopped Thread cannot be started again, so a new one is created once the previous one
         * has stopped running. Synchronized so that only one caller creates and starts it at a
         * time.
         */
        public synchronized void gcStart() {
            if( gcThread == null || !gcThread.isGcRun ) {
                gcThread = null;
                gcThread = new FandomHandlerGcThread();
            }

            if( !gcThread.isGcRun ) {
                gcThread.isGcRun = true;
                try {
                    gcThread.start();
                } catch (Exception e) {}
            }
        }

        public void gcStop() {
            // Only clears the flag; the thread exits after finishing its current pass.
            gcThread.isGcRun = false;
        }
    }

    /**
     * Activity Handler 클래스 (Activity destroy 체크 후에는 Handler를 실행하지 않도록 한다.)
     */
    public static class SafeActivityHandler implements SafeHandler {
        WeakHandler handler = new WeakHandler( Looper.getMainLooper() );
        Activity activity;

        /**
         * SafeActivityHandler 생성자
         * @param activity Activity 클래스
         */
        public SafeActivityHandler( Activity activity ) {
            this.activity = activity;
        }

        /**
         * 인터페이스 Handler.post 메서드와 동일
         * @param runnable 실행할 Runnable 클래스
         * @return Handler.post 실행 결과
         */
        @Override
        final public boolean post( final Runnable runnable ) {
            // Validity is checked when the runnable runs, not when it is posted. The returned
            // value is the post result, so it can be true even though the runnable is later
            // skipped.
            return handler.post( new Runnable() {
                @Override
                public void run() {
                    if ( isValidActivity() ) {
                        runnable.run();
                    }
                }
            } );
        }

        /**
         * 인터페이스 Handler.postDelayed 메서드와 동일
         * @param runnable 실행할 Runnable 클래스
         * @param millis 실행할 Runnable 밀리 초
         * @return Handler.postDelayed 실행 결과
         */
        @Override
        final public boolean postDelayed( final Runnable runnable, long millis ) {
            return handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    if ( isValidActivity() ) {
                        runnable.run();
                    }
                }
            }, millis);
        };

        /**
         * Activity 의 Destroy 체크.
         * @return Activity Destroy 값
         */
        private boolean isValidActivity() {
            // A null or destroyed activity makes every posted runnable a no-op.
            return activity != null && !ActivityUtil.isDestroyed(activity);
        }
    }

    /**
     * Fragment Handler 클래스 (Fragment destroy 체크 후에는 Handler를 실행하지 않도록 한다.)
     */
    public static class SafeFragmentHandler implements SafeHandler {
        WeakHandler handler = new WeakHandler(Looper.getMainLooper());
        Fragment fragment;

        /**
         * SafeFragmentHandler 생성자
         * @param fragment Fragment 클래스
         */
        public SafeFragmentHandler(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * 인터페이스 Handler.post 메서드와 동일
         * @param runnable 실행할 Runnable 클래스
         * @return Handler.post 실행 결과
         */
        @Override
        final public boolean post(final Runnable runnable) {
            return handler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable is skipped unless CommonUtil.hasNull reports none of the
                    // fragment, its activity or its view as null.
                    if (isValidFragment(fragment)) {
                        runnable.run();
                    }
                }
            });
        }

        /**
         * 인터페이스 Handler.postDelayed 메서드와 동일
         * @param runnable 실행할 Runnable 클래스
         * @param millis 실행할 Runnable 밀리 초
         * @return Handler.postDelayed 실행 결과
         */
        @Override
        final public boolean postDelayed(final Runnable runnable, long millis) {
            return handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    if (isValidFragment(fragment)) {
                        runnable.run();
                    }
                }
            }, millis);
        }
    }

    /**
     * Fandom Handler Gc Thread class.
     * 자동 가비지 콜렉션을 위한 쓰레드
     */
    private static class FandomHandlerGcThread extends Thread {
        /**
         * Set by gcStart before start() and cleared by gcStop or when both maps are empty; the
         * loop checks it once per pass.
         */
        boolean isGcRun = false;

        /**
         * 자동 가비지 콜렉션을 위한 쓰레드 실행
         */
        @Override
        public void run() {
            // Each pass sleeps 30 seconds, then removes at most one stale fragment and one stale
            // activity.
            while ( isGcRun ) {
                synchronized ( FandomHandlerManager.class ) {
                    try {
                        sleep( 30 * 1000 );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // These are live views of the maps, so the sizes checked below reflect this pass's
                // removals.
                final Set<Fragment> sFragment = mpSafeFragmentHandler.keySet();
                final Set<Activity> sActivity = mpSafeActivityHandler.keySet();

                // A synchronizedMap must be locked by hand while its key set is iterated.
                synchronized ( mpSafeFragmentHandler ) {
                    for ( Fragment fragment : sFragment ) {
                        // A fragment with no activity is treated as detached and its handler is
                        // dropped.
                        if (fragment.getActivity() == null) {
                            mpSafeFragmentHandler.remove( fragment );
                            // Stops iterating right after the removal; continuing over the
                            // modified key set would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }

                synchronized ( mpSafeActivityHandler ) {
                    for ( Activity activity : sActivity ) {
                        if ( ActivityUtil.isDestroyed( activity ) ) {
                            mpSafeActivityHandler.remove( activity );
                            break;
                        }
                    }
                }

                // The thread ends once both maps are empty, and the next get call starts a new one
                // through gcStart.
                if ( sFragment.size() == 0 && sActivity.size() == 0 ) {
                    isGcRun = false;
                }
            }
        }
    }
}
