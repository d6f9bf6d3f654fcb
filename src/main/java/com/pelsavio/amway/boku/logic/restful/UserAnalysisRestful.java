/*
 * Pairs each binding action with a string code: BINDING carries "0" and UNBINDING carries "1",
 * read back through getCode.
 */
package com.pelsavio.amway.boku.logic.restful;

public class UserAnalysisRestful {
	public enum TYPE {

		BINDING("0"), UNBINDING("1"),;

		private String code;

		TYPE(String c) {
			code = c;
		}

		/**
		 * @return the code
		 */
		public String getCode() {
			return code;
		}

	}

}
