/*
 * Keeps one User for the profile screens and swaps them in R.id.container. Each setter writes a
 * column on user, and most then call save, which starts an UpdateProfileTask. Choice screens are
 * pushed on the back stack and popped once a choice is made. onChooseFinished clears the whole
 * stack and shows the profile.
 */
package com.jalrevex.math.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract.Users;
import com.jalrevex.math.module.User;
import com.zyt.common.BaseActivity;
import com.zyt.common.BaseFragment;

import java.util.Arrays;

/**
 * The signed-in user's screens in one container: profile, sign-in (or change of number), school,
 * grade and location. Started without a user (args-user-info) it signs in first and answers
 * RESULT_OK once signed in. Every change is saved through UpdateProfileTask.
 */
public class ProfileActivity extends BaseActivity implements ProfileCallback, LoginCallback,
        SchoolCallback, GradeChooseCallback, LocationCallback {

    /** The user with every change made here; the screens read it. */
    User user;
    /** The copy the running UpdateProfileTask writes. */
    User editedUser;
    /**
     * Null while no save is running; save sets it and onUserUpdated clears it.
     */
    UpdateProfileTask updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        user = (User) getIntent().getSerializableExtra("args-user-info");
        // Only on the first creation; after recreation the fragment manager restores the shown
        // fragment itself, and adding one here would stack a second.
        if (savedInstanceState == null) {
            if (user == null) {
                // Without a user the sign-in page comes first, and onLoggedIn supplies the user.
                show(LoginFragment.newInstance(false), "LoginFragment", false);
            } else {
                show(ProfileFragment.newInstance(), "ProfileFragment", false);
            }
        }
    }

    /**
     * replace drops whatever the container held; with addToBackStack the back key restores it.
     */
    private void show(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            tx.addToBackStack(tag);
        }
        tx.commit();
    }

    /** The shown fragment takes the back key first. */
    @Override
    public void onBackPressed() {
        BaseFragment shown = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // With no fragment in the container, or one that does not take the key, the activity's own
        // back handling runs.
        if (shown == null || !shown.onFragmentBackPressed()) {
            onActivityBackPressed();
        }
    }

    private String value(String column) {
        // Before sign-in every getter answers null.
        return user == null ? null : user.get(column);
    }

    /** Keeps a value and saves the user. */
    private void change(String column, String value) {
        // Needs a non-null user, so it must not run before sign-in.
        user.set(column, value);
        save();
    }

    private void save() {
        // editedUser is set before the task is built. Each call starts a new task and replaces
        // updateTask.
        editedUser = user.copy();
        updateTask = new UpdateProfileTask(this);
        updateTask.start(new Void[0]);
    }

    /** The saved user is in the provider now. */
    void onUserUpdated(User updated) {
        updateTask = null;
    }

    @Override
    public void onLoggedIn(User user) {
        this.user = user;
        // Tells the caller, which started this screen without a user, that sign-in succeeded.
        setResult(RESULT_OK);
    }

    @Override
    public String getNickName() {
        return value(Users.NICK_NAME);
    }

    @Override
    public void setNickName(String nickName) {
        change(Users.NICK_NAME, nickName);
    }

    @Override
    public String getGrade() {
        return value(Users.GRADE);
    }

    @Override
    public void setGrade(String grade) {
        change(Users.GRADE, grade);
    }

    @Override
    public String getAvatar() {
        return value(Users.AVATAR);
    }

    @Override
    public void setAvatar(String avatar) {
        // This only keeps the path; it is saved when onAvatarPicked reports changed and save.
        user.set(Users.AVATAR, avatar);
    }

    @Override
    public void onAvatarPicked(boolean changed, boolean save) {
        // Both flags must be true: changed with save false leaves the avatar on user until the
        // next saving change.
        if (changed && save) {
            save();
        }
    }

    @Override
    public String getSex() {
        return value(Users.SEX);
    }

    @Override
    public void setSex(String sex) {
        change(Users.SEX, sex);
    }

    @Override
    public String getPhoneNumber() {
        return value(Users.PHONE);
    }

    @Override
    public String getSchoolName() {
        return value(Users.SCHOOL_NAME);
    }

    @Override
    public String getSchoolType() {
        return value(Users.SCHOOL_TYPE);
    }

    @Override
    public void setSchool(String name, String type) {
        // The type is set without a save so that change saves the name and type in one task.
        user.set(Users.SCHOOL_TYPE, type);
        change(Users.SCHOOL_NAME, name);
    }

    @Override
    public String getProvinceName() {
        return value(Users.PROVINCE);
    }

    @Override
    public String getCityName() {
        return value(Users.CITY);
    }

    @Override
    public String getDistrictName() {
        return value(Users.DISTRICT);
    }

    @Override
    public String getAreaCode() {
        return value(Users.AREA_CODE);
    }

    @Override
    public void onLocationChosen(LocationItem province, LocationItem city, LocationItem district) {
        // Province, city and district names are stored without saves, and the district's code
        // becomes the area code. The single change call then saves all four.
        user.set(Users.PROVINCE, province.name);
        user.set(Users.CITY, city.name);
        user.set(Users.DISTRICT, district.name);
        change(Users.AREA_CODE, district.code);
        // Goes back to the page that pushed LocationFragment.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSchoolChanged(boolean changed) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onGradeChanged(boolean changed) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onChooseFinished() {
        // Popping with a null name and INCLUSIVE empties the whole back stack before the profile
        // replaces the container.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        show(ProfileFragment.newInstance(), "ProfileFragment", false);
    }

    @Override
    public void showSchool(boolean addToBackStack, boolean changeFlag) {
        show(SchoolFragment.newInstance(changeFlag), "SchoolFragment", addToBackStack);
    }

    @Override
    public void showGrade(boolean addToBackStack, boolean changeFlag) {
        show(GradeChooseFragment.newInstance(changeFlag), "GradeChooseFragment", addToBackStack);
    }

    @Override
    public void showLocation(boolean addToBackStack) {
        show(LocationFragment.newInstance(), "LocationFragment", addToBackStack);
    }

    @Override
    public void showChangeBinding(boolean addToBackStack, boolean changeFlag) {
        show(LoginFragment.newInstance(changeFlag), "LoginFragment", addToBackStack);
    }

    /** A single choice of the textbook editions, kept on the user. */
    @Override
    public void showTeachingMaterial(boolean addToBackStack, boolean changeFlag) {
        final String[] editions = getResources().getStringArray(R.array.teaching_materials);
        new AlertDialog.Builder(this).setTitle(R.string.teaching_material)
                .setSingleChoiceItems(editions,
                        Arrays.asList(editions).indexOf(value(Users.TEACHING_MATERIAL)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index into editions.
                                change(Users.TEACHING_MATERIAL, editions[which]);
                                dialog.dismiss();
                            }
                        }).show();
    }
}
