/*
 * Reads and deletes NavModel rows through ActiveAndroid queries. The reads return only rows with
 * valid = 1, sorted by orderId, and never return null. The deletes apply no valid filter.
 */
package com.pelsavio.amway.boku.logic.db;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.model.NavModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NavDBUtil {

	/**
	 * 获取Nav 所有数据
	 * @param c
	 * @return
	 */
	public synchronized static List<NavModel> queryNav(Context c){
		List<NavModel> lsa = new Select().from(NavModel.class)
		.where("valid = 1")
		.orderBy("orderId ASC")
		.execute();
		// An empty list stands in for a null result, so callers can iterate without a null check.
		if (lsa == null){
			lsa = new LinkedList<NavModel>();
		}
		return lsa;
	}
	
	/**
	 * 删除所有数据
	 * @throws Exception
	 */
	public static void deleteNav() throws Exception{
		new Delete().from(NavModel.class).execute();
	}
	
	/**
	 * 根据id删除数据
	 * @param navId
	 * @throws Exception
	 */
	public static void deleteNavById(long navId) throws Exception{
		new Delete().from(NavModel.class).where("navId= ?", navId).execute();
	}
	

	/**
	 * 由parentId获得对应的CategoryNav，并去除navId重复的项
	 * */
	public static List<NavModel> getCategoryNav(long parentId){
		List<NavModel> list = new Select().from(NavModel.class).where("valid = 1 and parent_id = ?", parentId).orderBy("orderId ASC").execute();
		if(list == null)
			list = new ArrayList<NavModel>();
		
		// Keeps the first row for each navId in orderId order. For each i, later duplicates are
		// removed while scanning from the end, so a removal never shifts an index still to be
		// visited. For example, navIds 5, 7, 5 become 5, 7.
		for(int i=0;i<list.size()-1;i++)
			for(int j=list.size()-1;j>i;j--){
				if(list.get(j).getNavId() == list.get(i).getNavId())
					list.remove(j);
			}
		
		return list;
	}
	
}
