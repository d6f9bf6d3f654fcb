// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): fills the menu that a row shows
// when it is swiped open.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
