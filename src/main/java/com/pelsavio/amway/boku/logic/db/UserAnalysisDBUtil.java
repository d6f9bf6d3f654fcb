/*
 * Reads every stored UserAnalysisModel row through ActiveAndroid, earliest local_time first.
 */
package com.pelsavio.amway.boku.logic.db;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.model.UserAnalysisModel;

import java.util.List;

public class UserAnalysisDBUtil {
	public static List<UserAnalysisModel> getAll() {
		return new Select().from(UserAnalysisModel.class).orderBy("local_time ASC").execute();
	}
}
