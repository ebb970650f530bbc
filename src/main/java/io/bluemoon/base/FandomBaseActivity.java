/*
 * Base activity that hosts one replaceable main fragment in the container flMain and reads its
 * start arguments. onCreate redirects to the splash action, carrying this class name and the
 * intent extras, unless the splash flag is set; otherwise it sets up the action bar and ads and
 * reads arguments from saved state or the intent. Fragments are cached one per class in
 * mpFragmentByClass, and replaceMainFragment fetches or creates one and swaps it in.
 * currStepFragment tracks the shown fragment, and onBackPressed consults it before popping the
 * back stack. Ad and analytics calls follow the activity lifecycle.
 */
package io.bluemoon.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.FragmentUtil;
import io.bluemoon.utils.L;
import io.bluemoon.values.Values;

import java.util.HashMap;

/**
 * 이 클래스를 extends 해서 fragment를 이용한 activity를 만들어 낸다.
 */
public class FandomBaseActivity extends ActionBarActivity {
    public Handler handler = new Handler();
    protected Bundle args;
    /** Fragment List By Class */
    HashMap<Class<?>, FragmentBase> mpFragmentByClass = new HashMap<Class<?>, FragmentBase>();

    public FragmentForReplace currStepFragment = null;
    public FragmentForReplace firstFragment = null;
    /**
     * Bit mask of action bar items; setBarItemVisible replaces it and isBarItemVisibleCheck tests
     * bits against it.
     */
    private int mBarItemVisible = 0;

    /**
     * -1 means no extraRun was passed; setThrowArgument sets it and onPause resets it, so
     * hasExtraRun holds only until the first pause.
     */
    protected int extraRun = -1;
    protected int gnbViewID = 0;

    protected FandomInfoBaseDTO fandomInfoBaseDTO;

    private int contentLayoutResID;
    /**
     * Container view ID that replaceMainFragment fills; it is 0 when the one-argument constructor
     * is used.
     */
    protected int flMain;

    public boolean isReloadRecentVisited;

    public FandomBaseActivity(int contentLayoutResID) {
        this.contentLayoutResID = contentLayoutResID;
        this.flMain = 0;
    }

    public FandomBaseActivity(int contentLayoutResID, int flMain) {
        this.contentLayoutResID = contentLayoutResID;
        this.flMain = flMain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentLayoutResID);

