package com.jalrevex.math.ui;

import com.zyt.common.NamedRunnable;
import com.zyt.common.util.Lists;

import java.util.List;

/**
 * The page has drawn its entries: show it if the shown subject has any.
 */
public class JsCallbackRunnable extends NamedRunnable {
    private final FavoriteFragment fragment;

    public JsCallbackRunnable(FavoriteFragment outer, String name, FavoriteFragment fragment) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    protected void execute() {
        if (!Lists.isEmpty((List<?>) fragment.favoritesBySubject.get(fragment.currentSubject))) {
            fragment.refreshSubject(fragment.currentSubject);
        }
    }
}
