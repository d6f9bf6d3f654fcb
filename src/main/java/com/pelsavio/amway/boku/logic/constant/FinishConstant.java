package com.pelsavio.amway.boku.logic.constant;

/**
 * Key under which a finish action is identified.
 */
public interface FinishConstant {

	/**---------- Begin Const---------*/
	String FINISH_ACTION_NAME = "finish_action_name";
	/**---------- End Const---------*/

}
