package com.pelsavio.amway.boku.logic.constant;

/**
 * Inherits every CommonConstant value as well as its own key.
 */
public interface FeedBackConstant extends CommonConstant {

	/**---------- Begin Const---------*/
	String CONTENT = "content";
	/**---------- End Const---------*/

}
