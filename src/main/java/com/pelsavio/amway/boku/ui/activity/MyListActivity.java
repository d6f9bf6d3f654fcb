package com.pelsavio.amway.boku.ui.activity;
public class MyListActivity extends BaseFragmentActivity { public enum ListType { HISTORY, DOWNLOAD, FAVOR, TOPIC } }
