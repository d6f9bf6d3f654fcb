package com.pelsavio.amway.boku.ui.activity;

/**
 * The web page given in EXTRA_URL ("web_url"), under the name splash's and my menu's protocol links
 * use: HtmlActiviy shows it.
 */
public class WebActivity extends HtmlActiviy {
}
