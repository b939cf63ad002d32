/*
 * Click handler for the male row of the sex-choice dialog: it checks the male radio button,
 * unchecks the female one, stores sex code "2" through the fragment's callback, shows the male
 * label and closes the dialog.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.education.j.senior.R;
import com.zyt.common.util.TextUtil;

class MaleChoiceListener
    implements View.OnClickListener
{

    final ProfileFragment fragment;
    final Dialog dialog;
    final RadioButton maleButton, femaleButton;

    MaleChoiceListener(ProfileFragment fragment, RadioButton btnMale, RadioButton btnFemale, Dialog dialog)
    {
        this.fragment = fragment;
        this.maleButton = btnMale;
        this.femaleButton = btnFemale;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        maleButton.setChecked(true);
        femaleButton.setChecked(false);
        fragment.callback.setSex("2");
        fragment.sexItem.setRightText(fragment.getString(R.string.male));
        // Only a blank avatar is replaced by the male placeholder image, and the stored avatar is
        // then set to an empty string.
        if (TextUtil.isBlank(fragment.callback.getAvatar()))
        {
            fragment.avatarItem.setRightImageResource(R.drawable.male_avatar);
            fragment.callback.setAvatar("");
        }
        dialog.dismiss();
    }
}
