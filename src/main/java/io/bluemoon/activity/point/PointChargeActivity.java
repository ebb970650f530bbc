/*
 * Screen that inflates the point-charge layout through the base activity constructor and, once
 * created, sets its title from a string resource.
 */
package io.bluemoon.activity.point;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

public class PointChargeActivity extends FandomBaseActivity
{
    public PointChargeActivity()
    {
        super(R.layout.activity_point_charge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pointCharge));
    }
}
