/*
 * Feeds a ListView of history rows, each holding up to three entries under an optional date
 * marker, and handles touches and long presses on those entries. getView builds a row once, sizes
 * its parts from the parent width against a 480-pixel reference and caches them in a
 * HistoryRowHolder tag. It then binds a HistoryRow taken from the fragment's historyItems. A tap
 * opens the entry through fragment.openHistory on ACTION_UP; a long press sets the fragment's
 * longPressed flag and shows a popup with delete and preview actions. The adapter shares
 * longPressed, dividerHeightSet, displayOptions and chineseMonths with HistoryFragment.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.education.j.senior.R;
import com.jalrevex.math.module.History;
import com.jalrevex.math.utils.DisplayUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

class HistoryAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnTouchListener {

    final HistoryFragment fragment;
    
    HistoryAdapter(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The entry is stored as the cell's tag so that onTouch and onLongClick can find it; type 1
     * means text, and any other type is shown as an image.
     */
    private void bindItem(HistoryItemHolder holder, History item) {
        holder.itemView.setTag(item);
        if (1 == item.type) {
            String content = item.text;
            // Texts longer than 15 characters are cut to the first 15 plus "...", so a
            // 20-character text shows 18 characters.
            if (content != null && content.length() > 15) {
                content = content.substring(0, 15) + "...";
            }
            holder.contentText.setText(content);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
        } else {
            // A local file is preferred over imageUrl; without imagePath, imageUrl is shown. Any
            // failure is swallowed, so the visibility below is still applied.
            try {
                File imageFile = new File(item.imagePath == null ? "" : item.imagePath);
                String photoSource;
                if (imageFile.exists()) {
                    photoSource = Uri.fromFile(imageFile).toString();
                } else {
                    photoSource = item.imageUrl;
                }
                ImageLoader.getInstance().displayImage(photoSource, holder.contentImage, fragment.displayOptions);
            } catch (Throwable e) {
            }
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
            
        }
    }

    @Override
    public int getCount() {
        return fragment.historyItems.size();
    }

    @Override
    public Object getItem(int index) {
        return fragment.historyItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return index;
    }

    @Override
    public View getView(int index, View child, ViewGroup parent) {
        Context context = parent.getContext();
        HistoryRowHolder holder;
        if (child == null) {
            child = LayoutInflater.from(context).inflate(R.layout.home_history_row, parent, false);
            holder = new HistoryRowHolder();
            holder.timeline = child.findViewById(R.id.timeline);
            holder.dayText = (TextView) child.findViewById(R.id.tv_day);
            holder.monthText = (TextView) child.findViewById(R.id.tv_month);
            // Sizes scale with the parent width against 480: a 1080-pixel-wide list gives a
            // 98*1080/480 = 220-pixel timeline, 18-pixel dividers and 265-pixel square cells.
            int width = parent.getWidth();
            ViewGroup.LayoutParams lp = holder.timeline.getLayoutParams();
            lp.width = 98 * width / 480;
            holder.timeline.setLayoutParams(lp);
            int dividerIds[] = {
                    R.id.first_horizontal_divider, R.id.second_horizontal_divider
            };
            int dividerWidth = 8 * width / 480;
            // The divider height is set on the first inflated row only. The parent must be a
            // ListView.
            if (!fragment.dividerHeightSet) {
                ((ListView) parent).setDividerHeight(dividerWidth);
                fragment.dividerHeightSet = true;
            }
            for (int id : dividerIds) {
                View divider = child.findViewById(id);
                lp = divider.getLayoutParams();
                lp.width = dividerWidth;
                divider.setLayoutParams(lp);
            }
            int itemContainerIds[] = {
                    R.id.first_item, R.id.second_item, R.id.third_item
            };
            // Each of the three cells gets its own holder and both listeners, which are this
            // adapter.
            for (int i = 0; i < itemContainerIds.length; i++) {
                View itemContainer = child.findViewById(itemContainerIds[i]);
                lp = itemContainer.getLayoutParams();
                lp.width = lp.height = 118 * width / 480;
                itemContainer.setLayoutParams(lp);
                holder.items[i] = new HistoryItemHolder();
                holder.items[i].itemView = itemContainer;
                holder.items[i].contentImage = (ImageView) itemContainer.findViewById(R.id.iv_content);
                holder.items[i].contentText = (TextView) itemContainer.findViewById(R.id.tv_content);
                holder.items[i].itemView.setOnTouchListener(this);
                holder.items[i].itemView.setOnLongClickListener(this);
            }
            child.setTag(holder);
        } else {
            holder = (HistoryRowHolder) child.getTag();
        }
        // getItem is cast to HistoryRow, so historyItems must hold rows rather than single History
        // entries.
        HistoryRow row = (HistoryRow) getItem(index);
        // A time of zero or less hides the date, but INVISIBLE keeps its space so the cells stay
        // aligned with the dated rows.
        if (row.time > 0) {
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.setTimeInMillis(row.time);
            int day = c.get(Calendar.DATE);
            holder.dayText.setText(String.format("%02d", day));
            // Calendar.MONTH is zero-based (January is 0), which lets it index chineseMonths
            // directly; a day of 7 shows as "07".
            int month = c.get(Calendar.MONTH);
            holder.monthText.setText(fragment.chineseMonths[month]);
            holder.timeline.setVisibility(View.VISIBLE);
        } else {
            holder.timeline.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < 3; i++) {
            // Cells past row.count are made INVISIBLE, which keeps the three-slot layout; a row
            // with count 2 shows only its first two cells.
            if (i < row.count) {
                bindItem(holder.items[i], row.histories[i]);
                holder.items[i].itemView.setVisibility(View.VISIBLE);
            } else {
                holder.items[i].itemView.setVisibility(View.INVISIBLE);
            }
        }
        return child;
    }

    @Override
    public boolean onLongClick(View v) {
        // Empty cells carry no tag, so they leave the long press unconsumed.
        if (v.getTag() == null) return false;
        // push the interupt flag.
        fragment.longPressed = true;
        // Setting longPressed stops the ACTION_UP that follows this long press from also opening
        // the item in onTouch.
        final Context context = v.getContext();
        final History history = (History) v.getTag();
        View root = View.inflate(context, R.layout.popup_delete, null);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new HistoryPopupDismissListener(this));
        root.findViewById(R.id.del_panel).setOnClickListener(new DeleteHistoryListener(this, history, popupWindow));
        root.findViewById(R.id.source_panel).setOnClickListener(new HistoryPreviewListener(this, context, history, popupWindow));
        // compute the pos.
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        Drawable panelIcon = context.getResources().getDrawable(R.drawable.iv_del_panel);
        int iconWidth = panelIcon.getIntrinsicWidth(), iconHeight = panelIcon.getIntrinsicHeight();
        // Places the popup above the cell: x is the cell's centre minus the icon width, and y is
        // the cell's top minus the icon height and 5 dp. For example, a cell at x 100 that is 200
        // wide, with a 150-wide icon, puts the popup at x 50.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, pos[0] - (iconWidth - v.getWidth() / 2), pos[1] - iconHeight - DisplayUtils.dip2px(context, 5.0F));
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.setAlpha(0.5f);
                break;
            }
            // There is no break here, so ACTION_UP falls through to ACTION_CANCEL and the alpha is
            // restored in both cases.
            case MotionEvent.ACTION_UP: {
                // prevent that the long click has been trigged.
                if (!fragment.longPressed && v.getTag() != null) {
                    History history = (History) v.getTag();
                    fragment.openHistory(history);
                }
            }
            case MotionEvent.ACTION_CANCEL: {
                v.setAlpha(1.0f);
                break;
            }
            default:
                break;
        }
        // Returning false leaves the view's own click and long-press detection running, which is
        // what lets onLongClick fire.
        return false;
    }
}
