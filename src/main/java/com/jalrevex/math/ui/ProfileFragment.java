/*
 * Shows the user's profile as rows of preference items and sends taps on them to dialogs, a photo
 * popup or the host activity. The host activity must implement ProfileCallback. It is captured in
 * onAttach and supplies and stores every profile value. onViewCreated wires the rows and fills
 * them through refreshView, which runs again on each resume and after UpdateProfileTask succeeds.
 * Sex changes go through MaleChoiceListener and FemaleChoiceListener, which write to the callback
 * and the rows directly. New avatar paths come back through onActivityResult.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.education.j.senior.R;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.util.ImageUtils;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.InputDialog;
import com.jalrevex.math.widget.PreferenceItem;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.TextUtil;

public class ProfileFragment extends BaseFragment
    implements View.OnClickListener
{

	/**
	 * Built on the first nickname tap and reused afterwards, with a NickNameInputListener bound to
	 * this fragment.
	 */
	InputDialog nickNameDialog;
    /**
     * Package-private, like sexItem and callback, because the sex-choice listeners update these
     * rows and the stored values directly.
     */
    PreferenceItem avatarItem;
    private PreferenceItem bindingNumberItem;
    ProfileCallback callback;
    PreferenceItem nickNameItem;
    /**
     * Replaced by a new popup on every avatar tap.
     */
    PopupWindow avatarPopup;
    private HeaderSearchView headerView;
    private View logoutButton;
	PreferenceItem sexItem;
    private PreferenceItem schoolItem;
    private PreferenceItem birthItem;
    private PreferenceItem gradeItem;
    private PreferenceItem teachingMaterialItem;

    public static ProfileFragment newInstance()
    {
        return new ProfileFragment();
    }

    /**
     * Copies the callback's values into the rows. Most empty values show the no_choose text, but
     * an empty nickname leaves the row's earlier text and an empty phone number leaves the binding
     * row as it was. Any exception is caught and ignored, so rows filled before it keep their new
     * text.
     */
    public void refreshView(){
        try{
        	// Set once a custom avatar is shown, so the sex-based placeholder images below never
        	// replace it.
        	boolean hasAvatar = false;
        	
            if (!TextUtil.isEmpty(callback.getNickName()))
                nickNameItem.setRightText(callback.getNickName());
            if (!TextUtil.isEmpty(callback.getGrade()))
            	gradeItem.setRightText(callback.getGrade());
            else
            	gradeItem.setRightText(getString(R.string.no_choose));
            
            if (!TextUtil.isBlank(callback.getAvatar()))
            {
                hasAvatar = true;
                avatarItem.setRightImage(callback.getAvatar());
            }
            
            // sex code: "1" is female, "2" is male
			if (!TextUtil.isEmpty(callback.getSex()))
            {
                String sex = callback.getSex();
                if (sex.equals("1"))
                {
                    sexItem.setRightText(getString(R.string.female));
                    if (!hasAvatar)
                        avatarItem.setRightImageResource(R.drawable.female_avatar);
                }
                else
                if (sex.equals("2"))
                {
                    sexItem.setRightText(getString(R.string.male));
                    if (!hasAvatar)
                        avatarItem.setRightImageResource(R.drawable.male_avatar);
                }
                else
                {
                    // Any other code shows no_choose and, without a custom avatar, the generic
                    // placeholder.
                    sexItem.setRightText(getString(R.string.no_choose));
                    if (!hasAvatar)
                        avatarItem.setRightImageResource(R.drawable.avatar);
                }
            }
            else
            {
                sexItem.setRightText(getString(R.string.no_choose));
            }
            if (!TextUtil.isEmpty(callback.getPhoneNumber()))
            {
                String phone = callback.getPhoneNumber();
                // Indexes 0-2 and from 7 onward are kept and the rest become stars: "12345678901"
                // becomes "123****8901", and "12345" becomes "123**".
                StringBuilder masked = new StringBuilder();
                // mask the middle digits of the bound phone number
                int i = 0;
                while (i < phone.length())
                {
                    if (i <= 2 || i >= 7)
                        masked.append(phone.charAt(i));
                    else
                        masked.append('*');
                    i++;
                }
                bindingNumberItem.setRightText(masked.toString());
            }
            
            if (!TextUtil.isEmpty(callback.getSchoolName()))
            	schoolItem.setRightText(callback.getSchoolName());
            else
            	schoolItem.setRightText(getString(R.string.no_choose));
            
        } catch(Exception e){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both request codes store a file path as the avatar and then call onAvatarPicked(true,
        // true).
        switch (requestCode){
        case 1: 
        	// Only a returned intent is used, and its URI is resolved to a file path.
        	if (data != null)
            {
                Uri uri = data.getData();
                callback.setAvatar(ImageUtils.getPath(uri, getActivityContext()));
                callback.onAvatarPicked(true, true);
            }
        	break;
        case 2: 
        	// A cancelled capture leaves the avatar unchanged.
        	if (resultCode != Activity.RESULT_CANCELED)
            {
            	// The path is built here rather than read from data, and it is always avatar.jpg
            	// in the image directory.
            	callback.setAvatar(ImageUtils.getImageDir() + "/avatar.jpg");            
        	    callback.onAvatarPicked(true, true);
            }
        	break;
        }
        
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Nearly every other method uses callback, so a host without ProfileCallback fails here
        // with IllegalArgumentException.
        if (!(activity instanceof ProfileCallback))
            throw new IllegalArgumentException("Activity use ProfileFragmentshould implements ProfileFragment#Callback");
        else{
        	callback = (ProfileCallback)activity;
        }
    }

    @Override
    public void onClick(View view)
    {
    	View btnCancel, fromGallery, takePhoto, other;
        // The popup's views are looked up again on each tap and get new listeners that each hold
        // this fragment.
        if (view == avatarItem)
        {
            View popupView = LayoutInflater.from(
            		getActivityContext()).inflate(
                            R.layout.avatar_popup_window, null);
            // The popup fills the screen, so the outside-area view catches taps beyond the panel.
            avatarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            takePhoto = popupView.findViewById(R.id.take_photo);
            fromGallery = popupView.findViewById(R.id.from_galary);
            btnCancel = popupView.findViewById(R.id.btn_cancel);
            other = popupView.findViewById(R.id.other_area);
            avatarPopup.setTouchable(true);
            avatarPopup.setOutsideTouchable(true);
            // The content view is made focusable after showing so that the key listener set on it
            // receives key events.
            avatarPopup.showAtLocation((View) findView(R.id.root), Gravity.BOTTOM, 0, 0);
            avatarPopup.getContentView().setFocusableInTouchMode(true);
            avatarPopup.getContentView().setFocusable(true);
            avatarPopup.getContentView().setOnKeyListener(new AvatarPopupKeyListener(this));
            takePhoto.setOnClickListener(new AvatarTakePhotoClickListener(this));
            fromGallery.setOnClickListener(new GalleryClickListener(this));
            btnCancel.setOnClickListener(new AvatarCancelClickListener(this));
            other.setOnClickListener(new AvatarOutsideClickListener(this));
            
        } else if (view == nickNameItem) {
        	Analytics.getInstance().profileEvents().onNickNameClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "昵称");
            // The title is fixed when the dialog is first built, while setText below resets the
            // input to the current nickname on every tap.
            if (nickNameDialog == null) {
            	nickNameDialog = new InputDialog(getActivityContext(), DialogButtons.CANCEL_OK, 
            			getResources().getString(R.string.modify) + nickNameItem.getLeftText(), nickNameItem.getRightText(), new NickNameInputListener(this));
            }
            nickNameDialog.setText(nickNameItem.getRightText());
            nickNameDialog.setCancelText(R.string.btn_cancel);
            nickNameDialog.setOkText(R.string.btn_ok);
            nickNameDialog.show();
        } else if (view == schoolItem) {
        	Analytics.getInstance().profileEvents().onSchoolClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "学校");
            callback.showSchool(true, true);
        } else if (view == gradeItem) {
        	Analytics.getInstance().profileEvents().onGradeClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "年级");
            callback.showGrade(true, true);
        } 
        else if (view == sexItem)
        {
        	Analytics.getInstance().profileEvents().onSexClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "性别");
        	final Dialog chooseDialog = new Dialog(getActivityContext(),
                    R.style.Theme_MessageBox);
            chooseDialog.setContentView(R.layout.choose_message_box);
            View rlMale, rlFemale;
            RadioButton btnMale, btnFemale;
            rlMale = chooseDialog.findViewById(R.id.rl_first);
            rlFemale = chooseDialog.findViewById(R.id.rl_second);
            btnMale = (RadioButton) chooseDialog.findViewById(R.id.rb_first);
            btnFemale = (RadioButton) chooseDialog
                    .findViewById(R.id.rb_second);
            // The radio button for the stored code is pre-checked, 1 for female and 2 for male.
            // Other numeric codes leave both unchecked.
            if (!TextUtil.isEmpty(callback.getSex()))
           
            		switch (Integer.parseInt(callback.getSex())) {
            		case 1:
            			btnFemale.setChecked(true);
            			break;
            		case 2:
            			btnMale.setChecked(true);
            			break;
            		}
           
            // The first row is male and the second female. Each listener gets its own button first
            // and the other one second so that it can uncheck it.
            rlMale.setOnClickListener(new MaleChoiceListener(
            		this, btnMale, btnFemale, chooseDialog));
            rlFemale.setOnClickListener(new FemaleChoiceListener(
            		this, btnFemale, btnMale, chooseDialog));
            chooseDialog.show();
        }
        else if (view == teachingMaterialItem) {
            callback.showTeachingMaterial(true, true);
        }
        else if(view==bindingNumberItem){
        	Analytics.getInstance().profileEvents().onChangeBindingClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "更改手机绑定");
            callback.showChangeBinding(true, true);
        } 
        else if (view == logoutButton) {
        	Analytics.getInstance().profileEvents().onLogoutClick();
        	MobclickAgent.onEvent(getActivityContext(), "account_center_button_all", "退出登录");
            // The logout itself is left to LogoutConfirmListener.
            ConfirmDialog dialog = new ConfirmDialog(getActivityContext(), DialogButtons.CANCEL_OK,
                    getResources().getString(R.string.tips), getResources().getString(R.string.sure_log_off_current_accout),
                    new LogoutConfirmListener(this));
            dialog.setCancelText(R.string.btn_cancel);
            dialog.setOkText(R.string.btn_ok);
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Refreshes on every resume so the rows show the callback's current values.
     */
    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        refreshView();
    }

    /**
     * The rows must be found before refreshView runs, since it writes to them. The header's search
     * listener is a ProfileHeaderListener bound to this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        headerView = (HeaderSearchView)findView(R.id.profile_header);
        headerView.setSearchListener(new ProfileHeaderListener(this));
        avatarItem = (PreferenceItem)findView(R.id.avatar);
        nickNameItem = (PreferenceItem)findView(R.id.nick_name);
        schoolItem = (PreferenceItem)findView(R.id.school);
        gradeItem = (PreferenceItem)findView(R.id.grade);
        teachingMaterialItem = (PreferenceItem)findView(R.id.teaching_material);
        sexItem = (PreferenceItem)findView(R.id.sex);
        birthItem = (PreferenceItem)findView(R.id.birth);
        bindingNumberItem = (PreferenceItem)findView(R.id.change_binding_number);
        logoutButton = findView(R.id.logout);
        avatarItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);
        schoolItem.setOnClickListener(this);
        gradeItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        bindingNumberItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        teachingMaterialItem.setOnClickListener(this);
        birthItem.setOnClickListener(this);
        findView(R.id.temp).setVisibility(View.GONE);
        MobclickAgent.onEvent(getActivityContext(), "account_center");
        refreshView();
    }
}
