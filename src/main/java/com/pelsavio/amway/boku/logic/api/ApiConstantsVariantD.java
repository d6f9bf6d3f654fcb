package com.pelsavio.amway.boku.logic.api;

/**
 * <p>作用:<p>
 * <p>API接口常量表。</p>
 */
public interface ApiConstantsVariantD extends ApiConstants {
    /** method=video.sync / statics.sync 走同一个 remote 接口 */
    String videoSyncUrl = remoteUrl;
    String staticsUrl = remoteUrl;
    /** 调用方在后面拼上时间 */
    String VIDEO_SYNC_URL = refreshAllUrl;
    String ANSWER_URL = questionnaireUrl;
    String baseUrl = recordsUrl;
    String BASE_URL = recordsUrl;
}
