/*
 * Loads the valid navigation entries under one parent from the ActiveAndroid table, ordered by
 * orderId ascending. It then removes repeated navIds in place and keeps the first occurrence. A
 * null query result becomes an empty list.
 */
package com.pelsavio.amway.boku.logic.data;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.model.NavModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航列表加载工具类
 *
 */
public class NavListLoader {
    /**
     * 加载导航列表
     *
     * @return 导航列表
     */
    public static List<NavModel> loadNavList(long parentId) {
        List<NavModel> navList = new Select().from(NavModel.class).where("valid = 1 and parent_id = ?", parentId).orderBy("orderId ASC").execute();
        if (navList == null) {
            navList = new ArrayList<NavModel>();
        }
        //筛选重复数据
        for (int i = 0; i < navList.size() - 1; i++) {
            // j runs downward from the end, so a removal never shifts an index not yet visited;
            // [A(id 1), B(id 2), C(id 1)] becomes [A, B].
            for (int j = navList.size() - 1; j > i; j--) {
                if (navList.get(j).getNavId() == navList.get(i).getNavId()) {
                    navList.remove(j);
                }
            }
        }
        return navList;
    }

}
