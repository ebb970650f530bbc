/*
 * Lets the user choose a fan name and registers it as an "addicted" fan. The fandom and artist
 * come from the launch extras, or from this activity's own fandom when the extras are absent. The
 * check button asks the server whether the trimmed name is free. Only then is the register button
 * enabled, and registration uses register in AddictedBaseActivity. A click registers only when the
 * current text equals the last name found usable.
 */
package io.bluemoon.activity.addicted;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.helper.EachFandomHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.StringUtil;

/** The screen that registers the user as an "addicted" fan: a fan name, checked against the others, then the registration. */
public class AddictedRegisterBaseActivity extends AddictedBaseActivity implements View.OnClickListener {
	private EditText etUserName;
	private TextView tvNameCheck;
	private View butRegister;
	/**
	 * The last name the server reported as usable. It is reset to null by a check that fails.
	 */
	private String checkedName;
	private String artistID, fandomName;
	private boolean isMan;

	public AddictedRegisterBaseActivity() {
		super(R.layout.activity_addicted_register);
	}

	/**
	 * Goes through registerAddited, so the login and already-addicted checks run first.
	 */
	public static void startActivity(FragmentActivity activity) {
		FandomInfoBaseDTO dto = EachFandomHelper.getFandomInfoBaseDTO(activity);
		registerAddited(activity, dto.name, dto.artistID, dto.isMan);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		artistID = intent.getStringExtra("artistID");
		fandomName = intent.getStringExtra("fandomName");
		isMan = intent.getBooleanExtra("isMan", false);
		// A launch without artistID takes all three values from the current fandom instead of the
		// extras.
		if (artistID == null) {
			artistID = getArtistID();
			fandomName = getFandomName();
			isMan = isMan();
		}

		((TextView) findViewById(R.id.tvFandomName)).setText(fandomName);
		etUserName = (EditText) findViewById(R.id.etUserName);
		tvNameCheck = (TextView) findViewById(R.id.tvNameCheck);
		butRegister = findViewById(R.id.butRegister);
		// Stays disabled until a name check succeeds.
		butRegister.setEnabled(false);
		butRegister.setOnClickListener(this);
		findViewById(R.id.butCheckName).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so surrounding spaces neither count as a different name nor defeat the empty
		// check.
		final String name = etUserName.getText().toString().trim();
		if (v.getId() == R.id.butCheckName) {
			if (StringUtil.isEmpty(name)) {
				tvNameCheck.setText(R.string.addictedNameEmpty);
				return;
			}
			RequestData.get().request(InitUrlHelper.isDuplicateAddictedUserName(StringUtil.URLEncode(name)), new RequestDataListener() {
				@Override
				public void OnDownloadComplete(String result, String rawJson) {
					boolean usable = RequestDataHelper.isSuccess(result);
					checkedName = usable ? name : null;
					// A failed check also disables the button again after an earlier success.
					butRegister.setEnabled(usable);
					tvNameCheck.setText(usable ? R.string.addictedNameUsable : R.string.addictedNameDuplicate);
				}
			});
		} else if (v.getId() == R.id.butRegister && name.equals(checkedName)) {
			register(artistID, fandomName, isMan, name);
		}
	}
}
