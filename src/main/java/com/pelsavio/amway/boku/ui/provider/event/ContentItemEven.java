package com.pelsavio.amway.boku.ui.provider.event;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;

/**
 * A tap in a home section row: type 1 carries the tapped video, type 2 the section's nav for its
 * "more" button. position is the row.
 */
public class ContentItemEven {

    private VideoModel videoModel;
    private NavModel navModel;
    private int type;
    private int position;

    public ContentItemEven(VideoModel videoModel, NavModel navModel, int type, int position) {
        this.videoModel = videoModel;
        this.navModel = navModel;
        this.type = type;
        this.position = position;
    }
}
