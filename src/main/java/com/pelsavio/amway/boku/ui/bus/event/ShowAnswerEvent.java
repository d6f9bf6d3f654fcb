package com.pelsavio.amway.boku.ui.bus.event;

/**
 * Asks the home content to fetch the questionnaire and offer it.
 */
public class ShowAnswerEvent {
}
