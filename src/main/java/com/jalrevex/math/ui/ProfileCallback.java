package com.jalrevex.math.ui;

/**
 * Host of ProfileFragment: reads and changes the signed-in user's values.
 */
public interface ProfileCallback {

    String getNickName();

    /** Keeps and saves the nick name. */
    void setNickName(String nickName);

    String getGrade();

    String getAvatar();

    /** Keeps the avatar path; onAvatarPicked saves it. */
    void setAvatar(String avatar);

    /** A new avatar was set: save it when save is true. */
    void onAvatarPicked(boolean changed, boolean save);

    /** "1" female, "2" male. */
    String getSex();

    /** Keeps and saves the sex code. */
    void setSex(String sex);

    String getPhoneNumber();

    String getSchoolName();

    void showSchool(boolean addToBackStack, boolean changeFlag);

    void showGrade(boolean addToBackStack, boolean changeFlag);

    /** The choice of textbook edition. */
    void showTeachingMaterial(boolean addToBackStack, boolean changeFlag);

    /** LoginFragment in change mode: binds a new phone number. */
    void showChangeBinding(boolean addToBackStack, boolean changeFlag);
}
