package com.hpplay.util;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.hpplay.model.PlaybackInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class XmlResultParser {
    public static PlaybackInfo parseResult(InputStream inputStream, boolean is_completed) {
        PlaybackInfo sendBean = new PlaybackInfo();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            String key = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String tag = parser.getName();
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG: {
                                if ("key".equals(tag))
                                    key = parser.nextText();

                                if ("category".equals(key)) {
                                    if ("string".equals(tag))
                                        sendBean.setCategory(parser.nextText());

                                    break;
                                }

                                if ("sessionID".equals(key)) {
                                    if ("integer".equals(tag)) {
                                        sendBean.setSessionId(Integer.valueOf(parser.nextText()).intValue());
                                    }
                                    break;
                                }

                                if ("state".equals(key)) {
                                    if ("string".equals(tag)) {
                                        String state = parser.nextText();
                                        if (state.contains("error") || state.contains("playfaile") || state.contains("playfailure"))
                                            state = "error";

                                        sendBean.setState(state);
                                    }
                                    break;
                                }

                                if ("Duration".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setDuration(Integer.valueOf(parser.nextText()).intValue());

                                    break;
                                }

                                if ("vdlist".equals(key)) {
                                    if ("string".equals(tag))
                                        sendBean.setVideoList(parser.nextText());

                                    break;
                                }


                                if ("vdnumber".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setVideoNumber(parser.nextText());

                                    break;
                                }

                                if ("Position".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setPosition(Integer.valueOf(parser.nextText()).intValue());

                                    break;
                                }

                                if ("reason".equals(key)) {
                                    if ("string".equals(tag))
                                        sendBean.setReason(parser.nextText());

                                    break;
                                }

                                if ("packagename".equals(key)) {
                                    if ("string".equals(tag))
                                        sendBean.setPackageName(parser.nextText());

                                    break;
                                }


                                if ("vdeid".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setVideoId(parser.nextText());

                                    break;
                                }

                                if ("stoptype".equals(key)) {
                                    if ("string".equals(tag))
                                        sendBean.setStopType(parser.nextText());

                                    break;
                                }

                                if ("volumemax".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setMaxVolume(Integer.valueOf(parser.nextText()).intValue());

                                    break;
                                }


                                if ("currentvolume".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setCurrentVolume(Integer.valueOf(parser.nextText()).intValue());

                                    break;
                                }

                                if ("currentno".equals(key)) {
                                    if ("integer".equals(tag))
                                        sendBean.setCurrentNo(Integer.valueOf(parser.nextText()).intValue());

                                    break;
                                }

                                if (("currentpageurl".equals(key)) && ("string".equals(tag)))
                                    sendBean.setCurrentPageUrl(parser.nextText());
                            }
                        }
                    }

                    eventType = parser.next();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    break;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (is_completed)
            sendBean.setStopType("media_completion");

        return sendBean;
    }
}
