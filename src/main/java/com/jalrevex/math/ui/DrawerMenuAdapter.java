/*
 * DrawerFragment owns the data: the user for the header and the menuItems array for the rest. The
 * adapter reads both on every call, so the rows reflect whatever the fragment holds when the list
 * redraws.
 */
package com.jalrevex.math.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.module.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zyt.common.util.TextUtil;

/**
 * The drawer's rows: 0 is the profile header (the user's avatar and nickname, or a sign-in
 * prompt), 1 to 4 the menu items, each with a dot while checked.
 */
class DrawerMenuAdapter extends BaseAdapter {

    private final DrawerFragment fragment;

    DrawerMenuAdapter(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Position 0 is the header, so menuItems[0] is never read and the count is the array's
        // full length. Five entries give a header and four items.
        return fragment.menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? fragment.user : fragment.menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a recycled header from being handed to an item row, and the other
        // way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            }
            ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.tv_nickname);
            User user = fragment.user;
            // The default avatar is set first. It stays when there is no user or no avatar, and
            // until the loader delivers the image.
            avatar.setImageResource(R.drawable.avatar);
            if (user == null) {
                name.setText(R.string.drawer_sign_in);
            } else {
                name.setText(user.getNickName());
                if (!TextUtil.isBlank(user.getAvatar())) {
                    // the profile keeps the avatar as a file path
                    String uri = user.getAvatar();
                    ImageLoader.getInstance().displayImage(uri.startsWith("/") ? "file://" + uri : uri, avatar);
                }
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false);
        }
        MenuItem item = fragment.menuItems[position];
        TextView text = (TextView) convertView.findViewById(R.id.tv_menu);
        text.setText(item.textRes);
        text.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the dot shows.
        convertView.findViewById(R.id.iv_dot).setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
