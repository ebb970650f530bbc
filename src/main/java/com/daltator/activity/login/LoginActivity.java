/*
 * Concrete login screen that, after a successful login, opens EachStarActivity with the selected
 * AddictedDTO.
 */
package com.daltator.activity.login;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dto.AddictedDTO;

public class LoginActivity extends LoginBaseActivity {

    public LoginActivity() {
    }

    @Override
    public void startActivityWithTOP(AddictedDTO addictedDTO) {
        EachStarActivity.startActivityWithTOP(LoginActivity.this, addictedDTO);
    }
}
