/*
 * Click handler for the female row of the sex-choice dialog: it checks the female radio button,
 * unchecks the male one, stores sex code "1" through the fragment's callback, shows the female
 * label and closes the dialog.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.education.j.senior.R;
import com.zyt.common.util.TextUtil;

class FemaleChoiceListener
    implements View.OnClickListener
{

    final ProfileFragment fragment;
    final Dialog dialog;
    final RadioButton femaleButton, maleButton;

    FemaleChoiceListener(ProfileFragment fragment, RadioButton btnFemale, RadioButton btnMale, Dialog dialog)
    {
        this.fragment = fragment;
        this.femaleButton = btnFemale;
        this.maleButton = btnMale;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        femaleButton.setChecked(true);
        maleButton.setChecked(false);
        fragment.callback.setSex("1");
        // Only a blank avatar is replaced by the female placeholder image, and the stored avatar
        // is then set to an empty string.
        if (TextUtil.isBlank(fragment.callback.getAvatar()))
        {
            fragment.avatarItem.setRightImageResource(R.drawable.female_avatar);
            fragment.callback.setAvatar("");
        }
        fragment.sexItem.setRightText(fragment.getString(R.string.female));
        dialog.dismiss();
    }
}