        // When the splash has not run, the activity starts the splash action with its own class
        // name under StartActivity plus its extras, then finishes and returns before any ad or
        // argument setup.
        if (SplashBaseActivity.isAppFromSplash == false) {
            Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
            Bundle args = new Bundle();
            args.putString("StartActivity", this.getClass().getName());

            if (getIntent() != null && getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }

            ActivityUtil.makeRestartActivityTask(this, intent, args);
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        AdManager.getInstance().bindAd(this);

        // Runs last, so the action bar and ads are set up before setThrowArgument runs.
        checkHasThrowArguments(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        AdManager.getInstance().onPause(this);
        // Cleared on every pause, so an extraRun request applies to the first resume only.
        extraRun = -1;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also handed to FileUploader together with this activity.
        FileUploader.get().onActivityResult(this, requestCode, resultCode, data);
    }

    protected boolean hasExtraRun() {
        return extraRun >= 0;
    }

    protected void setCustomActionBar(int layoutID) {
        setCustomActionBar(layoutID, 0);
    }

    protected void setCustomActionBar(int layoutID, int gnbViewID) {
        ActionBar ab = getSupportActionBar();

        // Inflated with no parent and sized by MATCH_PARENT params to fill the bar. Passing
        // DISPLAY_SHOW_CUSTOM alone replaces all display options, so the home, up and title
        // options set in onCreate are switched off.
        View v = getLayoutInflater().inflate(layoutID, null);
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Stays 0 when the one-argument overload is used.
        this.gnbViewID = gnbViewID;
    }

    /**
     * Saved state wins over intent extras: the extras are used only when the saved ARGUMENTS
     * bundle is absent or empty. If both are empty, extraRun stays -1 and fandomInfoBaseDTO stays
     * null until getFandomInfoBaseDTO builds it.
     */
    private void checkHasThrowArguments(Bundle savedInstanceState) {
        Bundle args = null;
        if (savedInstanceState != null)
            args = savedInstanceState.getBundle("ARGUMENTS");

        if ((args == null || args.size() == 0) && getIntent().getExtras() != null)
            args = getIntent().getExtras();

        if (args != null && args.size() > 0) {
            setThrowArgument(args);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored only when non-empty, matching checkHasThrowArguments, which treats an empty
        // bundle as absent.
        if (args != null && args.size() > 0)
            outState.putBundle("ARGUMENTS", args);
    }

    // ///////////////////////
    // args 로 던져지는 변수들에 대한 작업을..
    // Start Args
    public void setThrowArgument(Bundle args) {
        extraRun = args.getInt("extraRun", -1);

        parseFandomInfoBaseDTO(args);

        // Only extraRun is removed from the given bundle after it is read; the other keys stay.
        args.remove("extraRun");
    }

    private void parseFandomInfoBaseDTO(Bundle args) {
        // A DTO parcelled under CLASS_NAME takes precedence; otherwise one is built from the
        // artistID, fandomName and isMan keys. With no artistID, a fixed ID is used and isMan is
        // forced false whatever the key says. For example, a bundle holding only fandomName "X"
        // and isMan true gives (fixed ID, "X", false). A missing name falls back to the starName
        // string.
        fandomInfoBaseDTO = (FandomInfoBaseDTO) args.getParcelable(FandomInfoBaseDTO.CLASS_NAME);

        if (fandomInfoBaseDTO == null) {
            String artistID = args.getString("artistID");
            String name = args.getString("fandomName");
            boolean isMan = args.getBoolean("isMan", true);

            if (artistID == null) {
                artistID = "179917";
                isMan = false;
            }
            if (name == null)
                name = getString(R.string.starName);

            fandomInfoBaseDTO = new FandomInfoBaseDTO(artistID, name, isMan);
        }
    }

    // /////////////////////////
    // 일반 함수들
    // /////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop are gated on the same flag so they stay paired.
        if (Values.USE_GA)
            EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    public void onStop() {
        if (Values.USE_GA)
            EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
        // Up goes through onBackPressed, so it gets the same fragment check and back stack
        // handling as the back key.
        case android.R.id.home:
            onBackPressed();
            returnValue = true;
            break;

        default:
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // A true result means the current fragment handled back, so nothing else happens.
        // Otherwise the fragment back stack is popped first, and the activity handles back only
        // when that stack is empty.
        if (!checkAllowBackPressed()) {
            if (hasBackStackFragment())
                getSupportFragmentManager().popBackStack();
            else
                super.onBackPressed();
        }
    }

    // BACK 버튼 이벤트 여기서 체크
    private boolean checkAllowBackPressed() {
        // FIXME: back버튼을 체크하만한 것들은 여기에 체크하도록 한다
        if (currStepFragment != null && !currStepFragment.allowBackPressed())
            return true;

        // A null current fragment always lets back through.
        return false;
    }

    @Override
    public void setTitle(int titleId) {
        // Titles go to the support action bar, not to the window title.
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    public void setSubTitle(int titleId) {
        getSupportActionBar().setSubtitle(titleId);
    }

    public void setSubTitle(CharSequence title) {
        getSupportActionBar().setSubtitle(title);
    }

    // ///////////////////////////////
    /** 기존의 Fragment를 교체하며, 이전에 Fragment를 교체했던 Class를 유지한다. */
    public FragmentForReplace replaceMainFragment(Class<?> c, boolean isAddBack) {
        return replaceMainFragment(c, null, isAddBack);
    }

    public FragmentForReplace replaceMainFragment(Class<?> c, Bundle args, boolean isAddBack) {
        return replaceMainFragment(c, args, isAddBack, false);
    }

    /**
     * A cached instance that is already current is not added again and is simply returned.
     * Otherwise the fragment becomes current, and also first if none is set, and FragmentUtil puts
     * it into flMain, on the back stack when isAddBack is true. A class that does not extend
     * FragmentForReplace returns null and changes nothing.
     */
    public FragmentForReplace replaceMainFragment(Class<?> c, Bundle args, boolean isAddBack, boolean makeNewInstance) {
        FragmentForReplace f = null;
        FragmentBase fm = getFragment(c, args, makeNewInstance);
        if (fm instanceof FragmentForReplace) {
            // makeNewInstance skips the same-fragment shortcut, so a fresh instance is always
            // swapped in.
            if (!makeNewInstance && currStepFragment != null && currStepFragment.equals(fm)) {
                System.out.println("same");
                f = currStepFragment;
            } else {
                f = (FragmentForReplace) fm;

                if (firstFragment == null)
                    firstFragment = f;
                currStepFragment = f;
                FragmentUtil.replaceFragment(this, flMain, currStepFragment, isAddBack);
            }
        }

        return f;
    }

    public boolean isSameFragment(Class<?> c, Bundle args) {
        // The lookup creates and caches an instance if the class has none, so even a false result
        // can add a cache entry.
        FragmentBase fm = getFragment(c);

        return (currStepFragment != null && currStepFragment.equals(fm));
    }

    /** getFragment(class, null) 을 말함 */
    public FragmentBase getFragment(Class<?> c) {
        return getFragment(c, null);
    }

    public FragmentBase getFragment(Class<?> c, Bundle args) {
        return getFragment(c, args, false);
    }

    /**
     * Fragment를 불러오던지 생성해서 mpFragmentByClass에 저장한다.
     * 
     * @param makeNewInstance
     *            새로이 생성한다.
     */
    public FragmentBase getFragment(Class<?> c, Bundle args, boolean makeNewInstance) {
        // With makeNewInstance the cache is skipped, but the new instance overwrites the cached
        // entry for the class, so later lookups return it. Instantiation needs an accessible
        // no-arg constructor, and failures are only logged.
        FragmentBase fm = null;

        if (makeNewInstance)
            fm = null;
        else
            fm = (FragmentBase) mpFragmentByClass.get(c);

        if (fm == null) {
            try {
                fm = (FragmentBase) c.newInstance();
                mpFragmentByClass.put(c, fm);
            } catch (InstantiationException e) {
                L.p(e.toString());
            } catch (IllegalAccessException e) {
                L.p(e.toString());
            }
        }

        // Bundle.equals compares identity, so args are merged in unless they are the very bundle
        // the fragment already holds.
        if (args != null && !args.equals(fm.getArguments())) {
            fm.setMemberArguments(args);
        }

        return fm;
    }

    public boolean isBarItemVisibleCheck(int barItemVisible) {
        // True only if every bit of the argument is set. For example, with mask 0b0110, checking
        // 0b0010 gives true and checking 0b0011 gives false.
        return (mBarItemVisible & barItemVisible) == barItemVisible;
    }

    public void setBarItemVisible(int barItemVisible) {
        // The menu is rebuilt only when the mask actually changes.
        if (mBarItemVisible != barItemVisible) {
            mBarItemVisible = barItemVisible;
            supportInvalidateOptionsMenu();
        }
    }

    /** 이 함수는 FragmentForReplace.onResume()에서 사용된다. */
    protected void setCurrFragment(FragmentForReplace fm) {
        // firstFragment is set once, by whichever path sets a current fragment first.
        if (firstFragment == null)
            firstFragment = fm;
        currStepFragment = fm;
    }

    /** the fragment shown in flMain */
    public FragmentForReplace getCurrMainStepFragment() {
        return currStepFragment;
    }

    /** FragmentWithAllowBackPressed.onResume() calls this for a fragment set as the main one */
    public void setCurrMainStepFragment(FragmentForReplace fm) {
        setCurrFragment(fm);
    }

    /** ads are stand-ins that show nothing, so the ad container stays hidden */
    public void addAds(ViewGroup vgAds) {
        // A null container is ignored.
        if (vgAds != null)
            vgAds.setVisibility(View.GONE);
    }

    /** whether an ad banner takes room at the bottom of the screen: never, ads are stand-ins */
    public boolean addIsShown() {
        return false;
    }

    /** the action bar's up button shows the back arrow */
    public void setHomeAsUpIndicator_Back() {
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setHomeAsUpIndicator(R.drawable.ab_back);
    }

    protected boolean hasBackStackFragment() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    // //////////////////////////////////////////////////////
    // ///////// Fandom 정보 부분
    // //////////////////////////////////////////////////////
    public final String getArtistID() {
        // These are fixed values that do not depend on the parsed DTO, and final keeps subclasses
        // from changing them.
        return "179917";
    }

    public final String getFandomName() {
        return getString(R.string.starName);
    }

    public final boolean isMan() {
        return false;
    }

    public final FandomInfoBaseDTO getFandomInfoBaseDTO() {
        // Built lazily from the fixed getters when no DTO was parsed, for example when onCreate
        // returned early or there were no arguments.
        if (fandomInfoBaseDTO == null)
            fandomInfoBaseDTO = new FandomInfoBaseDTO(getArtistID(), getFandomName(), isMan());

        return fandomInfoBaseDTO;
    }
}
