/*
 * Shows a grid of navigation entries read from the NavModel table and lets the user step down
 * through at most two levels of child entries. It only posts a NavEvent on the app's event bus
 * when the tapped entry has no valid children. initData builds rootMenu and the adapter, and
 * createView attaches that adapter, so initData must have run first for the grid to show anything.
 * The click listener and goBack share currentMenu, previousMenu, level1Menu, currentParentId and
 * three depth flags, and change them together. upDataMenu reloads the visible level whenever a
 * MenuUpDataEven arrives while the fragment is resumed.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageButton;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.ui.adapter.NavMenuAdapter;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.provider.event.MenuUpDataEven;
import com.pelsavio.amway.boku.ui.event.NavEvent;
import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuFragment extends BaseFragment {

    /**
     * Static, so every instance shares it. initData sets it to the orderId of the first root
     * entry, in orderId order, that has at least one valid child. It is left unchanged when no
     * root entry has one.
     */
    public static int defaultOrderId;
    long selectedNavId;
    /**
     * The list that was on screen when an item was last tapped. Positions from grid clicks and
     * from navHandler messages index into it.
     */
    List<NavModel> previousMenu;
    private GridView menuGrid;
    private NavMenuAdapter menuAdapter;
    private ImageButton backButton;
    private ViewStub helpViewStub1;
    private ViewStub helpViewStub2;

    private ImageLoader imageLoader;

    private List<NavModel> rootMenu;

    private int currentParentId;

    private boolean helpShown = false;

    /**
     * msg.arg1 is a position in previousMenu. The handler posts the same NavEvent a leaf tap
     * would: root entries (parent_id 0) get the position plus 2 and deeper entries get the raw
     * position, so arg1 = 1 at root sends 3.
     */
    private Handler navHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (previousMenu.get(msg.arg1).getParent_id() == 0) {
                BusHolder.getBus().post(
                        new NavEvent(previousMenu.get(msg.arg1), -1, msg.arg1 + 2, 0));
            } else {
                BusHolder.getBus().post(new NavEvent(previousMenu.get(msg.arg1), -1, msg.arg1, 0));
            }
        }

    };

    int gridHeight = 0;
    int itemHeight = 0;

    /**
     * Exactly one of these three flags is true at a time, marking depth 0, 1 or 2.
     */
    private boolean atRootMenu = true;
    private boolean inFirstSubMenu = false;
    private boolean inSecondSubMenu = false;

    public HomeMenuFragment() {
    }

    List<NavModel> currentMenu = new ArrayList<>();
    /**
     * The first-level submenu, saved when it is entered so goBack can restore it from the second
     * level without querying again.
     */
    List<NavModel> level1Menu = new ArrayList<>();

    /**
     * Rounds to the nearest pixel. For example, 80dp at density 2.0 gives 160 + 0.5 = 160.5, which
     * truncates to 160.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_menu, container, false);

        menuGrid = (GridView) v.findViewById(R.id.menu_grid);
        menuGrid.setAdapter(menuAdapter);
        backButton = (ImageButton) v.findViewById(R.id.menuBack_btn);
        backButton.setOnClickListener(v12 -> goBack());
        if (AppPrefs.getInstance(getCurrentContext()).isHomeDirection()) {
            helpShown = true;
            helpViewStub1 = (ViewStub) v.findViewById(R.id.help_viewstub1);
            helpViewStub1.inflate();
            helpViewStub2 = (ViewStub) v.findViewById(R.id.help_viewstub2);
        }
        // The listener is removed on its first call, so it runs only once. If the grid has no
        // child yet, the padding is never set.
        menuGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                gridHeight = menuGrid.getHeight();
                if (menuGrid.getChildAt(0) != null) {
                    itemHeight = menuGrid.getChildAt(0).getHeight();
                    // Pads the bottom so about five rows fit above an 80dp band. For example, a
                    // grid of 1200px, items of 160px and density 2 give 1200 - 800 - 160 = 240px.
                    menuGrid.setPadding(0, 0, 0, gridHeight - itemHeight * 5 - dpToPx(getCurrentContext(), 80));
                } else {
                    return;
                }
            }
        });
        return v;
    }

    @Override
    protected void initListeners(View v) {
        menuGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            // currentMenu is replaced by the children of the tapped entry, so the old list is kept
            // in previousMenu. That keeps position i valid and allows a restore when there are no
            // children.
            previousMenu = currentMenu;
            selectedNavId = previousMenu.get(i).getNavId();
            currentMenu = new Select().from(NavModel.class).where("valid = 1 and parent_id = ?", selectedNavId).orderBy("orderId ASC").execute();

            if (currentMenu.size() > 0) {
                menuAdapter.setNavs(currentMenu);
                // Each child's parent_id equals selectedNavId. upDataMenu later requeries by this
                // value.
                currentParentId = currentMenu.get(0).getParent_id();
                // helpShown is true only when the first help overlay was inflated, so the second
                // overlay appears once, after the first successful drill-down.
                if (helpShown) {
                    helpViewStub2.inflate();
                    helpShown = false;
                }
                if (atRootMenu) {
                    level1Menu = currentMenu;
                    atRootMenu = false;
                    inFirstSubMenu = true;
                    inSecondSubMenu = false;
                } else if (inFirstSubMenu) {
                    inSecondSubMenu = true;
                    atRootMenu = false;
                    inFirstSubMenu = false;
                } else {
                    // At the second level the adapter and currentMenu have already switched, but
                    // the flags and the back button are left as they are.
                    return;
                }
                backButton.setVisibility(View.VISIBLE);
            } else {
                // The tapped entry is a leaf. The grid keeps its list and a NavEvent is posted,
                // offset by 2 for root entries just as in navHandler.
                currentMenu = previousMenu;

                if (previousMenu.get(i).getParent_id() == 0) {
                    BusHolder.getBus().post(
                            new NavEvent(previousMenu.get(i), -1, i + 2, 0));
                } else {
                    BusHolder.getBus().post(new NavEvent(previousMenu.get(i), -1, i, 0));
                }
            }
        });
    }

    @Override
    protected void initData() {
        rootMenu = new Select().from(NavModel.class).where("parent_id = 0 and valid = 1").orderBy("orderId ASC").execute();
        if (rootMenu.size() > 0) {
            // Entries come from a parent_id = 0 query, so this sets currentParentId to 0.
            currentParentId = rootMenu.get(0).getParent_id();
        }
        // Runs one child query per root entry until the first entry with valid children is found.
        for (int i = 0; i < rootMenu.size(); i++) {
            List<NavModel> navModels = new Select().from(NavModel.class).where("valid = 1 and parent_id = ?", rootMenu.get(i).getNavId()).orderBy("orderId ASC").execute();
            if (navModels.size() > 0) {
                defaultOrderId = rootMenu.get(i).getOrderId();
                break;
            }
        }

        currentMenu = rootMenu;
        imageLoader = ImageLoader.getInstance();
        menuAdapter = new NavMenuAdapter(getActivity().getApplicationContext(), currentMenu, imageLoader);

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Only steps up one level. At root it does nothing. Both branches read element 0, so they rely
     * on level1Menu or rootMenu being non-empty.
     */
    public void goBack() {
        if (inSecondSubMenu) {
            menuAdapter.setNavs(level1Menu);
            currentParentId = level1Menu.get(0).getParent_id();
            inFirstSubMenu = true;
            inSecondSubMenu = false;
            atRootMenu = false;
            currentMenu = level1Menu;
        } else if (inFirstSubMenu) {
            menuAdapter.setNavs(rootMenu);
            currentParentId = rootMenu.get(0).getParent_id();
            atRootMenu = true;
            inFirstSubMenu = false;
            inSecondSubMenu = false;
            currentMenu = rootMenu;
            backButton.setVisibility(View.INVISIBLE);
            // Sent only when returning to the root level, with the first root entry and the values
            // 1, 0, 50.
            BusHolder.getBus().post(new NavEvent(currentMenu.get(0), 1, 0, 50));
        }
    }

    public boolean isInSubMenu() {
        return !atRootMenu;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus subscription lasts only from onResume to onPause. Any exception from unregister
        // is ignored.
        try {
            BusHolder.getBus().unregister(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

    @com.squareup.otto.Subscribe
    public void upDataMenu(MenuUpDataEven event) {
        currentMenu = new Select().from(NavModel.class).where("valid = 1 and parent_id = ?", currentParentId).orderBy("orderId ASC").execute();
        if (menuAdapter != null) {
            menuAdapter.setNavs(currentMenu);
        }
    }
}
